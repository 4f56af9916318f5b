/*
 * Mutable data holder for a record holding two certificates for an external application. It keeps
 * owner and issuer ids, and a separate serial number and content string for the signing and the
 * encryption certificate. Subject, issuer and algorithm fields are shared, alongside a validity
 * window, a status and revocation details. Every member is a plain getter or setter. Keeping the
 * two halves consistent, and the status in line with the revocation fields, falls to the code that
 * fills it.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Third application certificate (table t_third_app_cert).
 */
public class ThirdAppCertDO {

    private Long id;
    /**
     * A raw id, not an object reference; nothing here checks that it points at an existing record.
     */
    private Long thirdAppInfoId;
    private Long caCertId;
    /**
     * Two serial numbers are stored because the record carries two certificates. No constructor or
     * setter requires both, so either may stay null.
     */
    private String signSn;
    private String encSn;
    private String subject;
    private String issuer;
    private String signAlg;
    private Integer publicKeyAlg;
    /**
     * Key size as an Integer with no check against the key algorithm code; null until set.
     */
    private Integer privateKeySize;
    private Date notBeforeTime;
    private Date notAfterTime;
    private Integer status;
    /**
     * Each certificate's content is a separate String whose encoding is decided by the writer. The
     * sign and enc fields are independent, so updating one leaves the other untouched.
     */
    private String signCertData;
    private String encCertData;
    /**
     * The revocation code and note have no enforced link to status. A record may therefore hold a
     * reason while its status says otherwise, unless callers prevent it.
     */
    private Integer revokeReason;
    private String revokeNote;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getThirdAppInfoId() {
        return thirdAppInfoId;
    }

    public void setThirdAppInfoId(Long thirdAppInfoId) {
        this.thirdAppInfoId = thirdAppInfoId;
    }

    public Long getCaCertId() {
        return caCertId;
    }

    public void setCaCertId(Long caCertId) {
        this.caCertId = caCertId;
    }

    public String getSignSn() {
        return signSn;
    }

    public void setSignSn(String signSn) {
        this.signSn = signSn;
    }

    public String getEncSn() {
        return encSn;
    }

    public void setEncSn(String encSn) {
        this.encSn = encSn;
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

    public String getSignCertData() {
        return signCertData;
    }

    public void setSignCertData(String signCertData) {
        this.signCertData = signCertData;
    }

    public String getEncCertData() {
        return encCertData;
    }

    public void setEncCertData(String encCertData) {
        this.encCertData = encCertData;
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
