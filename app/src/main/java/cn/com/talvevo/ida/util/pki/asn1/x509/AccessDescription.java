/*
 * Holds one information access entry that pairs an access method identifier with a GeneralName
 * location. The two are encoded as a two-element DER sequence, method first. The fields can also
 * be filled through the setters after the empty constructor.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

public class AccessDescription extends ASN1Encodable {

    DERObjectIdentifier accessMethod = null;

    GeneralName accessLocation = null;

    public AccessDescription() {
        this.accessMethod = null;
        this.accessLocation = null;
    }

    /**
     * The method is cast directly, so the sequence must hold a DERObjectIdentifier at index 0; the
     * location is a GeneralName or its tagged encoding.
     */
    public AccessDescription(ASN1Sequence _seq) {
        this.accessMethod = (DERObjectIdentifier) _seq.getObjectAt(0);
        this.accessLocation = GeneralName.getInstance(_seq.getObjectAt(1));
    }

    /**
     * Neither field is checked here, so after the no-argument constructor the setters are how both
     * get values before encoding; the method goes first, the order the sequence constructor reads.
     */
    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.accessMethod);
        v.add(this.accessLocation);
        return new DERSequence(v);
    }

    public GeneralName getAccessLocation() {
        return accessLocation;
    }

    public DERObjectIdentifier getAccessMethod() {
        return accessMethod;
    }

    public void setAccessLocation(GeneralName accessLocation) {
        this.accessLocation = accessLocation;
    }

    public void setAccessMethod(DERObjectIdentifier accessMethod) {
        this.accessMethod = accessMethod;
    }
}
