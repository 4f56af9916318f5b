/*
 * Administrator detail: an id, a name and the role as a nested RoleDictVO, held as plain
 * properties with no validation. The id is a String here, while AdminEditVO and AdminListItemVO
 * use Long.
 */
package com.ralvalor.pki.vo.admin;

import com.ralvalor.pki.vo.role.RoleDictVO;

/**
 * 管理员详情
 */
public class AdminDetailVO {

    /**
     * 管理员id
     */
    private String id;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 管理员角色
     */
    private RoleDictVO role;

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

    public RoleDictVO getRole() {
        return role;
    }

    public void setRole(RoleDictVO role) {
        this.role = role;
    }
}
