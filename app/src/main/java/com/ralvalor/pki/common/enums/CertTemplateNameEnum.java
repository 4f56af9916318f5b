/*
 * Holds the lower-case template name strings that CertPatternTemplageEnum returns from its lookups
 * and matches case-insensitively in instance(templateName).
 */
package com.ralvalor.pki.common.enums;

/**
 * 证书模板名称枚举
 */
public enum  CertTemplateNameEnum {


    /**
     * Each string follows the pattern system_algorithm_pattern_cert_template, and the SIGNLE
     * constants still map to "single" in the string.
     */
    USER_RSA_SIGNLE_CERT_TEMPLATE("user_rsa_single_cert_template"),
    USER_RSA_DOUBLE_CERT_TEMPLATE("user_rsa_double_cert_template"),
    USER_SM2_SIGNLE_CERT_TEMPLATE("user_sm2_single_cert_template"),
    USER_SM2_DOUBLE_CERT_TEMPLATE("user_sm2_double_cert_template"),
    ADMIN_RSA_SIGNLE_CERT_TEMPLATE("admin_rsa_single_cert_template"),
    ADMIN_RSA_DOUBLE_CERT_TEMPLATE("admin_rsa_double_cert_template"),
    ADMIN_SM2_SIGNLE_CERT_TEMPLATE("admin_sm2_single_cert_template"),
    ADMIN_SM2_DOUBLE_CERT_TEMPLATE("admin_sm2_double_cert_template");

    public String templateName;


    CertTemplateNameEnum(String templateName){
        this.templateName=templateName;
    }

}
