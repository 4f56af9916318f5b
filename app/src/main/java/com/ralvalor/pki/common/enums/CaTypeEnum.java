/*
 * Defines root and sub CA types as ints 1 and 2 with display names. contain reports membership,
 * while getCaNameByType returns the name and throws a RuntimeException on unknown types.
 */
package com.ralvalor.pki.common.enums;

/**
 * ca类型
 */
public enum CaTypeEnum {
    /**
     * 根ca
     */
    ROOT_CA(1, "根CA"),
    /**
     * 子ca
     */
    SUB_CA(2, "子CA"),
    ;

    public int type;
    public String name;

    CaTypeEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Returns false for any type other than 1 or 2, so callers can check a value before
     * getCaNameByType, which would throw.
     */
    public static boolean contain(int type) {
        for (CaTypeEnum em : CaTypeEnum.values()) {
            if (em.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过type获取CA名称
     */
    public static String getCaNameByType(int type) {
        for (CaTypeEnum em : CaTypeEnum.values()) {
            if (em.type == type) {
                return em.name;
            }
        }
        throw new RuntimeException("不支持的CA类型，type=" + type);
    }
}
