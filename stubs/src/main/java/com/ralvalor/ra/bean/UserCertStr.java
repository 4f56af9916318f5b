/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): the
 * signing and encryption certificate of a serial (Base64 DER). fastjson carries it to and from the
 * SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class UserCertStr {

    private String signCert;
    private String encCert;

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
}
