/*
 * Mutable data holder for a stored key record: an owner certificate id, serial number, subject,
 * key algorithm and size, a content string, a validity window, a status and audit timestamps.
 * Every member is a plain getter or setter. This class performs no encryption or decoding, so each
 * string is kept exactly as the caller provides it.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Encrypted private key of an encryption certificate (table t_user_enc_private).
 */
public class UserEncPrivateDO {

    private Long id;
    private Long caCertId;
    /**
     * Serial number as a String, in whatever form the caller chose; lookups by serial must use
     * that same form.
     */
    private String sn;
    private String subject;
    private Integer publicKeyAlg;
    private Integer privateKeySize;
    /**
     * A String field that its getter and setter pass through unchanged; no decoding or validation
     * happens here.
     */
    private String privateDate;
    /**
     * The validity window is held as mutable Date references returned as stored, and their order
     * is not checked.
     */
    private Date notBeforeTime;
    private Date notAfterTime;
    private Integer status;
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

    public String getPrivateDate() {
        return privateDate;
    }

    public void setPrivateDate(String privateDate) {
        this.privateDate = privateDate;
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
