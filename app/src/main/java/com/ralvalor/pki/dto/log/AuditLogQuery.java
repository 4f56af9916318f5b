/*
 * Mutable bean of optional audit log filters: log type, card number, serial, and a start and end
 * time. Each field is null until set.
 */
package com.ralvalor.pki.dto.log;

/**
 * Audit log query conditions.
 */
public class AuditLogQuery {

    private Integer type;
    private String cardNo;
    private String sn;
    /**
     * The times are held as Long rather than Date as in LogQuery, so their unit is fixed by
     * whoever fills and reads them.
     */
    private Long startDate;
    private Long endDate;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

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
}
