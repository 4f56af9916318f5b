package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DERBMPString;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNumericString;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERT61String;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.DERUniversalString;
import cn.com.talvevo.ida.util.pki.asn1.DERVisibleString;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectDirectoryAttributes;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Purpose: implement 'AbstractExten' for Subject Directory Attributes
 * extension. <br>
 * Description: an instance of this class represents a complete extension (the
 * second spec field in a extension). Fields defined in the spec are handled as
 * internal fields of this class.
 */
public class SubjectDirAttribExtImpl extends AbstractExten{

    /**
     * NONE to VISIBLESTRING is different type can be set to AttributeValue
     */
    public static final short NONE = -1;

    /**
     * The type codes below pick the DER class used by TypeConversion; the number alone selects it.
     */
    public static final short UTCTIME = 0;

    public static final short GENERALIZEDTIME = 1;
    
    public static final short BITSTRING = 2;
    
    public static final short PRINTABLESTRING = 3;
    
    public static final short BMPSTRING = 4;
    
    public static final short IA5STRING = 5;
    
    public static final short NUMERICSTRING = 6;
    
    public static final short OCTETSTRING = 7;
    
    public static final short T61STRING = 8;
    
    public static final short UNIVERSALSTRING = 9;
    
    public static final short UTF8STRING = 10;
    
    public static final short VISIBLESTRING = 11;

    /**
     * Keys are attribute-type OIDs; each value is the vector of all values added for that OID.
     */
    private HashMap AttrMap = new HashMap();
    
    /**
     * Set by any add method; derEncode refuses to run while no attribute has been added.
     */
    private boolean isHaveAttribute = false;

    public SubjectDirAttribExtImpl() {
        super.setOID(X509Extensions.SubjectDirectoryAttributes.getId());
    }

    /**
     * add a 'AttributeType:AttributesValues' using an OID and a String.
     * @param OID
     *            'attribute type' in OID form(like "1.2.96")
     * @param value
     *            'AttributeValus' as String
     * @param type
     *            UTCTIME to VISIBLESTRING, the DER type of the String
     */
    public void addSubjectDirectoryAttribute(String OID, String value,short type) {
        // Adding under an OID already present appends to its value set instead of replacing it.
        if(!this.isHaveAttribute) this.isHaveAttribute=true;
        this.addAttributes(new DERObjectIdentifier(OID), value, type);
    }

    /**
     * add a 'AttributeType:AttributesValues' using an OID and an Integer.
     * 
     * @param OID
     *            'attribute type' in OID form(like "1.2.96")
     * @param value
     *            'AttributeValus' as Integer
     * @throws PKIException
     */
    public void addSubjectDirectoryAttribute(String OID, Integer value)
    throws PKIException {
        if(!this.isHaveAttribute) this.isHaveAttribute=true;
        this.addAttributes(new DERObjectIdentifier(OID), value,NONE);
    }

  /**
   * add a 'AttributeType:AttributeValus' using an OID and a byte array.
   * @param OID
   *            'attribute type' in OID form(like "1.2.96")
   * @param value
   *            'AttributeValus' as encoded bytes
   * @param type
   *            the DER type the bytes are wrapped into
   * @throws PKIException
   */
  public void addSubjectDirectoryAttribute(String OID, byte[] value,short type)
  throws PKIException {
    if(!this.isHaveAttribute) this.isHaveAttribute=true;
    this.addAttributes(new DERObjectIdentifier(OID), value, type);
  }

    /**
     * add a 'AttributeType:AttributeValus' using an OID and a Boolean.
     * @param OID
     *            'attribute type' in OID form(like "1.2.96")
     * @param value
     *            'AttributeValus' as Boolean
     * @throws PKIException
     */
    public void addSubjectDirectoryAttribute(String OID, Boolean value)
    throws PKIException {
        if(!this.isHaveAttribute) this.isHaveAttribute=true;
        this.addAttributes(new DERObjectIdentifier(OID), value, NONE);
    }

    /**
     * add a 'AttributeType:AttributeValus' using an OID and a Date.
     * @param OID
     *            'attribute type' in OID form(like "1.2.96")
     * @param value
     *            'AttributeValus' as Date
     * @param type
     *            UTCTIME or GENERALIZEDTIME
     * @throws PKIException
     */
    public void addSubjectDirectoryAttribute(String OID, Date value,short type)
    throws PKIException {
        if(!this.isHaveAttribute) this.isHaveAttribute=true;
        this.addAttributes(new DERObjectIdentifier(OID), value, type);
    }

