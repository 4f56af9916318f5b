/*
 * Plain mutable holder for one key pool row. AsyCipherDao sets the id after insert, filters on
 * algorithm, private key size and use status, and later records the bound certificate serial and
 * validity. Every field is a boxed or reference type, so any of them may be null when unset.
 */
package com.ralvalor.pki.dao.km.models;

import java.util.Date;

/**
 * Pre-generated key pair of the key pool (table t_asy_cipher).
 */
public class AsyCipherDO {

    /**
     * Null until saved; AsyCipherDao.save sets it from the generated key, and updateUseStatus
     * matches rows by it.
     */
    private Long id;
    private Integer publicKeyAlg;
    /**
     * Compared with the keyLength argument of the pool queries.
     */
    private Integer privateKeySize;
    private String publicKeyData;
    private String privateKeyData;
    private String sessionKey;
    private Integer status;
    /**
     * Holds UseStatusEnum values; the pool queries select only IS_NOT_USED.
     */
    private Integer useStatus;
    /**
     * Null while the pair is unbound; updateUsedStatusWithNoUser frees a used pair only while this
     * is null.
     */
    private String certSn;
    /**
     * Written together with certSn and notAfter by updateCertSnById.
     */
    private Date notBefore;
    private Date notAfter;
    private Date gmtCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getPublicKeyData() {
        return publicKeyData;
    }

    public void setPublicKeyData(String publicKeyData) {
        this.publicKeyData = publicKeyData;
    }

    public String getPrivateKeyData() {
        return privateKeyData;
    }

    public void setPrivateKeyData(String privateKeyData) {
        this.privateKeyData = privateKeyData;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(Integer useStatus) {
        this.useStatus = useStatus;
    }

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(Date notBefore) {
        this.notBefore = notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(Date notAfter) {
        this.notAfter = notAfter;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
