/*
 * Template kinds numbered 1 to 4 (CA, admin, server, user); read value, because ordinal() starts
 * at 0 and would be off by one.
 */
package com.ralvalor.pki.common.enums;

public enum TemplateTypeEnum {

    /**
     * ca证书模板类型
     */
    CA_TEMPLATE(1),

    /**
     * 管理员证书模板类型
     */
    ADMIN_TEMPLATE(2),

    /**
     * 服务器证书模板类型
     */
    SERVER_TEMPLATE(3),

    /**
     * 用户证书模板类型
     */
    USER_TEMPLATE(4),

    ;

    public int value;

    TemplateTypeEnum(int value) {
        this.value = value;
    }
}
