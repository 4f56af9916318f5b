/*
 * Mutable bean for a device user. It holds a device number, name and type, an authority level,
 * contact details, network fields, a note, and creation and modification dates. Every setter
 * stores its argument unchecked, so empty or malformed contact data passes through as given.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Device user (table t_device_user).
 */
public class DeviceUserDO {

    private Long id;
    private String deviceNo;
    private String deviceName;
    /**
     * deviceType and authority are Integer codes whose meanings are not defined here. Unset, they
     * read as null, and unboxing that null into int throws NullPointerException.
     */
    private Integer deviceType;
    private String uid;
    private Integer authority;
    private String contactName;
    /**
     * contactPhone and contactEmail are plain strings with no format check in this class.
     */
    private String contactPhone;
    private String contactEmail;
    private String ip;
    /**
     * Free text; nothing here checks or resolves it.
     */
    private String domain;
    private String note;
    /**
     * gmtCreate and gmtModified are mutable Dates kept by reference, and no setter refreshes
     * gmtModified.
     */
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getAuthority() {
        return authority;
    }

    public void setAuthority(Integer authority) {
        this.authority = authority;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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
