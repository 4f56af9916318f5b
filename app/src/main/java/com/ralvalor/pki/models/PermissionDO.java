/*
 * Mutable data holder with an id, a uri string and an integer type, exposed only through plain
 * getters and setters.
 */
package com.ralvalor.pki.models;

/**
 * Permission: a request uri (table t_permission).
 */
public class PermissionDO {

    private Long id;
    private String permissionUri;
    /**
     * Integer code with no range check here; it is null until set.
     */
    private Integer type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPermissionUri() {
        return permissionUri;
    }

    public void setPermissionUri(String permissionUri) {
        this.permissionUri = permissionUri;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
