/*
 * Holds a statistics trend query as two integer codes. One code picks what is counted and the
 * other picks the time range. This class attaches no meaning or range check to either code.
 */
package com.ralvalor.pki.vo.home;

/**
 * 统计趋势查询
 */
public class TrendVO {

    /**
     * 统计类型
     */
    private Integer summaryType;

    /**
     * 时间范围类型
     */
    private Integer rangeType;

    public Integer getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(Integer summaryType) {
        this.summaryType = summaryType;
    }

    public Integer getRangeType() {
        return rangeType;
    }

    public void setRangeType(Integer rangeType) {
        this.rangeType = rangeType;
    }
}
