/*
 * Mutable data holder for a role: a numeric id, a name, and creation and modification timestamps,
 * with only plain getters and setters.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Role (table t_role).
 */
public class RoleDO {

    private Long id;
    /**
     * Not checked here for uniqueness or emptiness; any such rule has to be enforced by the
     * callers.
     */
    private String name;
    private Date gmtCreate;
    private Date gmtModified;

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
