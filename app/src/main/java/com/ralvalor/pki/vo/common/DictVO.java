/*
 * A dictionary entry pairing a string code with its display name; both may be null.
 */
package com.ralvalor.pki.vo.common;

/**
 * 字典项
 */
public class DictVO {

    /**
     * 字典编码
     */
    private String code;

    /**
     * 字典名称
     */
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
