/*
 * Describes an administrator by id, name and password. It has the same first three fields as
 * UserVO but no device or certificate data.
 */
package com.ralvalor.pki.vo.security;

/**
 * 管理员
 */
public class ManagerUser {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 密码
     */
    private String password;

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

    /**
     * Returns the password exactly as it was set.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
