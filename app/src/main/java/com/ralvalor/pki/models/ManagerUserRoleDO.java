/*
 * Mutable data holder that pairs an administrator id with a role id, plus creation and
 * modification timestamps, with only plain getters and setters.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Link between an administrator and its role (table t_manager_user_role).
 */
public class ManagerUserRoleDO {

    private Long id;
    /**
     * These are raw Long ids rather than object references, so nothing here rejects an id that
     * matches no row; both start as null.
     */
    private Long managerUserId;
    private Long roleId;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getManagerUserId() {
        return managerUserId;
    }

    public void setManagerUserId(Long managerUserId) {
        this.managerUserId = managerUserId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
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
