/*
 * Key algorithms, each with its code from AlgTypeEnum and a name, plus lookups from a JCA
 * algorithm name and from a code.
 */
package com.ralvalor.pki.common.enums;

/**
 * 密钥算法枚举，type与AlgTypeEnum.alg一致，name为算法名（也是CRL文件名前缀）
 */
public enum KeyAlgEnum {
    RSA(AlgTypeEnum.RSA.alg, "RSA"),
    SM2(AlgTypeEnum.SM2.alg, "SM2");

    public Integer type;
    public String name;

    KeyAlgEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * 根据JCA公钥算法名获取，EC/SM2均为SM2
     */
    public static KeyAlgEnum get(String algName) {
        // Matching ignores case, so both rsa and Ec resolve. A null name fails every check and
        // reaches the exception.
        if ("RSA".equalsIgnoreCase(algName)) {
            return RSA;
        }
        if ("EC".equalsIgnoreCase(algName) || "ECDSA".equalsIgnoreCase(algName) || "SM2".equalsIgnoreCase(algName)) {
            return SM2;
        }
        throw new RuntimeException("不支持的密钥算法：" + algName);
    }

    public static String getAlgName(Integer type) {
        // Compares with Integer.equals: 1 gives RSA and 2 gives SM2, while null or any other code
        // throws.
        for (KeyAlgEnum keyAlgEnum : KeyAlgEnum.values()) {
            if (keyAlgEnum.type.equals(type)) {
                return keyAlgEnum.name;
            }
        }
        throw new RuntimeException("不支持的密钥算法：" + type);
    }
}
