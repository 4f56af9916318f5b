/*
 * Holds what an administrator sees after signing in: the previous login time and IP, the current
 * IP, and a password-expiry flag. The two times and the IPs are plain strings, set one by one
 * through setters.
 */
package com.ralvalor.pki.vo.login;

/**
 * 登录返回的登录信息
 */
public class LoginVO {

    /**
     * 上次登录时间
     */
    private String lastLoginTime;

    /**
     * 上次登录ip
     */
    private String lastLoginIp;

    /**
     * 本次登录ip
     */
    private String loginIp;

    /**
     * 密码是否过期
     */
    private boolean pwdExpire;

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    /**
     * Backed by a primitive boolean, so it reads false until setPwdExpire is called.
     */
    public boolean isPwdExpire() {
        return pwdExpire;
    }

    public void setPwdExpire(boolean pwdExpire) {
        this.pwdExpire = pwdExpire;
    }
}
