package com.ralvalor.pki.common.enums;

/**
 * Each value ends in an underscore so the name that follows it stays separated.
 */
public enum SuffixEnum {
    /**
     * 超级管理员证书下载时 后缀为 SuperManagerCert_
     */
    SUPER_ADMIN_CERT("SuperManagerCert_"),

    /**
     * 管理员证书下载时 后缀为 ManagerCert_
     */
    MANAGER_CERT("ManagerCert_"),

    /**
     * 业务证书申请下载的证书 后缀为 CertReq_
     */
    CERT_REQ("CertReq_"),

    /**
     * 第三方应用证书 申请下载的证书 后缀为 ApplyCert_
     */
    THIRD_APP_CERT("ApplyCert_"),
    /**
     * Prefixes must stay distinct so a downloaded name maps to one kind.
     */
    ;

    /**
     * 证书下载时的后缀
     */
    public String value;

    SuffixEnum( String value) {
        this.value = value;
    }
}
