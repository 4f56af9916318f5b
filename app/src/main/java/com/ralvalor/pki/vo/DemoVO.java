/*
 * Sample data holder with an id, a name and a note, reached only through plain getters and setters
 * with no checks, so any field may be null.
 */
package com.ralvalor.pki.vo;

/**
 * 示例
 */
public class DemoVO {

    /**
     * 主键
     */
    private Long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 备注
     */
    private String note;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
