/*
 * Holds the filters for a traffic trend query on one network card: the card name, a numeric range
 * type, and start and end dates given as yyyyMMdd strings.
 */
package com.ralvalor.pki.vo.home;

/**
 * 网卡流量趋势查询
 */
public class EthernetTrendVO {

    /**
     * 网卡名称
     */
    private String ethName;

    /**
     * 时间范围类型
     */
    private Integer rangeType;

    /**
     * 开始日期 yyyyMMdd
     */
    private String startDate;

    /**
     * 结束日期 yyyyMMdd
     */
    private String endDate;

    public String getEthName() {
        return ethName;
    }

    public void setEthName(String ethName) {
        this.ethName = ethName;
    }

    public Integer getRangeType() {
        return rangeType;
    }

    public void setRangeType(Integer rangeType) {
        this.rangeType = rangeType;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Fixed-width yyyyMMdd digit strings sort the same way as the dates they stand for, so the
     * start is not after the end exactly when startDate.compareTo(endDate) <= 0.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
