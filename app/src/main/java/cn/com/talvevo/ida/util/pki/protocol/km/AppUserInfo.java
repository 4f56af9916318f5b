/*
 * Carries the user data attached to a key application: certificate number, public key, validity
 * window, and an optional name, ds code and extension text. The four mandatory elements are read
 * and written by position. Each optional field travels as an explicitly tagged element: tag 0 for
 * the name octets, tag 1 for dsCode and tag 2 for extendInfo. Each of the two strings is wrapped
 * in a PKIFreeText holding one UTF8 string. Decoding and encoding agree on this layout, apart from
 * empty strings, which are dropped on output.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.cmp.PKIFreeText;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;

public class AppUserInfo implements DEREncodable {

    private DERInteger userCertNo;

    private SubjectPublicKeyInfo userPubKey;

    private DERGeneralizedTime notBefore;

    private DERGeneralizedTime notAfter;

    private DEROctetString userName;

    private String dsCode;

    private String extendInfo;

    public AppUserInfo(DERInteger userCertNo, SubjectPublicKeyInfo userPubKey,
            DERGeneralizedTime notBefore, DERGeneralizedTime notAfter,
            DEROctetString userName, String dsCode, String extendInfo) {
        this.userCertNo = userCertNo;
        this.userPubKey = userPubKey;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.userName = userName;
        this.dsCode = dsCode;
        this.extendInfo = extendInfo;
    }

    /**
     * Positions 0 to 3 are read without checking the sequence size, so they must all be present.
     */
    public AppUserInfo(ASN1Sequence seq) {
        userCertNo = DERInteger.getInstance(seq.getObjectAt(0));
        userPubKey = SubjectPublicKeyInfo.getInstance(seq.getObjectAt(1));
        notBefore = DERGeneralizedTime.getInstance(seq.getObjectAt(2));
        notAfter = DERGeneralizedTime.getInstance(seq.getObjectAt(3));

        // Optional elements are scanned from index 4 on, so their relative order does not matter.
        // Untagged elements and tags other than 0 to 2 are skipped. A repeated tag overwrites the
        // earlier value.
        for (int i = 4; i < seq.size(); i++) {
            DEREncodable obj = seq.getObjectAt(i);
            if (obj instanceof DERTaggedObject) {
                DERTaggedObject tag = (DERTaggedObject) obj;
                if (tag.getTagNo() == 0) {
                    DERObject userName = tag.getObject();
                    // A tag 0 whose content is not an octet string leaves userName null rather
                    // than failing.
                    if (userName instanceof DEROctetString) {
                        this.userName = (DEROctetString) userName;
                    }
                } else if (tag.getTagNo() == 1) {
                    // Only the first string of the free text is kept; any further strings are
                    // dropped.
                    dsCode = PKIFreeText.getInstance(tag, true).getStringAt(0)
                            .getString();
                } else if (tag.getTagNo() == 2) {
                    extendInfo = PKIFreeText.getInstance(tag, true)
                            .getStringAt(0).getString();
                }
            }
        }
    }

    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(userCertNo);
        v.add(userPubKey);
        v.add(notBefore);
        v.add(notAfter);
        // Absent optional fields are omitted rather than written empty, which the decoding loop
        // tolerates.
        if (userName != null) {
            DERTaggedObject tag0 = new DERTaggedObject(true, 0, userName);
            v.add(tag0);
        }
        // An empty dsCode is treated like null and not written, so decoding the result yields
        // null, not an empty string.
        if (dsCode != null && dsCode.length() != 0) {
            DERTaggedObject tag1 = new DERTaggedObject(true, 1,
                    new PKIFreeText(new DERUTF8String(dsCode)));
            v.add(tag1);
        }
        // extendInfo follows the same rule: an empty string is not written and so reads back as
        // null.
        if (extendInfo != null && extendInfo.length() != 0) {
            DERTaggedObject tag2 = new DERTaggedObject(true, 2,
                    new PKIFreeText(new DERUTF8String(extendInfo)));
            v.add(tag2);
        }
        return new DERSequence(v);
    }

    public DERInteger getUserCertNo() {
        return userCertNo;
    }

    public SubjectPublicKeyInfo getUserPubKey() {
        return userPubKey;
    }

    public DERGeneralizedTime getNotBefore() {
        return notBefore;
    }

    public DERGeneralizedTime getNotAfter() {
        return notAfter;
    }

    public DEROctetString getUserName() {
        return userName;
    }

    public String getDsCode() {
        return dsCode;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

}
