/*
 * Holds one row of the audit log list for display. Its type, terminal id, description and time are
 * all strings.
 */
package com.ralvalor.pki.vo.log;

/**
 * 审计日志列表项
 */
public class AuditLogListItemVO {

    /**
     * 日志类型
     */
    private String type;

    /**
     * 终端标识
     */
    private String terminalId;

    /**
     * 日志描述
     */
    private String desc;

    /**
     * 时间
     */
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    /**
     * time is text, so sorting rows by it is chronological only if every value uses the same
     * fixed-width format.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
