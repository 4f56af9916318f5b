/*
 * Carries the options for issuing a certificate to a device user: how it is issued, single or dual
 * certificate, validity, algorithm and key length, output format, and IP and domain values for
 * extensions. It holds no p10 text itself.
 */
package com.ralvalor.pki.vo.user;

/**
 * 设备用户签发证书请求
 */
public class DeviceUserIssueCertVO {

    /**
     * 签发方式：1 上传p10，2 无p10
     */
    private Integer issueType;

    /**
     * 证书类型（单、双证书）
     */
    private Integer certType;

    /**
     * 有效期
     */
    private Integer validity;

    /**
     * 算法
     */
    private Integer algType;

    /**
     * 密钥长度
     */
    private Integer algLength;

    /**
     * 证书格式
     */
    private Integer certFormat;

    /**
     * ip扩展
     */
    private String ip;

    /**
     * 域名扩展
     */
    private String domain;

    /**
     * The field comment lists 1 and 2, but this class does not reject other values or null.
     */
    public Integer getIssueType() {
        return issueType;
    }

    public void setIssueType(Integer issueType) {
        this.issueType = issueType;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }

    public Integer getValidity() {
        return validity;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }

    /**
     * Algorithm and key length are separate Integers, and this class does not check that they fit
     * together.
     */
    public Integer getAlgType() {
        return algType;
    }

    public void setAlgType(Integer algType) {
        this.algType = algType;
    }

    public Integer getAlgLength() {
        return algLength;
    }

    public void setAlgLength(Integer algLength) {
        this.algLength = algLength;
    }

    public Integer getCertFormat() {
        return certFormat;
    }

    public void setCertFormat(Integer certFormat) {
        this.certFormat = certFormat;
    }

    /**
     * IP and domain are each a single string, which this class neither splits nor validates.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
