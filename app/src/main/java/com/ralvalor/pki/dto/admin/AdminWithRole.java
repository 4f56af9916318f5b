/*
 * Mutable bean joining an administrator's id and name with one role's id and name. It has only
 * getters and setters, and its fields are null until set.
 */
package com.ralvalor.pki.dto.admin;

/**
 * An administrator with its role.
 */
public class AdminWithRole {

    private Long adminId;
    private String adminName;
    /**
     * Only one role fits, so an administrator with several roles needs one bean per role.
     */
    private Long roleId;
    private String roleName;

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
