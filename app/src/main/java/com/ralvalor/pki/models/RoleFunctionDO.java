/*
 * Mutable data holder that pairs a role id with a function id, plus creation and modification
 * timestamps, with only plain getters and setters.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Link between a role and a function (table t_role_function).
 */
public class RoleFunctionDO {

    private Long id;
    /**
     * Both link ids are plain Long values, null until set. The pair is not checked for duplicates
     * here, so two objects may carry the same role and function.
     */
    private Long roleId;
    private Long functionId;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getFunctionId() {
        return functionId;
    }

    public void setFunctionId(Long functionId) {
        this.functionId = functionId;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }
}
