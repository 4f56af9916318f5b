/*
 * Deployment modes coded as the strings "1" to "3" (standalone, three-in-one, dual-certificate),
 * so compare them with equals rather than ==.
 */
package com.ralvalor.pki.common.enums;

public enum SystemTypeEnum {
    /**
     * 单机系统
     */
    STANDALONE("1"),

    /**
     * 三合一部署
     */
    THREE_COMBINE("2"),

    /**
     * 双证书系统
     */
    B_D_COMBINE("3");

    public String type;

    SystemTypeEnum( String type) {
        this.type = type;
    }
}
