/*
 * Mutable bean of operation log filters: operator name, DN and IP, an operation type code, and a
 * start and end date. All fields are null until set.
 */
package com.ralvalor.pki.dto.log;

import java.util.Date;

/**
 * Operation log query conditions.
 */
public class LogQuery {

    private String operateName;
    private String operateDn;
    private String operateIp;
    /**
     * An Integer, so an unset type is null and can be told apart from any code.
     */
    private Integer operateTypeCode;
    /**
     * The dates are held by reference, so changing a Date after setting it changes the query too.
     * Nothing checks that start comes before end.
     */
    private Date startDate;
    private Date endDate;

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateDn() {
        return operateDn;
    }

    public void setOperateDn(String operateDn) {
        this.operateDn = operateDn;
    }

    public String getOperateIp() {
        return operateIp;
    }

    public void setOperateIp(String operateIp) {
        this.operateIp = operateIp;
    }

    public Integer getOperateTypeCode() {
        return operateTypeCode;
    }

    public void setOperateTypeCode(Integer operateTypeCode) {
        this.operateTypeCode = operateTypeCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
