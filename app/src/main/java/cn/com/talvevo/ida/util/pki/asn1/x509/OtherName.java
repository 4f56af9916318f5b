/*
 * Holds a name as an object identifier plus a value. It is built either directly or from a
 * two-element ASN.1 sequence, and is written back as a sequence of the two.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

public class OtherName implements DEREncodable {

    private DERObjectIdentifier typeID = null;

    private DEREncodable value = null;

    /**
     * Element 0 must be an OID, and element 1 a DERTaggedObject whose inner object becomes the
     * value; any other type at index 1 fails the cast.
     */
    public OtherName(ASN1Sequence seq) {
        typeID = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
        value = ((DERTaggedObject) seq.getObjectAt(1)).getObject();
    }

    public OtherName(DERObjectIdentifier _typeID, DEREncodable _value) {
        typeID = _typeID;
        value = _value;
    }

    /**
     * The explicit flag is handed to ASN1Sequence.getInstance, which decides how the tagged
     * content is read as the sequence.
     */
    public static OtherName getInstance(ASN1TaggedObject o, boolean explicit) {
        return new OtherName(ASN1Sequence.getInstance(o, explicit));
    }

    /**
     * Null or an existing OtherName is returned unchanged, a tagged object is read with explicit
     * set to false, and a sequence is read directly; anything else throws
     * IllegalArgumentException.
     */
    public static OtherName getInstance(Object obj) {
        if (obj == null || obj instanceof OtherName) {
            return (OtherName) obj;
        }
        else if (obj instanceof ASN1TaggedObject) {
            return getInstance((ASN1TaggedObject) obj, false);
        }
        else if (obj instanceof ASN1Sequence) {
            return new OtherName(ASN1Sequence.getInstance(obj));
        }
        else {
            throw new IllegalArgumentException("unknown object in factory:" + obj.getClass().getName());
        }
    }

    public DERObjectIdentifier getTypeID() {
        return typeID;
    }

    public DEREncodable getValue() {
        return value;
    }

    /**
     * Encodes typeID and then value as a two-element sequence, with the value added as stored and
     * no tag around it.
     */
    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(typeID);
        v.add(value);
        return new DERSequence(v);
    }

}
