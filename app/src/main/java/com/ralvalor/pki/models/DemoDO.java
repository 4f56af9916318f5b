/*
 * Nutz DAO entity mapped to table t_demo through annotations, with getters and setters and no
 * other logic.
 */
package com.ralvalor.pki.models;

import java.sql.Timestamp;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Id;
import org.nutz.dao.entity.annotation.Table;

/**
 * Demo row (table t_demo).
 */
@Table("t_demo")
public class DemoDO {

    @Id
    private Long id;
    @Column
    private String name;
    @Column
    private String note;
    /**
     * Explicit names map the camel-case fields createTime and updateTime to snake-case columns;
     * both hold java.sql.Timestamp values by reference.
     */
    @Column("create_time")
    private Timestamp createTime;
    @Column("update_time")
    private Timestamp updateTime;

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

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }
}
