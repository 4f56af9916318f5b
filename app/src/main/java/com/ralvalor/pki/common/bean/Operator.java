/*
 * Plain mutable bean for an operator: numeric id, user name, DN, role id and role name, each with
 * a getter and setter and no checks. LogPersistenceAspect copies the id, user name and role name
 * from it into operate logs.
 */
package com.ralvalor.pki.common.bean;

/**
 * 当前登录的操作员（会话属性operator）
 */
public class Operator {

    private Long id;
    private String userName;
    private String dn;
    private String roleId;
    private String roleName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
