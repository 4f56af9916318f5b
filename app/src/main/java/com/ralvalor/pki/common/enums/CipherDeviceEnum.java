/*
 * Cipher device codes with display names. The codes are 1, 2 and 4; there is no constant for 3.
 */
package com.ralvalor.pki.common.enums;

/**
 * 密码设备（加密模块）类型枚举，config.json的cryptModule与admin.cipher.device取值
 */
public enum CipherDeviceEnum {
    /** PCI-E密码卡 K70 **/
    K70_PCI_E_DEVICE(1, "PCI-E密码卡(K70)"),
    /** mini PCI-E密码卡 M21 **/
    M21_PCI_E_DEVICE(2, "mini PCI-E密码卡(M21)"),
    /** 软件密码模块(vhsm) **/
    SOFT_VHSM_DEVICE(4, "软件密码模块");

    public Integer type;
    public String name;

    CipherDeviceEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns the display name, or the empty string for null or for an unknown code such as 3, so
     * callers can display the result without a null check.
     */
    public static String getNameByType(Integer type) {
        for (CipherDeviceEnum cipherDeviceEnum : CipherDeviceEnum.values()) {
            if (cipherDeviceEnum.type.equals(type)) {
                return cipherDeviceEnum.name;
            }
        }
        return "";
    }
}
