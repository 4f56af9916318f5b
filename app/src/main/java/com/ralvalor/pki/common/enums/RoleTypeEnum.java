/*
 * Pairs each administrator role with a long id, from 1 to 4, and a Chinese label; no lookup by id
 * is provided here.
 */
package com.ralvalor.pki.common.enums;

public enum RoleTypeEnum {

    SUPER_ADMIN(1L, "超级管理员"),
    SYSTEM_ADMIN( 2L, "系统管理员"),
    AUDIT_ADMIN( 3L, "审计管理员"),
    SECURITY_ADMIN( 4L, "安全管理员"),
    ;

    public long id;

    public String name;

    RoleTypeEnum(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
