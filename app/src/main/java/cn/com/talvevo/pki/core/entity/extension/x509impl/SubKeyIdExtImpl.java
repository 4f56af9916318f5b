package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

/**
 * Purpose:implement 'AbstractExten' for subject key identifier extension. <br>
 * Description: <br>
 */

public class SubKeyIdExtImpl extends AbstractExten{

    // the public key that will be used for der encoding
    private JKey pubKey = null;
    private SubjectKeyIdentifier ski = null;
    
    /**
     * constructor,public key should be passed to generate the extension
     * @param pubKey 
     */
    public SubKeyIdExtImpl(JKey pubKey){
        // Only the key is stored; the identifier is computed later, in derEncode.
        this.pubKey = pubKey;
        super.setOID(X509Extensions.SubjectKeyIdentifier.getId());   // oid set
    }

    /**
     * constructor from the DER octet string holding the key identifier
     * @param obj 
     */
    public SubKeyIdExtImpl(DEROctetString obj){
        // Built from existing identifier bytes; no key or OID is set on this path.
        this.ski = new SubjectKeyIdentifier(obj.getOctets());
    }

    public SubKeyIdExtImpl(){}

    /**
     * get the sub key identifier
     * @return byte[]
     */

    public byte[] getSubKeyIdentifier(){
        // Null unless the instance was built from an octet string.
        byte[] keyID = null;
        if (this.ski != null) {
            keyID = this.ski.getKeyIdentifier();
        }
        return keyID;
    }

    /**
     * get the public key that contained in the extension
     * @return 
     */
    public JKey getSubjectPublicKey(){
        return this.pubKey;
    }

    /**
     * DER encode the extension
     * @return 
     */
    public byte[] derEncode(){
        SubjectPublicKeyInfo spki = null;

        try {
            // A key that cannot be converted to SubjectPublicKeyInfo makes encoding fail with a
            // DerCodeException.
            spki = Parser.key2SPKI(pubKey);
        } catch (PKIException e) {
            throw new DerCodeException("derEncode failure!", e);
        }
        
        // The identifier is derived from the whole public key info, so the same key always gives
        // the same identifier.
        SubjectKeyIdentifier subjectKeyID= new SubjectKeyIdentifier(spki);
        
        return new DEROctetString(subjectKeyID.getDERObject()).getOctets();
    }
}
