/*
 * Carries the filters and paging for an operation log list query: operator name, DN and IP, an
 * operation type, start and end bounds, page number and page size. Unset filters stay null.
 */
package com.ralvalor.pki.vo.log;

/**
 * Operation log list query.
 */
public class OperateLogQueryVO {

    private String operateName;
    private String operateDn;
    private String operateIp;
    private Integer operateType;
    private Long startDate;
    private Long endDate;
    private Integer pageNo;
    private Integer pageSize;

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

    public Integer getOperateType() {
        return operateType;
    }

    /**
     * operateType is an Integer, but OperateLogTypeEnum codes are Strings such as "2", so matching
     * one to the other needs a conversion like String.valueOf(operateType).
     */
    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public Long getStartDate() {
        return startDate;
    }

    /**
     * The bounds are Longs with no unit fixed here, so both must use the same unit.
     */
    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    /**
     * If pages count from 1, the offset is (pageNo - 1) * pageSize, so page 2 of size 50 starts at
     * 50.
     */
    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
