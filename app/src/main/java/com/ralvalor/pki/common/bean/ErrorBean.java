/*
 * Immutable pair of an error code and its description, set once in the constructor and read
 * through getters only.
 */
package com.ralvalor.pki.common.bean;

/**
 * 错误信息：错误码与描述
 */
public class ErrorBean {

    private int code;
    private String desc;

    public ErrorBean(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
