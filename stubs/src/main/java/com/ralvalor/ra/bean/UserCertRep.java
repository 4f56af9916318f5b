/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): an issued
 * pair: signing and encryption certificate (Base64 DER) and the encryption private key enveloped
 * to the signing key (Base64). fastjson carries it to and from the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class UserCertRep {

    private String signCert;
    private String encCert;
    private String encPriKey;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getEncPriKey() {
        return encPriKey;
    }

    public void setEncPriKey(String encPriKey) {
        this.encPriKey = encPriKey;
    }
}
