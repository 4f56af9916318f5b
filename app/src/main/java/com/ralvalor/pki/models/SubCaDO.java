/*
 * Mutable data holder for a subordinate authority's profile: a numeric id, name, contact person,
 * phone, email, free note, and creation and modification timestamps. It has only plain getters and
 * setters and holds no link to its certificates; the certificate holder points back to it through
 * subCaId.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Sub CA (table t_sub_ca).
 */
public class SubCaDO {

    private Long id;
    /**
     * No uniqueness, length or format check applies to any String field here; phone and email are
     * stored exactly as given.
     */
    private String name;
    private String contactName;
    private String contactPhone;
    private String email;
    private String note;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
