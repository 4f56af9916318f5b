/*
 * Pairs a role's Long id with its name string.
 */
package com.ralvalor.pki.vo.security;

/**
 * 角色
 */
public class Role {

    /**
     * 角色id
     */
    private Long id;

    /**
     * 角色名
     */
    private String role;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The role's name is kept in a field called role.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
