/*
 * Splits a "user id#certificate verify code" string into a numeric user id and a verify code.
 * There are no setters, so the two values are fixed once the object is built.
 */
package com.ralvalor.pki.vo.user;

/**
 * 两码：注册用户时返回的“用户id#证书校验码”
 */
public class UserDoubleCodeVo {

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 证书校验码
     */
    private String certVerifyCode;

    /**
     * 解析“用户id#证书校验码”；格式不对时用户id为空，按两码查不到记录
     */
    public UserDoubleCodeVo(String doubleCode) {
        // Splits at the first '#', so "12#a#b" gives id 12 and code "a#b". A null argument throws
        // NullPointerException here.
        int index = doubleCode.indexOf('#');
        if (index < 0) {
            return;
        }
        try {
            // A prefix that is not a number, or is empty as in "#abc", ends the constructor with
            // both fields null.
            this.userId = Long.valueOf(doubleCode.substring(0, index));
        } catch (NumberFormatException e) {
            return;
        }
        this.certVerifyCode = doubleCode.substring(index + 1);
    }

    public Long getUserId() {
        return userId;
    }

    public String getCertVerifyCode() {
        return certVerifyCode;
    }
}
