/*
 * Suffixes in and out that separate inbound from outbound traffic in the home statistics.
 */
package com.ralvalor.pki.common.enums;

/**
 * 首页统计子类型（网卡名-in/out）
 */
public enum HomeSummarySubTypeEnum {
    ETHERNET_IN("in"),
    ETHERNET_OUT("out");

    public String value;

    HomeSummarySubTypeEnum(String value) {
        this.value = value;
    }
}
