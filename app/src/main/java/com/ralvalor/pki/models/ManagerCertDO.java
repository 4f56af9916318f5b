/*
 * Mutable bean for an administrator certificate record. It holds CA and device links, a
 * certificate name, naming and algorithm fields, validity dates, status, the certificate data
 * string, revocation fields, and creation and modification dates. Unlike CertDO, it carries the
 * certificate data in the same bean through certData. Setters store any value unchecked, and
 * getters return the stored references.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Administrator certificate (table t_manager_cert).
 */
public class ManagerCertDO {

    private Long id;
    /**
     * caCertId and deviceNo are bare keys; no CA or device record is loaded or checked here.
     */
    private Long caCertId;
    private String deviceNo;
    private String certName;
    private String sn;
    private String subject;
    private String issuer;
    private String signAlg;
    /**
     * publicKeyAlg, privateKeySize, status and revokeReason are Integer wrappers, so unset values
     * read as null and unboxing them into int throws NullPointerException.
     */
    private Integer publicKeyAlg;
    private Integer privateKeySize;
    private Date notBeforeTime;
    /**
     * notAfterTime is not compared with notBeforeTime, so an inverted validity window is accepted.
     */
    private Date notAfterTime;
    private Integer status;
    /**
     * Plain string; no encoding or parsing is done here.
     */
    private String certData;
    private Integer revokeReason;
    /**
     * revokeNote and revokeReason can be set whatever status holds; nothing here keeps them
     * consistent.
     */
    private String revokeNote;
    private Date gmtCreate;
    /**
     * gmtModified is not refreshed by any other setter, so it changes only when setGmtModified is
     * called.
     */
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

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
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

    public String getCertData() {
        return certData;
    }

    public void setCertData(String certData) {
        this.certData = certData;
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
