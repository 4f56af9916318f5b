/*
 * Device user permission levels, of which DEFAULT, code 1, is the only one.
 */
package com.ralvalor.pki.common.enums;

/**
 * 设备用户权限枚举
 */
public enum DeviceAuthorityEnum {
    DEFAULT(1, "默认权限");

    private int code;
    private String name;

    DeviceAuthorityEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: a null code, or an unmatched one such as 5, falls back to DEFAULT. The
     * null check comes before the unboxing comparison, which would otherwise throw.
     */
    public static DeviceAuthorityEnum getByCode(Integer code) {
        for (DeviceAuthorityEnum deviceAuthorityEnum : DeviceAuthorityEnum.values()) {
            if (code != null && deviceAuthorityEnum.code == code) {
                return deviceAuthorityEnum;
            }
        }
        return DEFAULT;
    }
}
