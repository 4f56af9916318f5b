/*
 * Mutable data holder for an external application's profile: a numeric id, name, an IP address
 * string, contact name, phone and email, and creation and modification timestamps. It has only
 * plain getters and setters and holds no certificates; the certificate holder refers to such a
 * record through a numeric id.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Third application (table t_third_app).
 */
public class ThirdAppInfoDO {

    private Long id;
    private String appName;
    /**
     * Free text with no format check; the callers do any parsing or comparison with a request
     * address.
     */
    private String ip;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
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
