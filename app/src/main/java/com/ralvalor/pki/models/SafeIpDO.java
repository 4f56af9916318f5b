/*
 * Mutable data holder for a single IP address string with an id and creation and modification
 * timestamps, exposed through plain getters and setters.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Safe ip (table t_safe_ip).
 */
public class SafeIpDO {

    private Long id;
    /**
     * Kept as free text with no format check, so the caller must do any normalisation needed for
     * matching.
     */
    private String ip;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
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
