/*
 * Numeric codes 1 to 4 for the kinds of home-page statistic, held as boxed Integers.
 */
package com.ralvalor.pki.common.enums;

/**
 * 首页统计类型
 */
public enum HomeSummaryTypeEnum {
    /** 客户端数量 **/
    CLIENT_COUNT(1),
    /** CPU使用率 **/
    CPU_USAGE(2),
    /** 内存使用率 **/
    MEMORY_USAGE(3),
    /** 网卡流量 **/
    ETHERNET_USAGE(4);

    public Integer value;

    HomeSummaryTypeEnum(Integer value) {
        this.value = value;
    }
}
