/*
 * Lists the operation log types. Each constant pairs a short numeric code string with a display
 * name, and OperateLog stores that code in its operateType field.
 */
package com.ralvalor.pki.vo.log;

/**
 * 操作日志类型，编码存入日志的操作类型字段
 */
public enum OperateLogTypeEnum {

    ADMIN_LOGIN("1", "管理员登录"),
    SYSTEM_CONFIG("2", "系统配置"),
    ISSUE_CERT("3", "签发证书"),
    REVOKE_CERT("4", "撤销证书"),
    DOWN_CERT("5", "下载证书"),
    DEVICE_USER("6", "设备用户管理"),
    THIRD_APP("7", "第三方应用管理"),
    SUB_CA_MANAGER("9", "下级CA管理");

    /**
     * 编码，与 TripleLogRecordProduct 的登录(1)、签发证书(3)、撤销证书(4)一致
     */
    private String code;

    /**
     * 名称
     */
    private String name;

    OperateLogTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * To map a stored code back to a constant, compare it with getCode() across values(); for
     * example, "5" yields DOWN_CERT.
     */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
