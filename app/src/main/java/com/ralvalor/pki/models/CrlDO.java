/*
 * Mutable bean for a CRL record holding a CA key, a name, update times and a creation date. It is
 * created either empty or through the six-argument constructor, and its getters and setters do no
 * validation.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Published CRL, one row per CRL name (table t_crl).
 */
public class CrlDO {

    private Long id;
    private Long caCertId;
    private String name;
    private String sn;
    /**
     * thisUpdateTime and newUpdateTime are not ordered or checked against each other; both Dates,
     * like gmtCreate, are kept by reference.
     */
    private Date thisUpdateTime;
    private Date newUpdateTime;
    private Date gmtCreate;

    public CrlDO() {
    }

    /**
     * Sets every field except id, which stays null until setId is called.
     */
    public CrlDO(Long caCertId, String name, String sn, Date thisUpdateTime, Date newUpdateTime, Date gmtCreate) {
        this.caCertId = caCertId;
        this.name = name;
        this.sn = sn;
        this.thisUpdateTime = thisUpdateTime;
        this.newUpdateTime = newUpdateTime;
        this.gmtCreate = gmtCreate;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Date getThisUpdateTime() {
        return thisUpdateTime;
    }

    public void setThisUpdateTime(Date thisUpdateTime) {
        this.thisUpdateTime = thisUpdateTime;
    }

    public Date getNewUpdateTime() {
        return newUpdateTime;
    }

    public void setNewUpdateTime(Date newUpdateTime) {
        this.newUpdateTime = newUpdateTime;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
