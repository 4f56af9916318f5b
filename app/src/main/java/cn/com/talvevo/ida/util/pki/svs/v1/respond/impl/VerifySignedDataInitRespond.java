/*
 * Holds the reply to a verify-signed-data init step: a result code plus, on success, hash bytes.
 * One constructor takes these values directly, and the other parses them from a DERTaggedObject.
 * getTag writes them back as an implicitly tagged SEQUENCE. The tag number always comes from
 * getRespondType, so subclasses that override only that method reuse this parsing, encoding and
 * toString logic under their own type number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

import java.util.Arrays;

public class VerifySignedDataInitRespond implements IRespond {

    private int respValue; // SVSType中相关属性值

    private byte[] hashValue; // 签名原文或消息摘要或分离签名的原文HASH结果

    /** 构造函数 */
    public VerifySignedDataInitRespond(int respValue, byte[] hashValue) {

        this.respValue = respValue;
        // The array is stored by reference, so later changes by the caller show up in getTag and
        // getHashValue.
        this.hashValue = hashValue;
    }

    /***********************************************************************************************
     * 构造函数，用于根据DERTaggedObject生成Respond
     * 
     * @param tag
     * @throws SVSException
     **********************************************************************************************/
    public VerifySignedDataInitRespond(DERTaggedObject tag) throws SVSException {

        DERObject der = tag.getObject();

        // A bare INTEGER carries only the result code and leaves hashValue null. A SEQUENCE must
        // carry the code first and the hash OCTET STRING second. Any other object raises
        // SVSException "02000002".
        if (der instanceof DERInteger) {

            this.respValue = ((DERInteger) der).getValue().intValue();
        } else if (der instanceof DERSequence) {
            DERSequence seq = (DERSequence) der;

            // A SEQUENCE with fewer than two elements has no hash to read, so it is rejected with
            // the same error as an unknown shape.
            if (seq.size() < 2) {

                throw new SVSException("02000002",
                        SVSException.RESPOND_PACKAGE_ERR_DESC);
            }

            this.respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
            this.hashValue = ((DEROctetString) seq.getObjectAt(1)).getOctets();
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

        // The result code always comes first, matching the element order the tag constructor
        // reads.
        v.add(new DERInteger(respValue));

        // 如果返回值为0（成功），则附加hashValue
        if (respValue == 0)
            v.add(new DEROctetString(this.hashValue));

        // For a nonzero code the SEQUENCE holds one element. For code 0 it holds two.
        DERSequence res = new DERSequence(v);

        // Passing false gives implicit tagging. The tag number is read through getRespondType, so
        // each subclass's override decides which number is written.
        DERTaggedObject der = new DERTaggedObject(false, this.getRespondType().getValue()
                .intValue(), res);

        return der;
    }

    public DERInteger getRespondType() {

        return SVSType.VerifySignedDataInitType;
    }

    public byte[] getHashValue() {
        return hashValue;
    }

    public int getRespValue() {

        return this.respValue;
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();

        sb.append("[");

        sb.append("respType=").append(this.getRespondType().getValue().intValue());

        sb.append(",respValue=").append(this.respValue);

        // hashValue is null after parsing a bare INTEGER, and in that case the field is left out
        // of the text.
        sb.append(hashValue != null ? ",hashValue=" + Arrays.toString(this.hashValue) : "");

        sb.append("]");

        return sb.toString();
    }
}
