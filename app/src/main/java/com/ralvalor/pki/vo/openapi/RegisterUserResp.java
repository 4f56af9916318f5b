/*
 * Wraps the single value handed back when a user registers.
 */
package com.ralvalor.pki.vo.openapi;

/**
 * 注册用户应答
 */
public class RegisterUserResp {

    /**
     * 两码，用户id#证书校验码
     */
    private String doubleCode;

    public String getDoubleCode() {
        return doubleCode;
    }

    public void setDoubleCode(String doubleCode) {
        this.doubleCode = doubleCode;
    }

    /**
     * The no-argument form leaves doubleCode null until the setter is called.
     */
    public RegisterUserResp() {
    }

    public RegisterUserResp(String doubleCode) {
        this.doubleCode = doubleCode;
    }
}
