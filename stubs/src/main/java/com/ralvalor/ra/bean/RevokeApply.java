/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): a
 * revocation application for a signing certificate serial (hex). fastjson carries it to and from
 * the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class RevokeApply {

    private String applyReason;
    private Integer revokeReason;
    private String signSn;

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public Integer getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(Integer revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getSignSn() {
        return signSn;
    }

    public void setSignSn(String signSn) {
        this.signSn = signSn;
    }
}
