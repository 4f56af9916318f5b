/*
 * Holds a registration number string and DER-encodes it through JITICRegistrationNumber as a
 * non-critical X.509 extension. The result is returned as octet-string content bytes. The number
 * can come from a constructor, from a decoded DERPrintableString or from the setter. encode()
 * throws 8183 while the number is null.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITICRegistrationNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class ICRegistrationNumberExt extends AbstractStandardExtension {
   private String icregistationnumber = null;

   public ICRegistrationNumberExt() {
      this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
      this.critical = false;
   }

   /**
    * Keeps the text of the decoded value; OID and critical are not set here.
    */
   public ICRegistrationNumberExt(DERPrintableString icregistationnumber) {
      this.icregistationnumber = icregistationnumber.getString();
   }

   public ICRegistrationNumberExt(String icregistationnumber) {
      this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
      this.critical = false;
      this.icregistationnumber = icregistationnumber;
   }

   public void SetICRegistationNumber(String icregistationnumber) {
      this.icregistationnumber = icregistationnumber;
   }

   public String GetICRegistationNumber() {
      return this.icregistationnumber;
   }

   public byte[] encode() throws PKIException {
      if (this.icregistationnumber == null) {
         throw new PKIException("8183", "扩展域的数据项为空");
      } else {
         JITICRegistrationNumber icregistrationnumber = new JITICRegistrationNumber(this.icregistationnumber);
         // The extension value is the DER encoding of the wrapper object.
         return (new DEROctetString(icregistrationnumber.getDERObject())).getOctets();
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
