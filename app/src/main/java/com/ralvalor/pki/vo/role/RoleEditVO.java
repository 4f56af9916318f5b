/*
 * Gathers what a role save needs: the role's id, its name and a flat list of function ids, not the
 * nested FunctionItemVO tree used for display.
 */
package com.ralvalor.pki.vo.role;

import java.util.List;

/**
 * 角色新增、修改请求
 */
public class RoleEditVO {

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 角色的功能id
     */
    private List<String> roleFunctionIds;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until set; the ids are strings, matching the id type of FunctionItemVO.
     */
    public List<String> getRoleFunctionIds() {
        return roleFunctionIds;
    }

    public void setRoleFunctionIds(List<String> roleFunctionIds) {
        this.roleFunctionIds = roleFunctionIds;
    }
}
