/*
 * GeneralNamesExt with its OID set to IssuerAlternativeName, used both when building the extension
 * and when reading a decoded sequence.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class IssuerAlternativeNamesExt extends GeneralNamesExt {
   public IssuerAlternativeNamesExt() {
      this.OID = X509Extensions.IssuerAlternativeName.getId();
   }

   public IssuerAlternativeNamesExt(ASN1Sequence gns) {
      super(gns);
      this.OID = X509Extensions.IssuerAlternativeName.getId();
   }
}
