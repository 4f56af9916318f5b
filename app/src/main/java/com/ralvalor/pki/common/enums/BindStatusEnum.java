package com.ralvalor.pki.common.enums;

/**
 * 用户绑定证书枚举类
 */
public enum BindStatusEnum {

    /**
     * Bound maps to 1 and not bound to 0 in value.
     */
    BIND(1), NOT_BIND(0);
    public int value;

    BindStatusEnum(int value) {
        this.value = value;
    }
}
