/*
 * Mutable bean for a user certificate record. It holds identity and algorithm fields, validity
 * dates, status and revocation fields, card fields, and links to other records through caCertId,
 * pairCertId and pairCertSn. It carries no logic: every setter stores its argument as given, with
 * no validation, and every getter returns the stored reference.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * User certificate (table t_cert).
 */
public class CertDO {

    private Long id;
    /**
     * Only the number is held; no CA object is loaded or checked here.
     */
    private Long caCertId;
    private String sn;
    private String subject;
    private String issuer;
    private String signAlg;
    private Integer publicKeyAlg;
    /**
     * privateKeySize, status, type, crlNum, cardType and revokeReason are Integer wrappers. Unset
     * values read back as null, and auto-unboxing such a null into int throws
     * NullPointerException.
     */
    private Integer privateKeySize;
    /**
     * notBeforeTime and notAfterTime are never compared here, so a window whose end comes before
     * its start is accepted.
     */
    private Date notBeforeTime;
    private Date notAfterTime;
    private Integer status;
    private Integer type;
    private Integer crlNum;
    /**
     * cardNo and cardType are independent; nothing requires one to be set when the other is.
     */
    private String cardNo;
    private Integer cardType;
    private String refCode;
    /**
     * pairCertId and pairCertSn are set separately, so nothing keeps them describing the same
     * certificate.
     */
    private Long pairCertId;
    private String pairCertSn;
    /**
     * revokeReason and revokeNote have no tie to status here; they can be set whatever value
     * status holds.
     */
    private Integer revokeReason;
    private String revokeNote;
    /**
     * Neither gmtCreate nor gmtModified is set automatically; gmtModified changes only through its
     * own setter.
     */
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCaCertId() {
        return caCertId;
    }

    public void setCaCertId(Long caCertId) {
        this.caCertId = caCertId;
    }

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

    public Integer getPublicKeyAlg() {
        return publicKeyAlg;
    }

    public void setPublicKeyAlg(Integer publicKeyAlg) {
        this.publicKeyAlg = publicKeyAlg;
    }

    public Integer getPrivateKeySize() {
        return privateKeySize;
    }

    public void setPrivateKeySize(Integer privateKeySize) {
        this.privateKeySize = privateKeySize;
    }

    public Date getNotBeforeTime() {
        return notBeforeTime;
    }

    public void setNotBeforeTime(Date notBeforeTime) {
        this.notBeforeTime = notBeforeTime;
    }

    public Date getNotAfterTime() {
        return notAfterTime;
    }

    public void setNotAfterTime(Date notAfterTime) {
        this.notAfterTime = notAfterTime;
    }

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

    public Integer getCrlNum() {
        return crlNum;
    }

    public void setCrlNum(Integer crlNum) {
        this.crlNum = crlNum;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public Long getPairCertId() {
        return pairCertId;
    }

    public void setPairCertId(Long pairCertId) {
        this.pairCertId = pairCertId;
    }

    public String getPairCertSn() {
        return pairCertSn;
    }

    public void setPairCertSn(String pairCertSn) {
        this.pairCertSn = pairCertSn;
    }

    public Integer getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(Integer revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getRevokeNote() {
        return revokeNote;
    }

    public void setRevokeNote(String revokeNote) {
        this.revokeNote = revokeNote;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }
}
