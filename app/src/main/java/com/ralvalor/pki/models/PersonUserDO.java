/*
 * Mutable data holder for a person record: a numeric id, a string uid, identity and contact
 * details, a type code and audit timestamps. All members are plain getters and setters with no
 * validation or formatting. Checks on the identity number, email or phone must therefore live in
 * the callers.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Person user (table t_person_user).
 */
public class PersonUserDO {

    private Long id;
    /**
     * A separate String identifier alongside the numeric id; the two are independent fields and
     * nothing here keeps them consistent.
     */
    private String uid;
    private String username;
    private String identityNo;
    private String companyName;
    private String email;
    private String phone;
    private String note;
    /**
     * Boxed Integer with no range check and null until set, so callers comparing it against
     * constants must guard against null first.
     */
    private Integer userType;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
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
