/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): a
 * certificate's status on the CA (1 normal, 2 expired, 3 revoked). fastjson carries it to and from
 * the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class CertBaseInfo {

    private int certStatus;

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }
}
