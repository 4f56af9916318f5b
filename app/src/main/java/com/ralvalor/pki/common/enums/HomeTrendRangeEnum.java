/*
 * Range codes for home trend queries: 1 for the last seven days, 2 for the last thirty.
 */
package com.ralvalor.pki.common.enums;

/**
 * 首页趋势统计范围
 */
public enum HomeTrendRangeEnum {
    /** 最近7天 **/
    LAST_SEVEN_DAYS(1),
    /** 最近30天 **/
    LAST_THIRTY_DAYS(2);

    public Integer value;

    HomeTrendRangeEnum(Integer value) {
        this.value = value;
    }
}
