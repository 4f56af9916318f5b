/*
 * Carries the display fields of one CA certificate: DN, serial number and signature algorithm; CA
 * type and certificate status, each paired with a text form; validity start and end as strings;
 * and the CN.
 */
package com.ralvalor.pki.api.system.vo;

/**
 * CA证书基本信息
 */
public class CaBaseInfoVO {

    /**
     * 证书DN
     */
    private String dn;

    /**
     * 证书序列号
     */
    private String sn;

    /**
     * 签名算法名称
     */
    private String signAlgName;

    /**
     * CA类型
     */
    private Integer caType;

    /**
     * CA类型名称
     */
    private String caTypeStr;

    /**
     * 证书状态
     */
    private String certStatus;

    /**
     * 证书状态名称
     */
    private String certStatusStr;

    /**
     * 生效时间
     */
    private String beforeTime;

    /**
     * 失效时间
     */
    private String afterTime;

    /**
     * 证书CN
     */
    private String cnValue;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSignAlgName() {
        return signAlgName;
    }

    public void setSignAlgName(String signAlgName) {
        this.signAlgName = signAlgName;
    }

    public Integer getCaType() {
        return caType;
    }

    /**
     * caType and caTypeStr are independent fields, so setting one never updates the other and
     * callers must fill both.
     */
    public void setCaType(Integer caType) {
        this.caType = caType;
    }

    public String getCaTypeStr() {
        return caTypeStr;
    }

    public void setCaTypeStr(String caTypeStr) {
        this.caTypeStr = caTypeStr;
    }

    public String getCertStatus() {
        return certStatus;
    }

    /**
     * The same holds for certStatus and certStatusStr; here the status code is a String, unlike
     * the Integer caType.
     */
    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getCertStatusStr() {
        return certStatusStr;
    }

    public void setCertStatusStr(String certStatusStr) {
        this.certStatusStr = certStatusStr;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    /**
     * Validity times are kept as preformatted strings, and no date parsing or ordering check
     * happens here.
     */
    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public String getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }

    public String getCnValue() {
        return cnValue;
    }

    /**
     * cnValue is stored apart from dn; nothing derives it from the DN or checks that the two
     * agree.
     */
    public void setCnValue(String cnValue) {
        this.cnValue = cnValue;
    }
}
