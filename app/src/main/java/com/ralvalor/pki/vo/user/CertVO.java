/*
 * Describes one stored certificate: id, serial number, subject, issuer, signature algorithm,
 * numeric status and type, the validity window as Date objects, and the card number it is linked
 * to.
 */
package com.ralvalor.pki.vo.user;

import java.util.Date;

/**
 * 证书
 */
public class CertVO {

    /**
     * 证书id
     */
    private Long id;

    /**
     * 证书序列号
     */
    private String sn;

    /**
     * 证书主题
     */
    private String subject;

    /**
     * 颁发者
     */
    private String issuer;

    /**
     * 签名算法
     */
    private String signAlg;

    /**
     * 证书状态
     */
    private Integer status;

    /**
     * 证书类型
     */
    private Integer type;

    /**
     * 生效时间
     */
    private Date notBeforeTime;

    /**
     * 失效时间
     */
    private Date notAfterTime;

    /**
     * 卡号
     */
    private String cardNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The serial number is kept as text.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    /**
     * Status and type are boxed Integer codes that stay null until set; their meanings are not
     * defined in this class.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the mutable Date held here, so a caller that changes it alters this object too.
     */
    public Date getNotBeforeTime() {
        return notBeforeTime;
    }

    public void setNotBeforeTime(Date notBeforeTime) {
        this.notBeforeTime = notBeforeTime;
    }

    public Date getNotAfterTime() {
        return notAfterTime;
    }

    /**
     * Stores the given Date reference directly, so a caller who changes it later also changes this
     * certificate's end time.
     */
    public void setNotAfterTime(Date notAfterTime) {
        this.notAfterTime = notAfterTime;
    }

    /**
     * The card number links the certificate to a card, in line with the cardNo in CertSaveParam
     * and in the issue requests.
     */
    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
