/*
 * Ties each supported certificate signature algorithm to a dictionary code, its JCA algorithm name
 * and its dotted OID. get accepts either the name or the OID and throws when neither matches;
 * getCode goes through get.
 */
package com.ralvalor.pki.common.enums;

/**
 * 签名算法枚举，code为字典(signAlg)编码
 */
public enum SignAlgEnum {
    SHA1_WITH_RSA("1", "SHA1withRSA", "1.2.840.113549.1.1.5"),
    SHA256_WITH_RSA("2", "SHA256withRSA", "1.2.840.113549.1.1.11"),
    SM3_WITH_SM2("3", "SM3withSM2", "1.2.156.10197.1.501");

    public String code;
    public String signAlgName;
    public String oid;

    SignAlgEnum(String code, String signAlgName, String oid) {
        this.code = code;
        this.signAlgName = signAlgName;
        this.oid = oid;
    }

    /**
     * 根据证书签名算法名（或OID）获取
     */
    public static SignAlgEnum get(String sigAlgName) {
        for (SignAlgEnum signAlgEnum : SignAlgEnum.values()) {
            // The name is matched ignoring case and the OID exactly, so both "sha256withrsa" and
            // "1.2.840.113549.1.1.11" give SHA256_WITH_RSA with code "2". A null argument fails
            // both tests and reaches the exception.
            if (signAlgEnum.signAlgName.equalsIgnoreCase(sigAlgName) || signAlgEnum.oid.equals(sigAlgName)) {
                return signAlgEnum;
            }
        }
        throw new RuntimeException("不支持的签名算法：" + sigAlgName);
    }

    public static String getCode(String sigAlgName) {
        // An unsupported algorithm propagates get's RuntimeException instead of returning null.
        return get(sigAlgName).code;
    }
}
