/*
 * Error reply from the key manager, made of a numeric code and an optional text description. It
 * encodes as a SEQUENCE holding an INTEGER and, when the description has non-blank text, an
 * explicit tag 0 with a PKIFreeText. Decoding also accepts a bare INTEGER with no sequence around
 * it. getRespondType reports ERROR_PKG_RESPOND.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.cmp.PKIFreeText;

import java.math.BigInteger;
import java.util.Enumeration;

public class ErrorPkgRespond implements KMProtocolRespond {

    private BigInteger errNo;

    private String errDesc;

    public ErrorPkgRespond(BigInteger errNo, String errDesc) {
        this.errNo = errNo;
        this.errDesc = errDesc;
    }

    /**
     * Accepts either the full sequence or a lone integer; any other object throws
     * ClassCastException at the integer cast.
     */
    public ErrorPkgRespond(DERObject obj) {

        if (obj instanceof ASN1Sequence) {
            ASN1Sequence seq = (ASN1Sequence) obj;
            Enumeration e = seq.getObjects();
            errNo = ((DERInteger) e.nextElement()).getValue();
            // the description is only encoded when it is not empty
            if (e.hasMoreElements()) {
                DERTaggedObject targedObject = (DERTaggedObject) e.nextElement();
                // Only the first free-text string is kept as the description.
                PKIFreeText text = new PKIFreeText((ASN1Sequence) targedObject
                        .getObject());
                errDesc = text.getStringAt(0).getString();
            }
        } else {
            errNo = ((DERInteger) obj).getValue();
        }
    }

    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERInteger(errNo));
        // Whitespace-only text counts as empty after trim, so a description of two spaces is
        // dropped and decodes back as null. Non-blank text is written untrimmed.
        if (errDesc != null && !"".equals(errDesc.trim())) {
            v.add(new DERTaggedObject(true, 0, new PKIFreeText(
                    new DERUTF8String(errDesc))));
        }
        return new DERSequence(v);
    }

    public int getRespondType() {
        return KMProtocolRespond.ERROR_PKG_RESPOND;
    }

    public BigInteger getErrNo() {
        return errNo;
    }

    public String getErrDesc() {
        return errDesc;
    }
}
