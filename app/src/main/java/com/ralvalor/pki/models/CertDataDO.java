/*
 * Mutable bean pairing a Long key with a data string and a creation Date. Setters store values
 * unchecked, and the Date is kept by reference.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * PEM data of a user certificate (table t_cert_data, id = certificate id).
 */
public class CertDataDO {

    private Long id;
    private String data;
    private Date gmtCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
