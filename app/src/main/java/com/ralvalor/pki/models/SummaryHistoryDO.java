/*
 * Mutable data holder for one aggregated count, keyed by a numeric type, a string subtype and a
 * date string. It has the same fields as the sample holder minus its timestamp, with only plain
 * getters and setters.
 */
package com.ralvalor.pki.models;

/**
 * Daily summary (table t_summary_history).
 */
public class SummaryHistoryDO {

    private Long id;
    private Integer summaryType;
    private String summarySubType;
    /**
     * Held as a String, so totals must be parsed before any arithmetic; null until set.
     */
    private String summaryCount;
    private String summaryDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(Integer summaryType) {
        this.summaryType = summaryType;
    }

    public String getSummarySubType() {
        return summarySubType;
    }

    public void setSummarySubType(String summarySubType) {
        this.summarySubType = summarySubType;
    }

    public String getSummaryCount() {
        return summaryCount;
    }

    public void setSummaryCount(String summaryCount) {
        this.summaryCount = summaryCount;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }
}
