/*
 * Describes one subordinate CA certificate for listing: id, DN, serial number, signature
 * algorithm, a status code beside its readable name, and the start and end of validity. The two
 * times are kept as preformatted strings, not dates.
 */
package com.ralvalor.pki.vo.subca;

/**
 * 下级CA证书列表项
 */
public class SubCaCertVO {

    /**
     * 证书id
     */
    private Long id;

    /**
     * 证书DN
     */
    private String certDn;

    /**
     * 证书序列号
     */
    private String certSn;

    /**
     * 签名算法名称
     */
    private String certAlg;

    /**
     * 证书状态编码
     */
    private String certStatusCode;

    /**
     * 证书状态名称
     */
    private String certStatusName;

    /**
     * 生效时间
     */
    private String notBeforeTime;

    /**
     * 失效时间
     */
    private String notAfterTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    /**
     * The serial number is kept as text, so a large value is not limited by a numeric type.
     */
    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getCertAlg() {
        return certAlg;
    }

    public void setCertAlg(String certAlg) {
        this.certAlg = certAlg;
    }

    /**
     * Set independently of certStatusName; this class does not derive one from the other, so
     * whoever fills the object must set both.
     */
    public String getCertStatusCode() {
        return certStatusCode;
    }

    public void setCertStatusCode(String certStatusCode) {
        this.certStatusCode = certStatusCode;
    }

    public String getCertStatusName() {
        return certStatusName;
    }

    public void setCertStatusName(String certStatusName) {
        this.certStatusName = certStatusName;
    }

    /**
     * Both validity times are Strings, unlike the Date fields in CertVO, so any formatting is done
     * before they are set.
     */
    public String getNotBeforeTime() {
        return notBeforeTime;
    }

    public void setNotBeforeTime(String notBeforeTime) {
        this.notBeforeTime = notBeforeTime;
    }

    public String getNotAfterTime() {
        return notAfterTime;
    }

    public void setNotAfterTime(String notAfterTime) {
        this.notAfterTime = notAfterTime;
    }
}
