/*
 * Request to download run logs for a date range, with start and end in epoch milliseconds, plus
 * the prefix for the download address.
 */
package com.ralvalor.pki.vo.config;

/**
 * 下载运行日志请求
 */
public class DownloadRunLogReqVO {

    /**
     * 开始日期（毫秒）
     */
    private Long startDate;

    /**
     * 结束日期（毫秒）
     */
    private Long endDate;

    /**
     * 下载地址前缀
     */
    private String contextPath;

    /**
     * Both dates are boxed and unchecked, so either may be null, or the start may fall after the
     * end.
     */
    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }
}
