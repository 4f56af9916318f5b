/*
 * Basic system settings gathered in one object: the CRL settings and the list of CRL report
 * targets, both typed from ConfigJson's nested classes, plus the issuing container and the log
 * level.
 */
package com.ralvalor.pki.vo.config;

import com.ralvalor.pki.common.config.ConfigJson;

import java.util.List;

/**
 * 系统基本配置
 */
public class BasicConfVO {

    /**
     * crl配置
     */
    private ConfigJson.CrlConf crlConf;

    /**
     * 上报crl配置
     */
    private List<ConfigJson.ReportCrlConf> reportCrlConf;

    /**
     * 签发容器配置
     */
    private String containerConf;

    /**
     * 日志级别配置
     */
    private Integer logLevelConf;

    public ConfigJson.CrlConf getCrlConf() {
        return crlConf;
    }

    public void setCrlConf(ConfigJson.CrlConf crlConf) {
        this.crlConf = crlConf;
    }

    /**
     * The report list may be null or empty; the shape of each element comes from
     * ConfigJson.ReportCrlConf.
     */
    public List<ConfigJson.ReportCrlConf> getReportCrlConf() {
        return reportCrlConf;
    }

    public void setReportCrlConf(List<ConfigJson.ReportCrlConf> reportCrlConf) {
        this.reportCrlConf = reportCrlConf;
    }

    public String getContainerConf() {
        return containerConf;
    }

    public void setContainerConf(String containerConf) {
        this.containerConf = containerConf;
    }

    public Integer getLogLevelConf() {
        return logLevelConf;
    }

    public void setLogLevelConf(Integer logLevelConf) {
        this.logLevelConf = logLevelConf;
    }
}
