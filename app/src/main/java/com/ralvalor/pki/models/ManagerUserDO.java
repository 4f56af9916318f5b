/*
 * Mutable data holder for an administrator's account: credentials, display details, login-attempt
 * tracking and audit timestamps. Every member is a plain getter or setter with no validation. Any
 * counting or time comparison that the try and login fields suggest is done by the code that reads
 * and writes them.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Administrator (table t_manager_user).
 */
public class ManagerUserDO {

    private Long id;
    private String name;
    /**
     * Stored and returned exactly as given; nothing here hashes, trims or checks the value.
     */
    private String password;
    private String compellation;
    private String contact;
    /**
     * Integer rather than int, so it is null, not zero, on a new object; callers that increment it
     * must handle null first.
     */
    private Integer tryCount;
    /**
     * Date is mutable and the getters return the stored reference, so changing a returned Date
     * also changes this object.
     */
    private Date lastTryTime;
    private Date lastLoginTime;
    private Date lastUpdatePwdTime;
    private String lastLoginIp;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompellation() {
        return compellation;
    }

    public void setCompellation(String compellation) {
        this.compellation = compellation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Integer getTryCount() {
        return tryCount;
    }

    public void setTryCount(Integer tryCount) {
        this.tryCount = tryCount;
    }

    public Date getLastTryTime() {
        return lastTryTime;
    }

    public void setLastTryTime(Date lastTryTime) {
        this.lastTryTime = lastTryTime;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Date getLastUpdatePwdTime() {
        return lastUpdatePwdTime;
    }

    public void setLastUpdatePwdTime(Date lastUpdatePwdTime) {
        this.lastUpdatePwdTime = lastUpdatePwdTime;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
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
