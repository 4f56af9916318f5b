/*
 * Mutable bean holding a data string together with a crlId key and a creation date, built either
 * empty or through the three-argument constructor.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * PEM data of a CRL (table t_crl_data).
 */
public class CrlDataDO {

    private Long id;
    /**
     * Only the Long key is stored; no CrlDO is loaded or checked here.
     */
    private Long crlId;
    private String data;
    private Date gmtCreate;

    public CrlDataDO() {
    }

    /**
     * Leaves id null; only crlId, data and gmtCreate are set.
     */
    public CrlDataDO(Long crlId, String data, Date gmtCreate) {
        this.crlId = crlId;
        this.data = data;
        this.gmtCreate = gmtCreate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCrlId() {
        return crlId;
    }

    public void setCrlId(Long crlId) {
        this.crlId = crlId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
