/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): the double
 * code and the P10 (Base64) of a certificate request. fastjson carries it to and from the SDK CA
 * stand-in.
 */
package com.ralvalor.ra.bean;

public class UserCertReq {

    private String refCode;
    private String authCode;
    private String signP10Str;

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getSignP10Str() {
        return signP10Str;
    }

    public void setSignP10Str(String signP10Str) {
        this.signP10Str = signP10Str;
    }
}
