/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): the two
 * codes of an issue application (reference and authorisation code). fastjson carries it to and
 * from the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class DoubleCode {

    private String refCode;
    private String authCode;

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
}
