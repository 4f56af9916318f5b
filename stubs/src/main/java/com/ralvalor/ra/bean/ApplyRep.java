/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): the answer
 * to a started issue application: its number and double code. fastjson carries it to and from the
 * SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class ApplyRep {

    private String applyNo;
    private DoubleCode doubleCode;

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public DoubleCode getDoubleCode() {
        return doubleCode;
    }

    public void setDoubleCode(DoubleCode doubleCode) {
        this.doubleCode = doubleCode;
    }
}
