/*
 * Holds one row of the operation log list. It has the same fields as OperateLogDetailVO except the
 * operation content, which this row does not carry.
 */
package com.ralvalor.pki.vo.log;

/**
 * 操作日志列表项
 */
public class OperateLogListItemVO {

    /**
     * 日志id
     */
    private String id;

    /**
     * 操作人
     */
    private String operateName;

    /**
     * 操作ip
     */
    private String operateIp;

    /**
     * 操作类型名称
     */
    private String operateTypeName;

    /**
     * 操作类型编码
     */
    private String operateTypeCode;

    /**
     * 操作时间
     */
    private String operateTime;

    /**
     * 操作结果
     */
    private Integer result;

    /**
     * 操作结果名称
     */
    private String resultName;

    public String getId() {
        return id;
    }

    /**
     * id is a String, the same type as OperateLogDetailVO's id, so a row's id can be passed on
     * without conversion.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getOperateIp() {
        return operateIp;
    }

    public void setOperateIp(String operateIp) {
        this.operateIp = operateIp;
    }

    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    public String getOperateTypeCode() {
        return operateTypeCode;
    }

    /**
     * The type code and type name are set separately and should agree; for example, "1" goes with
     * the ADMIN_LOGIN name.
     */
    public void setOperateTypeCode(String operateTypeCode) {
        this.operateTypeCode = operateTypeCode;
    }

    public String getOperateTime() {
        return operateTime;
    }

    /**
     * operateTime is text, so rows sort by time correctly only when every value shares one
     * fixed-width format.
     */
    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public Integer getResult() {
        return result;
    }

    /**
     * result holds the numeric outcome and resultName holds its display text; both are set
     * independently and should agree.
     */
    public void setResult(Integer result) {
        this.result = result;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }
}
