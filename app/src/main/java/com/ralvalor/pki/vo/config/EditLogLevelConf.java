/*
 * Edit request carrying only the log level code; values other than 1, 2 and 3 are not rejected
 * here.
 */
package com.ralvalor.pki.vo.config;

/**
 * 日志级别配置
 */
public class EditLogLevelConf {

    /**
     * 日志级别：1 DEBUG，2 INFO，3 ERROR
     */
    private Integer logLevelConf;

    public Integer getLogLevelConf() {
        return logLevelConf;
    }

    public void setLogLevelConf(Integer logLevelConf) {
        this.logLevelConf = logLevelConf;
    }
}
