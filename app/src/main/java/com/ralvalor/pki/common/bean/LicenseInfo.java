/*
 * Carries licence limits and validity: start and end times as Long values, an online-user cap, a
 * certificate cap, a device serial, certificate counts, a licensee name and validity text.
 * maxNormalCert and certCount each fall back on the other when null. getValidity builds its text
 * from the two times whenever an end time is present.
 */
package com.ralvalor.pki.common.bean;

import com.ralvalor.pki.common.util.DateTimeUtil;

/**
 * @ClassName: LicenseInfo
 */
public class LicenseInfo {

    // 起始时间
    private Long notBefore;
    // 结束时间
    private Long notAfter;
    //最大在线人数
    private Long maxOnlineUser;
    //最大单证数
    private Long maxNormalCert;
    // 设备sn
    private String deviceSn;

    private Long certCount;

    private Long usedCertCount;
    //授权给机构名称
    private String name;

    private String validity;


    public LicenseInfo() {
    }

    public LicenseInfo(Long notBefore, Long notAfter, Long maxOnlineUser, Long maxNormalCert) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.maxOnlineUser = maxOnlineUser;
        this.maxNormalCert = maxNormalCert;
        // certCount starts equal to the certificate cap, so both getters agree until a setter
        // changes one of them.
        this.certCount = maxNormalCert;
    }

    /**
     * Records the device serial instead of the online-user cap, which stays null here.
     */
    public LicenseInfo(Long notBefore, Long notAfter, Long maxNormalCert, String deviceSn) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.maxNormalCert = maxNormalCert;
        this.deviceSn = deviceSn;
        this.certCount = maxNormalCert;
    }

    public Long getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Long notBefore) {
        this.notBefore = notBefore;
    }

    public Long getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Long notAfter) {
        this.notAfter = notAfter;
    }

    public Long getMaxOnlineUser() {
        return maxOnlineUser;
    }

    public void setMaxOnlineUser(Long maxOnlineUser) {
        this.maxOnlineUser = maxOnlineUser;
    }

    public Long getMaxNormalCert() {
        // Falls back to certCount, so the result is null only when both fields are null.
        if (null == maxNormalCert) {
            return certCount;
        } else {
            return maxNormalCert;
        }
    }

    public void setMaxNormalCert(Long maxNormalCert) {
        this.maxNormalCert = maxNormalCert;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public Long getCertCount() {
        // Mirror of getMaxNormalCert: uses the cap when certCount is null.
        if (null == certCount) {
            return maxNormalCert;
        } else {
            return certCount;
        }
    }

    public void setCertCount(Long certCount) {
        this.certCount = certCount;
    }

    public Long getUsedCertCount() {
        return usedCertCount;
    }

    public void setUsedCertCount(Long usedCertCount) {
        this.usedCertCount = usedCertCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidity() {
        // Only notAfter is tested, so notBefore must be set whenever notAfter is, because both are
        // unboxed.
        if(null!=notAfter) {
            // Gives text such as "start 至 end", with both times formatted by
            // DateTimeUtil.longToDateStr. In this case any value passed to setValidity is ignored.
            return DateTimeUtil.longToDateStr(notBefore.longValue()) + " 至 " + DateTimeUtil.longToDateStr(notAfter.longValue());
        } else {
            return validity;
        }
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }


    @Override
    public String toString() {
        // Prints the raw fields, without the fallbacks the getters apply.
        return "LicenseInfo{" +
                "notBefore=" + notBefore +
                ", notAfter=" + notAfter +
                ", maxOnlineUser=" + maxOnlineUser +
                ", maxNormalCert=" + maxNormalCert +
                ", deviceSn='" + deviceSn + '\'' +
                ", certCount=" + certCount +
                ", usedCertCount=" + usedCertCount +
                ", name='" + name + '\'' +
                ", validity='" + validity + '\'' +
                '}';
    }
}
