/*
 * Represents one operation log record. It holds who acted (id, name, user type and role name),
 * what was done (a type code and text content), whether it succeeded, when it happened, and the
 * client IP it came from.
 */
package com.ralvalor.pki.vo.log;

import java.util.Date;

/**
 * 一条操作日志
 */
public class OperateLog {

    /**
     * 操作员id
     */
    private String operatorId;

    /**
     * 操作员名称
     */
    private String operatorName;

    /**
     * 操作员类型
     */
    private Integer operatorUserType;

    /**
     * 操作员角色名称
     */
    private String roleName;

    /**
     * 操作类型，OperateLogTypeEnum的编码
     */
    private String operateType;

    /**
     * 日志内容
     */
    private String logContent;

    /**
     * 操作是否成功
     */
    private boolean operateResult;

    /**
     * 操作时间
     */
    private Date operateTime;

    /**
     * 客户端ip
     */
    private String clientIp;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * operatorUserType is a boxed Integer code, so null means it was never set.
     */
    public Integer getOperatorUserType() {
        return operatorUserType;
    }

    public void setOperatorUserType(Integer operatorUserType) {
        this.operatorUserType = operatorUserType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getOperateType() {
        return operateType;
    }

    /**
     * The type is stored as the enum's code string, not as the enum itself; for example, "3"
     * stands for ISSUE_CERT, so its display name has to be looked up by code.
     */
    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    /**
     * operateResult is a primitive boolean, so it defaults to false, and a record whose result was
     * never set reads as a failure.
     */
    public boolean isOperateResult() {
        return operateResult;
    }

    public void setOperateResult(boolean operateResult) {
        this.operateResult = operateResult;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    /**
     * operateTime is a mutable java.util.Date, and both accessors share the same instance with the
     * caller.
     */
    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
