/*
 * Mutable bean for one extension entry of a certificate template: its OID, display name, value
 * text and a critical flag.
 */
package com.ralvalor.pki.common.bean.extension;

/**
 * 证书模板中的一条扩展项
 */
public class ExtensionInfo {

    private String oid;
    private String name;
    private String value;
    /**
     * This is a boxed Integer, so it can be null, and the bean does not limit it to flag values
     * such as IsOrNotEnum's 0 and 1.
     */
    private Integer isCritical;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getIsCritical() {
        return isCritical;
    }

    public void setIsCritical(Integer isCritical) {
        this.isCritical = isCritical;
    }
}
