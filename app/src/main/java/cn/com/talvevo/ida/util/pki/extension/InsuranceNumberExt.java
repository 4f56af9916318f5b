/*
 * Holds an insurance number string and DER-encodes it through JITInsuranceNumber as a non-critical
 * X.509 extension. The result is returned as octet-string content bytes. The number comes from a
 * constructor, from a decoded DERPrintableString or from the setter. encode() throws 8183 while
 * the number is null.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITInsuranceNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class InsuranceNumberExt extends AbstractStandardExtension {
   private String insurancenumber = null;

   public InsuranceNumberExt() {
      this.OID = X509Extensions.JIT_InsuranceNumber.getId();
      this.critical = false;
   }

   /**
    * Keeps the text of the decoded value; OID and critical are not set here.
    */
   public InsuranceNumberExt(DERPrintableString insurancenumber) {
      this.insurancenumber = insurancenumber.getString();
   }

   public InsuranceNumberExt(String insurancenumber) {
      this.OID = X509Extensions.JIT_InsuranceNumber.getId();
      this.critical = false;
      this.insurancenumber = insurancenumber;
   }

   public void SetInsuranceNumber(String insurancenumber) {
      this.insurancenumber = insurancenumber;
   }

   public String GetInsuranceNumber() {
      return this.insurancenumber;
   }

   public byte[] encode() throws PKIException {
      if (this.insurancenumber == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         JITInsuranceNumber insurancenumber = new JITInsuranceNumber(this.insurancenumber);
         // The extension value is the DER encoding of the wrapper object.
         return (new DEROctetString(insurancenumber.getDERObject())).getOctets();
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
