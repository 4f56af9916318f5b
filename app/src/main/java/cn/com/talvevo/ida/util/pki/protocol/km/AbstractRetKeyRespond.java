/*
 * Base for key-manager responses that return a user certificate number, a public key and a
 * signed-and-enveloped private key, encoded as a three-element DER SEQUENCE in that order. The
 * sequence constructor and getDERObject use the same element order, so a decoded object re-encodes
 * to the same layout. Subclasses still have to supply getRespondType.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;

import java.math.BigInteger;
import java.util.Enumeration;

public abstract class AbstractRetKeyRespond implements KMProtocolRespond {

    private BigInteger userCertNo;

    private SubjectPublicKeyInfo retPubKey;

    private SignedAndEnvelopedData retPriKey;

    public AbstractRetKeyRespond(BigInteger userCertNo,
            SubjectPublicKeyInfo retPubKey, SignedAndEnvelopedData retPriKey) {
        this.userCertNo = userCertNo;
        this.retPubKey = retPubKey;
        this.retPriKey = retPriKey;
    }

    /**
     * Reads the first three elements in order; any further elements are ignored, and a first
     * element that is not a DERInteger throws ClassCastException.
     */
    public AbstractRetKeyRespond(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();
        userCertNo = ((DERInteger) e.nextElement()).getValue();
        retPubKey = SubjectPublicKeyInfo.getInstance(e.nextElement());
        retPriKey = SignedAndEnvelopedData.getInstance(e.nextElement());
    }

    /**
     * Rewraps the certificate number as a DERInteger so the output mirrors the layout the sequence
     * constructor reads.
     */
    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(userCertNo));
        v.add(retPubKey);
        v.add(retPriKey);
        return new DERSequence(v);
    }

    public BigInteger getUserCertNo() {
        return userCertNo;
    }

    public SubjectPublicKeyInfo getRetPubKey() {
        return retPubKey;
    }

    public SignedAndEnvelopedData getRetPriKey() {
        return retPriKey;
    }
}
