/*
 * Builds and reads a non-critical X.509 extension that carries three identity numbers: a resident
 * card number, a military officer card number and a passport number. Values go in through the
 * three-string constructor or the setters. encode() wraps them in a JITIdentifyCode and returns
 * the DER bytes. Reading works on separate state: the ASN1Set constructor parses an existing value
 * into jitIdentifyCode, and the getters read only from that object. Values given through the
 * setters therefore do not show up in the getters.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITIdentifyCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class IdentifyCodeExt extends AbstractStandardExtension {
   /**
    * These three fields hold the values to encode. Any of them may be null, but encode() needs at
    * least one to be set.
    */
   private String residenterCardNumber = null;
   private String militaryOfficerCardNumber = null;
   private String passportNumber = null;
   /**
    * Holds the parsed value and is set only by the ASN1Set constructor. The getters return null
    * while it is null.
    */
   private JITIdentifyCode jitIdentifyCode = null;

   public IdentifyCodeExt() {
      this.OID = X509Extensions.JIT_IdentifyCode.getId();
      this.critical = false;
   }

   /**
    * Sets only the parsed value, so OID and critical stay as inherited.
    */
   public IdentifyCodeExt(ASN1Set identifyCode) {
      this.jitIdentifyCode = new JITIdentifyCode(identifyCode);
   }

   public IdentifyCodeExt(String residenterCardNumber, String militaryOfficerCardNumber, String passportNumber) {
      this.OID = X509Extensions.JIT_IdentifyCode.getId();
      this.critical = false;
      this.residenterCardNumber = residenterCardNumber;
      this.militaryOfficerCardNumber = militaryOfficerCardNumber;
      this.passportNumber = passportNumber;
   }

   public String getResidenterCardNumber() {
      return this.jitIdentifyCode == null ? null : this.jitIdentifyCode.getResidenterCardNumber().getString();
   }

   public String getMilitaryOfficerCardNumber() {
      return this.jitIdentifyCode == null ? null : this.jitIdentifyCode.getMilitaryOfficerCardNumber().getString();
   }

   public String getPassportNumber() {
      return this.jitIdentifyCode == null ? null : this.jitIdentifyCode.getPassportNumber().getString();
   }

   public void setResidenterCardNumber(String residenterCardNumber) {
      this.residenterCardNumber = residenterCardNumber;
   }

   public void setMilitaryOfficerCardNumber(String militaryOfficerCardNumber) {
      this.militaryOfficerCardNumber = militaryOfficerCardNumber;
   }

   public void setPassportNumber(String passportNumber) {
      this.passportNumber = passportNumber;
   }

   public byte[] encode() throws PKIException {
      // When all three fields are null there is nothing to encode, so PKIException 8183 is thrown.
      // If only one or two are null, those nulls are passed on as they are to the string
      // constructors below.
      if (this.residenterCardNumber == null && this.militaryOfficerCardNumber == null && this.passportNumber == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         // The resident card and passport numbers are encoded as PrintableString, and the military
         // officer number as UTF8String.
         JITIdentifyCode identifyCode = new JITIdentifyCode(new DERPrintableString(this.residenterCardNumber), new DERUTF8String(this.militaryOfficerCardNumber), new DERPrintableString(this.passportNumber));
         // Wrapping the DER object in a DEROctetString and calling getOctets() yields its encoded
         // bytes, which serve as the extension value.
         return (new DEROctetString(identifyCode.getDERObject())).getOctets();
      }
   }

   public boolean getCritical() {
      return this.critical;
   }

   public String getOID() {
      return this.OID;
   }

   public void setCritical(boolean critical) {
      this.critical = critical;
   }
}
