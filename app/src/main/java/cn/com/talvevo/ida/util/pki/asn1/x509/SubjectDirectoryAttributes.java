/*
 * Wraps an array of PKCS attributes, parsed from or encoded to an ASN.1 sequence in which each
 * element is one attribute sequence, keeping the array order.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

public class SubjectDirectoryAttributes implements DEREncodable {

    private cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute[] attributes = null;

    /**
     * Sizes the array to the sequence and casts each element to ASN1Sequence; an element of
     * another type throws ClassCastException.
     */
    public SubjectDirectoryAttributes(ASN1Sequence seq) {
        attributes = new cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute[seq.size()];
        for (int i = 0; i < attributes.length; i++) {
            attributes[i] = new cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute((ASN1Sequence) seq.getObjectAt(i));
        }
    }

    /**
     * The given array becomes the field itself, so later changes to it show up in getAttributes
     * and in encoding.
     */
    public SubjectDirectoryAttributes(cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute[] attributes) {
        this.attributes = attributes;
    }

    public cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute[] getAttributes() {
        return attributes;
    }

    /**
     * An empty array yields an empty sequence.
     */
    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < attributes.length; i++) {
            v.add(attributes[i].getDERObject());
        }
        return new DERSequence(v);
    }
}
