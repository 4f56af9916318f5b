/*
 * Mutable data holder that links a certificate id to a user id and a device id, with a creation
 * timestamp but no modification time. It has only plain getters and setters.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Link between a user or device and a certificate (table t_user_cert).
 */
public class UserCertDO {

    private Long id;
    /**
     * Both owner ids may be set, or either left null; this class does not enforce that exactly one
     * is present.
     */
    private Long userId;
    private Long deviceId;
    private Long certId;
    private Date gmtCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getCertId() {
        return certId;
    }

    public void setCertId(Long certId) {
        this.certId = certId;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
