/*
 * Holds nothing but a permission's Long id, read and written through one getter and one setter.
 */
package com.ralvalor.pki.vo.security;

/**
 * 权限
 */
public class Permission {

    /**
     * 权限id
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
