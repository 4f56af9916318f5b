/*
 * Mutable bean for one operation log entry. It records who acted (operator id, name and user
 * type), what kind of operation it was, its content and result, when it happened, the client
 * address, and creation and modification dates. No field is checked or derived from another.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * Operation log (table t_operate_log).
 */
public class LogDO {

    private Long id;
    private Long operatorId;
    private String operatorName;
    /**
     * operatorUserType is a String while operatorType is an Integer; the two are independent
     * fields, not alternate forms of one value.
     */
    private String operatorUserType;
    private Integer operatorType;
    private String operatorContent;
    /**
     * operatorType and operatorResult are Integer codes not defined here. They read as null until
     * set, and unboxing null into int throws NullPointerException.
     */
    private Integer operatorResult;
    /**
     * operatorTime is separate from gmtCreate, and the bean never copies one into the other; all
     * three Dates are held by reference.
     */
    private Date operatorTime;
    private String clientIp;
    private Date gmtCreate;
    private Date gmtModified;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorUserType() {
        return operatorUserType;
    }

    public void setOperatorUserType(String operatorUserType) {
        this.operatorUserType = operatorUserType;
    }

    public Integer getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(Integer operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorContent() {
        return operatorContent;
    }

    public void setOperatorContent(String operatorContent) {
        this.operatorContent = operatorContent;
    }

    public Integer getOperatorResult() {
        return operatorResult;
    }

    public void setOperatorResult(Integer operatorResult) {
        this.operatorResult = operatorResult;
    }

    public Date getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(Date operatorTime) {
        this.operatorTime = operatorTime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }
}
