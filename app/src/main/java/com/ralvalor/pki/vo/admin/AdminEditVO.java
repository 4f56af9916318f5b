/*
 * One request body shared by the add, edit and change-password operations for an administrator. It
 * holds identity and profile fields, a role id, a reset flag, and the old and new password pair.
 * No field is validated here. resetPassword is a primitive boolean, so it reads false when the
 * client omits it, while every other field stays null.
 */
package com.ralvalor.pki.vo.admin;

/**
 * 管理员新增、修改、修改密码请求
 */
public class AdminEditVO {

    /**
     * 管理员id
     */
    private Long adminId;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 密码
     */
    private String password;

    /**
     * 姓名
     */
    private String compellation;

    /**
     * 联系方式
     */
    private String contact;

    /**
     * 角色id
     */
    private Long roleId;

    /**
     * 是否重置密码
     */
    private boolean resetPassword;

    /**
     * 原密码
     */
    private String oldPassword;

    /**
     * 新密码
     */
    private String newPassword;

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCompellation() {
        return compellation;
    }

    public void setCompellation(String compellation) {
        this.compellation = compellation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * Because the getter for the primitive boolean is named isResetPassword, bean-style binders
     * see the property as resetPassword.
     */
    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    /**
     * oldPassword and newPassword stay null unless the client sends them, and nothing here checks
     * that both are present or that they differ.
     */
    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
