/*
 * Pairs a role's string id with its name as one dictionary entry.
 */
package com.ralvalor.pki.vo.role;

/**
 * 角色字典项
 */
public class RoleDictVO {

    /**
     * 角色id
     */
    private String id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * The id is a String here, unlike the Long id of the security Role.
     */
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
}
