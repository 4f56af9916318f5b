/*
 * Mutable carrier for a user-supplied extension attribute's type and value, both kept as raw
 * strings. Splitting any multi-value content is left to the callers.
 */
package com.ralvalor.pki.common.bean.extension;

/**
 * 用户提交的扩展项取值，attrType/attrValue可为#分隔的多值
 */
public class ExtensionAttr {

    private String attrType;
    private String attrValue;

    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
