/*
 * Mutable data holder for a verification code assigned to a user, with a usage flag and create and
 * update timestamps. Besides getters and setters, it offers constructors that prefill the user and
 * code, optionally with the flag.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Double code of a user: the one-time code that allows one issuance (table t_user_double_code).
 */
public class UserDoubleCodeDo {

    private Long id;
    private Long userId;
    private String certVerifyCode;
    /**
     * An Integer flag rather than a boolean; it stays null when the two-argument constructor is
     * used.
     */
    private Integer isUse;
    private Date createTime;
    private Date updateTime;

    /**
     * Needed because declaring other constructors removes Java's implicit no-argument one; it
     * leaves every field null.
     */
    public UserDoubleCodeDo() {
    }

    /**
     * Leaves id, isUse and both timestamps null, so a caller that persists this object must supply
     * the flag if a non-null value is required.
     */
    public UserDoubleCodeDo(Long userId, String certVerifyCode) {
        this.userId = userId;
        this.certVerifyCode = certVerifyCode;
    }

    public UserDoubleCodeDo(Long userId, String certVerifyCode, Integer isUse) {
        this.userId = userId;
        this.certVerifyCode = certVerifyCode;
        this.isUse = isUse;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCertVerifyCode() {
        return certVerifyCode;
    }

    public void setCertVerifyCode(String certVerifyCode) {
        this.certVerifyCode = certVerifyCode;
    }

    public Integer getIsUse() {
        return isUse;
    }

    public void setIsUse(Integer isUse) {
        this.isUse = isUse;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
