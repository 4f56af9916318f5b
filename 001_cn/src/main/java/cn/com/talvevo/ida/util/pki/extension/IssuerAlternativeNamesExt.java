/*
 * Issuer alternative name extension: it reuses GeneralNamesExt and changes only the OID, to
 * X509Extensions.IssuerAlternativeName.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 颁发者主体别名 对应OID 2.5.29.18
 * 
 */
public class IssuerAlternativeNamesExt extends GeneralNamesExt {
    public IssuerAlternativeNamesExt() {
        this.OID = X509Extensions.IssuerAlternativeName.getId();
    }
}
