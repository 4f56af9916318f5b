/*
 * One row of the gateway system's administrator list. It holds the admin's id, login name,
 * personal name and contact, whether a certificate is bound, and the role as both a display name
 * and an id.
 */
package com.ralvalor.pki.vo.admin;

/**
 * 网关系统管理员列表项
 */
public class GateWayAdminItemVO {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 姓名
     */
    private String compellation;

    /**
     * 联系方式
     */
    private String contact;

    /**
     * 是否绑定证书：1 已绑定，0 未绑定
     */
    private Integer isBind;

    /**
     * 角色名称
     */
    private String role;

    /**
     * 角色id
     */
    private Long roleId;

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

    /**
     * isBind holds 1 for bound and 0 for not bound. As an Integer it may also be null, and no
     * other value is rejected here.
     */
    public Integer getIsBind() {
        return isBind;
    }

    public void setIsBind(Integer isBind) {
        this.isBind = isBind;
    }

    /**
     * role is the display name and roleId is the key. The two are set separately, and nothing here
     * keeps them matching.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }
}
