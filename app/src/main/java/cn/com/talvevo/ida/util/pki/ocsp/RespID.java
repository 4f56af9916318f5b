package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.ResponderID;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/**
 * The responder of an OCSP answer, named either by its distinguished name ([1]) or by the hash
 * of its public key ([2]).
 */
public class RespID
{
    private ResponderID id;
    
    public RespID(final ResponderID id) {
        this.id = id;
    }
    
    /**
     * The responder's distinguished name as a string, or null when the responder is named by key
     * hash.
     */
    public String getIDByName() {
        // The choice is always read as a tagged object: tag 1 carries the name, tag 2 the key
        // hash.
        final ASN1TaggedObject tagged = (ASN1TaggedObject) this.id.toASN1Object();
        if (tagged.getTagNo() != 1) {
            return null;
        }
        // The name is explicitly tagged, hence the true flag.
        return X509Name.getInstance(tagged, true).toString();
    }
}
