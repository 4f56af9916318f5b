/*
 * Mutable bean for a dictionary entry with code, name, note and parentCode strings. parentCode is
 * a plain string: the bean does not check that any entry carries that code, and it does not guard
 * against an entry naming itself.
 */
package com.ralvalor.pki.models;

/**
 * Dictionary entry (table t_dic).
 */
public class DicDO {

    private Long id;
    private String code;
    private String name;
    private String note;
    private String parentCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
