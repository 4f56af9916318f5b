/*
 * Key strings for parameter maps, so callers use the name field instead of repeating the literals.
 */
package com.ralvalor.pki.common.enums;

/**
 * 参数Map中使用的键名
 */
public enum EnumNames {
    CARD_NUMBER("cardNumber"),
    CARD_TYPE("cardType"),
    SYSTEM_TYPE("systemType"),
    TEMPLATE_TYPE("templateType");

    public String name;

    EnumNames(String name) {
        this.name = name;
    }
}
