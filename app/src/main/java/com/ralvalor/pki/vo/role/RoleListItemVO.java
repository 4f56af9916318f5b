/*
 * Shows one row of a role list with the role's id, its name and a single string for its top-level
 * functions.
 */
package com.ralvalor.pki.vo.role;

/**
 * 角色列表项
 */
public class RoleListItemVO {

    /**
     * 角色id
     */
    private String id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 角色的一级功能名称
     */
    private String roleFunction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One String holds all of the row's top-level function names.
     */
    public String getRoleFunction() {
        return roleFunction;
    }

    public void setRoleFunction(String roleFunction) {
        this.roleFunction = roleFunction;
    }
}
