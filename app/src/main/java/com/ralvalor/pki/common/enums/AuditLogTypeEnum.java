/*
 * Lists the audit-log event codes for the web, VPN, iotem and scms modules with their Chinese
 * descriptions, and builds a public code-to-description map when the class loads. The map is
 * filled in a static block, which runs only after every constant has been constructed, so values()
 * already returns every constant when the loop reads it. Callers can then resolve a stored code
 * string such as "M-vpn-0003" to "登录失败" without scanning the constants.
 */
package com.ralvalor.pki.common.enums;

import java.util.HashMap;
import java.util.Map;

public enum AuditLogTypeEnum {

    /**
     * M-web-0001 登入
     */

    M_web_0001("M-web-0001", "登入"),

    /**
     * M-web-0002 登出
     */
    M_web_0002("M-web-0002", "登出"),

    /**
     * M-web-0003 用户名修改
     */

    M_web_0003("M-web-0003", "用户名修改"),

    /**
     * M-web-0004 密码修改
     */
    M_web_0004("M-web-0004", "密码修改"),

    /**
     * M-web-0005 密码卡相关操作
     */
    M_web_0005("M-web-0005", "密码卡相关操作"),

    /**
     * M-vpn-0001 VPN登入
     */
    M_vpn_0001("M-vpn-0001", "登入"),

    /**
     * M-vpn-0002 VPN登出
     */
    M_vpn_0002("M-vpn-0002", "登出"),
    /**
     * M-vpn-0003 VPN登录失败
     */
    M_vpn_0003("M-vpn-0003", "登录失败"),

    /**
     * M-iotem-0001 定位模组上报
     */
    M_iotem_0001("M-iotem-0001", "定位模组上报"),

    /**
     * M-iotem-0002 定位模组上报失败
     */
    M_iotem_0002("M-iotem-0002", "定位模组上报失败"),

    /**
     * M-scms-0001 用户注册
     */
    M_scms_0001("M-scms-0001", "用户注册"),

    /**
     * M-scms-0002 证书签发
     */
    M_scms_0002("M-scms-0002", "证书签发"),

    /**
     * M-scms-0003 证书撤销
     */
    M_scms_0003("M-scms-0003", "证书撤销"),

    /**
     * The trailing semicolon ends the constant list; constants added above it are picked up by the
     * static block automatically.
     */
    ;

    private String code;

    private String desc;

    /**
     * Keyed by code rather than desc, because several descriptions repeat (web and VPN both use
     * "登入" and "登出") while every code is distinct.
     */
    public static Map<String, String> map = new HashMap<>();

    static {
        final AuditLogTypeEnum[] values = AuditLogTypeEnum.values();
        for (AuditLogTypeEnum auditLogTypeEnum :
                values) {
            // Because each code is unique, put never overwrites an entry, so the map ends with one
            // entry per constant.
            map.put(auditLogTypeEnum.code, auditLogTypeEnum.desc);
        }
    }

    AuditLogTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
