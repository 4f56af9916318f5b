/*
 * Builds the ASN.1 value of an identity-document extension as a DER SET of explicitly tagged
 * strings, which toASN1Primitive returns unchanged.
 */
package com.ralvalor.pki.common.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * 身份证件代码扩展项(1.2.156.10260.4.1.1)：
 * SET { [0] 居民身份证号 PrintableString, [1] 军官证号 UTF8String, [2] 护照号 PrintableString }，为空的项不编码
 */
public class IdentifyCode extends ASN1Object {

    private final DERSet set;

    public IdentifyCode(DERPrintableString residenterCardNumber, DERUTF8String officerCardNumber,
                        DERPrintableString passportNumber) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // Each number that is present is wrapped in an explicit context tag, and the tag number
        // tells a reader which kind of document it is.
        if (residenterCardNumber != null) {
            v.add(new DERTaggedObject(true, 0, residenterCardNumber));
        }
        if (officerCardNumber != null) {
            v.add(new DERTaggedObject(true, 1, officerCardNumber));
        }
        if (passportNumber != null) {
            v.add(new DERTaggedObject(true, 2, passportNumber));
        }
        // DERSet orders its elements by their encodings, and tags 0, 1 and 2 encode with ascending
        // first bytes, so the order stays residence card, officer card, passport. With all three
        // arguments null the value is an empty SET.
        this.set = new DERSet(v);
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return set;
    }
}
