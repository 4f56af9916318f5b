/*
 * Represents an identity-code value as an ASN.1 SET of context-tagged entries, where tags 0 and 2
 * hold PrintableStrings and tag 1 holds a UTF8String. It is built in one of two ways: by decoding
 * an existing set, which fills the three fields from the tags, or from the three values, which
 * assembles a new set. In both cases the set is what getDERObject returns.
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

public class JITIdentifyCode implements
        DEREncodable{
    /**
     * Serves as the encoding source. When the object is decoded, this is the original set, so
     * entries with unrecognised tags still appear in the output.
     */
    private ASN1Set set = null;
    
    private DERPrintableString residenterCardNumber = null;
    private DERUTF8String militaryOfficerCardNumber = null;
    private DERPrintableString passportNumber = null;
    
    public JITIdentifyCode(ASN1Set set){
        this.set = set;
        ASN1TaggedObject tagObj;
        // Every element must be an ASN1TaggedObject, or the cast throws ClassCastException. If a
        // tag repeats, the later element overwrites the field set by the earlier one.
        for(int i = 0; i < set.size(); i++){
            tagObj = (ASN1TaggedObject)set.getObjectAt(i);
            switch(tagObj.getTagNo()){
            case 0:
                residenterCardNumber = DERPrintableString.getInstance(tagObj);
                break;
            case 1:
                militaryOfficerCardNumber = DERUTF8String.getInstance(tagObj);
                break;
            case 2:
                passportNumber = DERPrintableString.getInstance(tagObj);
                break;
            // Tags other than 0, 1 and 2 are skipped for the fields but stay in the stored set.
            default :
            }
        }
    }
    
    public JITIdentifyCode(DERPrintableString residenterCardNumber, DERUTF8String militaryOfficerCardNumber, DERPrintableString passportNumber){
        this.residenterCardNumber = residenterCardNumber;
        this.militaryOfficerCardNumber = militaryOfficerCardNumber;
        this.passportNumber = passportNumber;
        
        // Null values are left out, so three nulls give an empty set. For example, passing only a
        // passport number gives a one-element set tagged [2].
        ASN1EncodableVector v = new ASN1EncodableVector();
        if(residenterCardNumber != null){
            v.add(new DERTaggedObject(0, residenterCardNumber));
        }
        if(militaryOfficerCardNumber != null){
            v.add(new DERTaggedObject(1, militaryOfficerCardNumber));
        }
        if(passportNumber != null){
            v.add(new DERTaggedObject(2, passportNumber));
        }
        this.set = new DERSet(v);
    }
    
    public static JITIdentifyCode getInstance(
            Object obj){
        // A null argument returns null, and an existing instance is returned as the same object.
        if(obj == null || obj instanceof JITIdentifyCode){
            return (JITIdentifyCode)obj;
        }
        else if(obj instanceof ASN1Set){
            return new JITIdentifyCode((ASN1Set)obj);
        }
        // Any other type, including an ASN1Sequence, is rejected here.
        throw new IllegalArgumentException("Invalid JITIdentifyCode: " + obj.getClass().getName());
    }
    
    public DERPrintableString getResidenterCardNumber(){
        if(residenterCardNumber != null){
            return residenterCardNumber;
        }
        return null;
    }
    
    public DERUTF8String getMilitaryOfficerCardNumber(){
        if(militaryOfficerCardNumber != null){
            return militaryOfficerCardNumber;
        }
        return null;
    }
    
    public DERPrintableString getPassportNumber(){
        if(passportNumber != null){
            return passportNumber;
        }
        return null;
    }
    
    public DERObject getDERObject(){
        return this.set;
    }
}
