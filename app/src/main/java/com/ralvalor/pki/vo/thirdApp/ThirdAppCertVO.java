/*
 * Describes one certificate row of a third-party application: the DN, serial numbers of both the
 * signing and the encryption certificate, the signature algorithm name, a numeric status with its
 * display name, and the validity period as strings.
 */
package com.ralvalor.pki.vo.thirdApp;

/**
 * 第三方应用证书列表项
 */
public class ThirdAppCertVO {

    /**
     * 证书DN
     */
    private String dn;

    /**
     * 签名证书序列号
     */
    private String signCertSn;

    /**
     * 加密证书序列号
     */
    private String encCertSn;

    /**
     * 签名算法名称
     */
    private String signAlgName;

    /**
     * 证书状态
     */
    private Integer status;

    /**
     * 证书状态名称
     */
    private String statusStr;

    /**
     * 生效时间
     */
    private String beforeTime;

    /**
     * 失效时间
     */
    private String afterTime;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getSignCertSn() {
        return signCertSn;
    }

    public void setSignCertSn(String signCertSn) {
        this.signCertSn = signCertSn;
    }

    /**
     * Held apart from signCertSn, and this class does not require either one to be present.
     */
    public String getEncCertSn() {
        return encCertSn;
    }

    public void setEncCertSn(String encCertSn) {
        this.encCertSn = encCertSn;
    }

    public String getSignAlgName() {
        return signAlgName;
    }

    public void setSignAlgName(String signAlgName) {
        this.signAlgName = signAlgName;
    }

    /**
     * The Integer code is kept beside statusStr. The two are set separately, and nothing in this
     * class maps one to the other.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * The start and end of validity are preformatted strings, not dates.
     */
    public String getBeforeTime() {
        return beforeTime;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public String getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }
}
