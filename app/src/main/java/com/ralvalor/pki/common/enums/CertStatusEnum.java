/*
 * Defines the certificate states 1 to 4 with Chinese dictionary names and offers three lookups by
 * value that differ only in what they return on a miss.
 */
package com.ralvalor.pki.common.enums;

public enum CertStatusEnum {

    /**
     * 正常
     */
    NORMAL(1, "正常"),
    /**
     * 冻结
     */
    FROZEN(2, "冻结"),
    /**
     * 撤销
     */
    REVOKE(3, "撤销"),
    /**
     * 过期
     */
    EXPIRE(4, "过期");

    public int value;

    public String dicName;

    CertStatusEnum(int value, String dicName) {
        this.value = value;
        this.dicName = dicName;
    }


    public final static String DIC_CODE = "certStatus";

    /**
     * 获取系统内证书状态字典名称
     *
     * @param value 证书状态
     */
    public static String getCertStatusDicName(int value) {
        // Returns an empty string for an unknown value rather than throwing.
        for (CertStatusEnum statusEnum : CertStatusEnum.values()) {
            if (statusEnum.value == value) {
                return statusEnum.dicName;
            }
        }
        return "";
    }

    /**
     * 获取证书状态对应枚举code
     *
     * @param value 证书状态
     */
    public static String getCertStatus(int value) {
        // Returns the constant's name, e.g. 3 gives "REVOKE", or an empty string when nothing
        // matches.
        for (CertStatusEnum statusEnum : CertStatusEnum.values()) {
            if (statusEnum.value == value) {
                return statusEnum.name();
            }
        }
        return "";
    }
    
    /**
     * Unlike the two string lookups above, an unknown value here throws a RuntimeException.
     */
    public static CertStatusEnum get(int value) {
        for (CertStatusEnum statusEnum : CertStatusEnum.values()) {
            if (value == statusEnum.value) {
                 return statusEnum;
            }
        }
        throw new RuntimeException("不支持的证书状态" + value);
    }
}
