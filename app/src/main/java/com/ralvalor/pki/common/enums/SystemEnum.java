/*
 * The user system is type 1 and the admin system is type 2; PciEPwdIndexEnum selects key indexes
 * by it.
 */
package com.ralvalor.pki.common.enums;

public enum SystemEnum {
    /**
     * 普通用户系统
     */
    USER_SYSTEM(1),
    /**
     * 管理员系统
     */
    ADMIN_SYSTEM(2),
    ;

    public int type;

    SystemEnum(int type) {
        this.type = type;
    }
}
