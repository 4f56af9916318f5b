/*
 * Holds one stored traffic summary for a network card: its id, the moment it was taken, the day it
 * covers, and the in and out traffic amounts.
 */
package com.ralvalor.pki.vo.home;

import java.util.Date;

/**
 * 网卡流量统计
 */
public class EthernetVO {

    /**
     * 统计id
     */
    private Long id;

    /**
     * 统计时间
     */
    private Date summaryTime;

    /**
     * 统计日期 yyyyMMdd
     */
    private String summaryDate;

    /**
     * 进流量
     */
    private String summaryInCount;

    /**
     * 出流量
     */
    private String summaryOutCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getSummaryTime() {
        return summaryTime;
    }

    /**
     * The getter and setter hand over the same mutable java.util.Date object, so changing it
     * through one reference changes what this object holds.
     */
    public void setSummaryTime(Date summaryTime) {
        this.summaryTime = summaryTime;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    /**
     * summaryDate is separate text in yyyyMMdd form; setting summaryTime does not update it, and
     * setting it does not update summaryTime.
     */
    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }

    public String getSummaryInCount() {
        return summaryInCount;
    }

    /**
     * The in and out amounts are Strings, so they must be parsed before any arithmetic; for
     * example, "1200" and "300" give 1500 combined.
     */
    public void setSummaryInCount(String summaryInCount) {
        this.summaryInCount = summaryInCount;
    }

    public String getSummaryOutCount() {
        return summaryOutCount;
    }

    public void setSummaryOutCount(String summaryOutCount) {
        this.summaryOutCount = summaryOutCount;
    }
}
