/*
 * Mutable bean for one audit record: a card number, a code, a description, a user, the reported
 * time as text and a creation date. It has only plain getters and setters with no checks, so any
 * value, including null, is stored as given.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Audit log reported by a device (table t_audit_log).
 */
public class AuditLogDO {

    private Long id;
    private String cardNo;
    private String sn;
    private String code;
    private String description;
    private String user;
    /**
     * Kept as a String; nothing here parses it or checks its format, unlike gmtCreate, which is a
     * Date.
     */
    private String timeStr;
    /**
     * The Date is stored and returned by reference, so changing that Date object after a set or
     * get also changes this bean.
     */
    private Date gmtCreate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
