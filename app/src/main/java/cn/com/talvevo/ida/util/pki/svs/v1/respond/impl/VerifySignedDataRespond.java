/*
 * Holds the reply to a one-shot verify-signed-data request, which is a single result code and
 * nothing else. getTag encodes the code as a one-element SEQUENCE under an implicit tag whose
 * number comes from getRespondType. The tag constructor parses that form or a bare INTEGER.
 * Subclasses override only getRespondType, so they reuse this logic under a different tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

public class VerifySignedDataRespond implements IRespond {

    private int respValue; // SVSType中相关属性值

    /**
     * 构造函数
     */
    public VerifySignedDataRespond(int respValue) {

        this.respValue = respValue;
    }

    /***********************************************************************************************
     * 构造函数，用于根据DERTaggedObject生成Respond
     * 
     * @param tag
     * @throws SVSException
     **********************************************************************************************/
    public VerifySignedDataRespond(DERTaggedObject tag) throws SVSException {

        // Accepts a bare INTEGER, or the SEQUENCE holding the INTEGER that getTag writes.
        DERObject der = tag.getObject();

        // Only a one-element SEQUENCE is unwrapped. A longer or empty SEQUENCE stays as it is and
        // fails the INTEGER check below.
        if (der instanceof DERSequence && ((DERSequence) der).size() == 1) {
            Object first = ((DERSequence) der).getObjectAt(0);
            // If the single element is not an INTEGER, der remains the SEQUENCE, and the
            // constructor throws "02000002".
            if (first instanceof DERInteger) {
                der = (DERInteger) first;
            }
        }

        if (der instanceof DERInteger) {

            this.respValue = ((DERInteger) der).getValue().intValue();
        } else {
            throw new SVSException("02000002",
                    SVSException.RESPOND_PACKAGE_ERR_DESC);
        }
    }

    /**
     * 返回DERTaggedObject
     */
    public DERTaggedObject getTag() {

        DEREncodableVector v = new DEREncodableVector();

        v.add(new DERInteger(respValue));

        // Wrapping the INTEGER in a SEQUENCE produces the shape that the unwrap step in the tag
        // constructor expects, so getTag output parses back to the same code.
        DERSequence res = new DERSequence(v);

        // Implicit tag. The number is taken from getRespondType, so a subclass override changes
        // the emitted tag.
        DERTaggedObject der = new DERTaggedObject(false, this.getRespondType().getValue()
                .intValue(), res);

        return der;
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedDataType;
    }

    public int getRespValue() {

        return this.respValue;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("[");

        sb.append("respType=").append(this.getRespondType().getValue().intValue());

        sb.append(",respValue=").append(this.respValue);

        sb.append("]");

        return sb.toString();
    }
}
