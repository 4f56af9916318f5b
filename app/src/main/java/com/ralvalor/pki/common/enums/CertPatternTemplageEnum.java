/*
 * Maps a system type (user or administrator), an algorithm id and a single or double certificate
 * pattern to a certificate template name and a key length. Lookups resolve a template name from
 * the triple, an administrator template from the algorithm alone, or a constant from either the
 * triple or the template name. The key length is mutable, and one overload of instance writes into
 * the shared constant. Every lookup throws Bouncy Castle's RuntimeOperatorException, a
 * RuntimeException, when nothing matches.
 */
package com.ralvalor.pki.common.enums;

import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 证书模板算法信息枚举
 */
public enum CertPatternTemplageEnum {

    /**
     * The defaults are 2048 for RSA and 256 for SM2. Only the six listed combinations exist, so an
     * administrator RSA double or SM2 single request fails every lookup.
     */
    USER_RSA_SIGNLE_CERT(SystemEnum.USER_SYSTEM, AlgTypeEnum.RSA.alg,
            CertPatternEnum.SINGLE.value, CertTemplateNameEnum.USER_RSA_SIGNLE_CERT_TEMPLATE,2048),
    USER_RSA_DOUBLE_CERT(SystemEnum.USER_SYSTEM, AlgTypeEnum.RSA.alg,
            CertPatternEnum.DOUBLE.value, CertTemplateNameEnum.USER_RSA_DOUBLE_CERT_TEMPLATE,2048),
    USER_SM2_SIGNLE_CERT(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg,
            CertPatternEnum.SINGLE.value, CertTemplateNameEnum.USER_SM2_SIGNLE_CERT_TEMPLATE,256),
    USER_SM2_DOUBLE_CERT(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg,
            CertPatternEnum.DOUBLE.value, CertTemplateNameEnum.USER_SM2_DOUBLE_CERT_TEMPLATE,256),
    ADMIN_RSA_SIGNLE_CERT(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.RSA.alg,
            CertPatternEnum.SINGLE.value, CertTemplateNameEnum.ADMIN_RSA_SIGNLE_CERT_TEMPLATE,2048),
    ADMIN_SM2_DOUBLE_CERT(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.SM2.alg,
            CertPatternEnum.DOUBLE.value, CertTemplateNameEnum.ADMIN_SM2_DOUBLE_CERT_TEMPLATE,256);

    public SystemEnum systemEnum;
    public int alg;
    public int certPattern;
    public CertTemplateNameEnum certTemplateName;
    /**
     * This is the default key length, and instance(systemEnum, alg, certPattern, algLength)
     * replaces it in place.
     */
    public int algLength;

    CertPatternTemplageEnum(SystemEnum systemEnum, int alg, int certPattern, CertTemplateNameEnum certTemplateName,int algLength) {
        this.systemEnum = systemEnum;
        this.alg = alg;
        this.certPattern = certPattern;
        this.certTemplateName = certTemplateName;
        this.algLength = algLength;
    }

    public int getAlg() {
        return alg;
    }

    /**
     * The setters change the single shared constant, so a change is seen by every caller of
     * getAlgLength and the instance lookups for the rest of the process.
     */
    public void setAlg(int alg) {
        this.alg = alg;
    }

    public int getCertPattern() {
        return certPattern;
    }

    public void setCertPattern(int certPattern) {
        this.certPattern = certPattern;
    }

    public CertTemplateNameEnum getCertTemplateName() {
        return certTemplateName;
    }

    public void setCertTemplateName(CertTemplateNameEnum certTemplateName) {
        this.certTemplateName = certTemplateName;
    }

    public int getAlgLength() {
        return algLength;
    }

    public void setAlgLength(int algLength) {
        this.algLength = algLength;
    }

    /**
     * For example, USER_SYSTEM with the SM2 id and pattern 2 matches USER_SM2_DOUBLE_CERT and
     * returns "user_sm2_double_cert_template". Systems are compared by their type field, and a
     * null systemEnum throws NullPointerException.
     */
    public static String getTemplateName(SystemEnum systemEnum, int alg, int certPattern) {
        for (CertPatternTemplageEnum certPatternTemplageEnum : CertPatternTemplageEnum.values()) {
            if (certPatternTemplageEnum.systemEnum.type == systemEnum.type &&
                    certPatternTemplageEnum.alg == alg &&
                    certPatternTemplageEnum.certPattern == certPattern) {
                return certPatternTemplageEnum.certTemplateName.templateName;
            }
        }
        throw new RuntimeOperatorException("未找到对应的模板名称");
    }

    /**
     * Ignores the certificate pattern and returns the first administrator constant with the
     * matching algorithm: RSA gives the single template and SM2 the double.
     */
    public static String getAdminTemplateName(int alg) {
        for (CertPatternTemplageEnum certPatternTemplageEnum : CertPatternTemplageEnum.values()) {
            if (certPatternTemplageEnum.systemEnum.type == SystemEnum.ADMIN_SYSTEM.type && certPatternTemplageEnum.alg == alg) {
                return certPatternTemplageEnum.certTemplateName.templateName;
            }
        }
        throw new RuntimeOperatorException("未找到对应的模板名称");
    }

    /**
     * Matches on the same triple as getTemplateName but returns the constant itself, so callers
     * also get its algLength.
     */
    public static CertPatternTemplageEnum instance(SystemEnum systemEnum, int alg, int certPattern) {
        for (CertPatternTemplageEnum certPatternTemplageEnum : CertPatternTemplageEnum.values()) {
            if (certPatternTemplageEnum.systemEnum.type == systemEnum.type &&
                    certPatternTemplageEnum.alg == alg &&
                    certPatternTemplageEnum.certPattern == certPattern) {
                return certPatternTemplageEnum;
            }
        }
        throw new RuntimeOperatorException("未找到对应的模板名称");
    }

    public static CertPatternTemplageEnum instance(SystemEnum systemEnum, int alg, int certPattern,int algLength) {
        for (CertPatternTemplageEnum certPatternTemplageEnum : CertPatternTemplageEnum.values()) {
            if (certPatternTemplageEnum.systemEnum.type == systemEnum.type &&
                    certPatternTemplageEnum.alg == alg &&
                    certPatternTemplageEnum.certPattern == certPattern) {
                //由于此时是根据算法类型和证书单双证获取的模板名称
                //所以此时证书的长度是默认的长度，
                //而在发证的时候，随着算法长度的不同证书的长度也在变化
                //所以此时，模板中应该用预期的（期望的）证书长度来代替之前的默认长度
                certPatternTemplageEnum.setAlgLength(algLength);
                // The overwrite persists after this call returns, so a later
                // instance(templateName) or getAlgLength on the same constant sees the last length
                // written by any caller, not the declared default.
                return certPatternTemplageEnum;
            }
        }
        throw new RuntimeOperatorException("未找到对应的模板名称");
    }

    /**
     * Compares case-insensitively, so "USER_RSA_SINGLE_CERT_TEMPLATE" matches. A null name matches
     * no constant and ends in the exception.
     */
    public static CertPatternTemplageEnum instance(String templateName) {
        for (CertPatternTemplageEnum certPatternTemplageEnum : CertPatternTemplageEnum.values()) {
            if (certPatternTemplageEnum.certTemplateName.templateName.equalsIgnoreCase(templateName)) {
                return certPatternTemplageEnum;
            }
        }
        throw new RuntimeOperatorException("未找到对应的模板名称");
    }
}
