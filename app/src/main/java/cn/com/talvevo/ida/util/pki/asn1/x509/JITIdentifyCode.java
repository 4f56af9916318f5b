/*
 * Holds identity-document numbers as an ASN.1 SET of context-tagged values: tag 0 is a
 * PrintableString, tag 1 a UTF8String and tag 2 a PrintableString. One constructor splits a parsed
 * set into typed fields by tag, and the other builds the set from fields. getDERObject returns
 * whichever set was kept, so both paths share one tag layout.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;

/****************************************************************************
 * 证书中的个人身份证件号码的扩展项
 *****************************************************************************/
public class JITIdentifyCode implements DEREncodable
{
    /**
     * This is what getDERObject returns; for a parsed value it is the input set itself, not a
     * rebuilt one.
     */
    private ASN1Set               set = null;
    private DERPrintableString       residenterCardNumber = null;   //中华人民共和国居民身份证号码
    private DERUTF8String     		militaryOfficerCardNumber = null;  // 中华人民共和国士兵证号码
    private DERPrintableString      passportNumber = null; //中华人民共和国护照

    public JITIdentifyCode(ASN1Set seq)
    {
        this.set = seq;
        for (int i = 0; i < seq.size(); i++)
        {
         	// Each element must be a tagged object or the cast throws ClassCastException. Tags
         	// other than 0, 1 and 2 set no field but still remain in the stored set, and a
         	// repeated tag overwrites the earlier value.
         	ASN1TaggedObject temp = (ASN1TaggedObject) seq.getObjectAt(i);
         	switch (temp.getTagNo())
            {
            	case 0:
                	this.residenterCardNumber = DERPrintableString.getInstance(temp);
                	break;
                
                case 1:
                	this.militaryOfficerCardNumber = DERUTF8String.getInstance(temp);
                	break;
             		
                case 2:
                	this.passportNumber = DERPrintableString.getInstance(temp);
                	break;
            }
        }
    }

    public JITIdentifyCode(DERPrintableString residenterCardNumber,DERUTF8String militaryOfficerCardNumber, DERPrintableString passportNumber) {
        this.residenterCardNumber = residenterCardNumber;
        this.militaryOfficerCardNumber = militaryOfficerCardNumber;
        this.passportNumber = passportNumber;
        ASN1EncodableVector v = new ASN1EncodableVector();
        // An entry is added only when both the object and its string are non-null. For example,
        // with only a passport number the set holds one element, tagged 2.
        if (residenterCardNumber != null && residenterCardNumber.getString() != null) 
        	v.add(new DERTaggedObject(0, residenterCardNumber));
        if (militaryOfficerCardNumber != null && militaryOfficerCardNumber.getString() != null) 
        	v.add(new DERTaggedObject(1, militaryOfficerCardNumber));
        if (passportNumber != null && passportNumber.getString() != null) 
        	v.add(new DERTaggedObject(2, passportNumber));
        
        this.set = new DERSet(v);
    }


    public static JITIdentifyCode getInstance(Object obj)
    {
        if (obj == null || obj instanceof JITIdentifyCode) {
            return (JITIdentifyCode) obj;
        } 
        else if (obj instanceof ASN1Set) {
            return new JITIdentifyCode((ASN1Set) obj);
        } 
        else
            throw new IllegalArgumentException("Invalid JITIdentifyCode: " + obj.getClass().getName());
    }

    /**
     * Same as returning the field directly; null means tag 0 was absent.
     */
    public DERPrintableString getResidenterCardNumber() {
        if (this.residenterCardNumber != null) return this.residenterCardNumber;
        else return null;
    }

    public DERUTF8String getMilitaryOfficerCardNumber() {
        if (this.militaryOfficerCardNumber != null) return this.militaryOfficerCardNumber;
        else return null;
    }
    
    public DERPrintableString getPassportNumber() {
        if (this.passportNumber != null) return this.passportNumber;
        else return null;
    }

    public DERObject getDERObject() {
        return this.set;
    }
}