    /**
     * DER encode the extension.
     * @return byte[]
     */
    public byte[] derEncode() {
      // An extension with no attributes cannot be encoded.
      if (!isHaveAttribute) {
          throw new DerCodeException(
                  "This extension has not been initiated with any attribute.");
      }
      
      ASN1SequenceExt subjectDirectoryAttributes = new ASN1SequenceExt();
        // The values and key iterators of the same unchanged HashMap walk the entries in matching
        // order, so each OID is paired with its own values.
        Iterator ValuesItr = AttrMap.values().iterator();
        Iterator KeyItr = AttrMap.keySet().iterator();
        // One SEQUENCE of OID and SET of values is built per attribute type; the order follows the
        // HashMap, not the order of insertion.
        while (KeyItr.hasNext()) {
            ASN1SequenceExt seq_attr = new ASN1SequenceExt();
            seq_attr.addObject((DERObjectIdentifier) KeyItr.next());
            seq_attr.addObject(new DERSet(
                    (DEREncodableVector) ValuesItr.next()));
            subjectDirectoryAttributes.addObject(seq_attr);
        }

        return new DEROctetString(new SubjectDirectoryAttributes(
                subjectDirectoryAttributes).getDERObject()).getOctets();

    }
    
    /**
     * The value is converted before it is stored, so an unsupported type fails at add time and the
     * map is not changed.
     */
    private void addAttributes(DERObjectIdentifier attrType, Object value,
            short Type) {
        DEREncodableVector  derEncodableVector = null;
        if (AttrMap.containsKey(attrType)) {
          derEncodableVector= (DEREncodableVector) AttrMap.get(attrType);
          derEncodableVector.add(TypeConversion(value, Type));
        }else{
          derEncodableVector= new DEREncodableVector();
          derEncodableVector.add(TypeConversion(value, Type));
          AttrMap.put(attrType, derEncodableVector);
        }
    }
    /**
     * Byte values go through the byte-array conversion, which reports unsupported types with a
     * PKIException.
     */
    private void addAttributes(DERObjectIdentifier attrType, byte[] value,
            short Type) throws PKIException {
        DEREncodableVector  derEncodableVector = null;
        if (AttrMap.containsKey(attrType)) {
          derEncodableVector= (DEREncodableVector) AttrMap.get(attrType);
          derEncodableVector.add(TypeConversion(value, Type));
        }else{
          derEncodableVector= new DEREncodableVector();
          derEncodableVector.add(TypeConversion(value, Type));
          AttrMap.put(attrType, derEncodableVector);
        }
    }

    /**
     * Integer and Boolean ignore the type code; a Date accepts only UTCTIME or GENERALIZEDTIME.
     */
    private DEREncodable TypeConversion(Object value, short Type){
        Object o = null;
        if (value instanceof Integer) {
            o = new DERInteger(((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            o = new DERBoolean((Boolean) value);
        } else if (value instanceof Date) {
            if (Type == 0)
                o = new DERUTCTime((Date) value);
            else if (Type == 1)
                o = new DERGeneralizedTime((Date) value);
        } else if (value instanceof String) {
            // BITSTRING, OCTETSTRING and UNIVERSALSTRING are not accepted for strings; they are
            // available only through the byte-array overload.
            if (Type == UTCTIME)
                o = new DERUTCTime((String) value);
            else if (Type == GENERALIZEDTIME)
                o = new DERGeneralizedTime((String) value);
            else if (Type == PRINTABLESTRING)
                o = new DERPrintableString((String) value);
            else if (Type == BMPSTRING)
                o = new DERBMPString((String) value);
            else if (Type == IA5STRING)
                o = new DERIA5String((String) value);
            else if (Type == NUMERICSTRING)
                o = new DERNumericString((String) value);
              else if (Type == T61STRING)
                o = new DERT61String((String) value);
              else if (Type == UTF8STRING)
                o = new DERUTF8String((String) value);
              else if (Type == VISIBLESTRING)
                o = new DERVisibleString((String) value);
        }

          // Unhandled combinations of value and type, including a null value, end here.
          if (o == null)
              {
              throw new DerCodeException("Unsupported ASN.1 DER data type.");
              }

          return (DEREncodable) o;
    }

   /**
    * Byte arrays cannot be time types or UTF8STRING; those codes fail here.
    */
   private DEREncodable TypeConversion(byte[] value, short Type)
       throws PKIException {
   Object o = null;
   if (Type == BITSTRING)
     o = new DERBitString(value);
   else if (Type == PRINTABLESTRING)
     o = new DERPrintableString(value);
   else if (Type == BMPSTRING)
     o = new DERBMPString(value);
   else if (Type == IA5STRING)
     o = new DERIA5String(value);
   else if (Type == NUMERICSTRING)
     o = new DERNumericString(value);
   else if (Type == OCTETSTRING)
     o = new DEROctetString(value);
   else if (Type == T61STRING)
     o = new DERT61String(value);
   else if (Type == UNIVERSALSTRING)
     o = new DERUniversalString(value);
   else if (Type == VISIBLESTRING)
     o = new DERVisibleString(value);
   if (o == null)
     throw new PKIException("8184", "扩展域的数据类型在该方法中不支持");
   return (DEREncodable) o;
 }
}
