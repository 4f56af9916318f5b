/*
 * Result codes for socket replies: 0 is success, 1 is a missing certificate, 64 to 73 cover
 * version and certificate checks, and 152 and 153 are internal and unknown errors.
 */
package com.ralvalor.pki.common.enums;

/**
 * socket 通讯结果
 *
 */
public enum SocketRespTypeEnum {

    /**
     * 成功
     */
    SUCCESS(0),
    /**
     * 证书不存在
     */
    CERT_IS_NOT_EXIT(1),
    /**
     * 接口版本错误
     */
    INTERFACE_VERSION_IS_ERROR(64),
    /**
     * 证书错误
     */
    CERT_IS_ERROR(66),
    /**
     * 不支持的证书
     */
    CERT_IS_NOT_SUPPORT(67),
    /**
     * 证书被吊销
     */
    CERT_IS_REVOKE(68),
    /**
     * 证书已过期
     */
    CERT_IS_EXPIRED(69),
    /**
     * 不信任的证书
     */
    CERT_IS_NOT_TRUST(70),
    /**
     * 证书被冻结
     */
    CERT_IS_FREEZE(71),
    /**
     * 不信任的证书颁发机构
     */
    UNKNOWN_CA(72),
    /**
     * 不处理
     */
    DO_NOT_DEAL(73),
    /**
     * 内部错误
     */
    INNER_ERROR(152),
    /**
     * 未知错误
     */
    UNKNOWN_ERROR(153),
    ;

    /**
     * This is the value on the wire, and the codes have gaps, so ordinal() cannot stand in for it.
     */
    public int code;

    SocketRespTypeEnum(int code) {
        this.code = code;
    }
}
