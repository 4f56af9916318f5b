/*
 * A Result that also carries text for an operation log, plus an optional Operator and an optional
 * identity number. Every constructor copies the code, info and errorEnum from an existing Result
 * rather than wrapping it.
 */
package com.ralvalor.pki.common.bean;

/**
 * @ClassName: ResultWithLogContent
 */
public class ResultWithLogContent extends Result {

    private String logContent;

    private Operator operator;

    private String identityNo;

    public ResultWithLogContent(Result result, String logContent) {
        // respTypeEnum is not copied, so a socket Result's reply type is null in the copy.
        super(result.getCode(), result.getInfo(), result.getErrorEnum());
        this.logContent = logContent;
    }

    public ResultWithLogContent(Result result, String logContent,String identityNo) {
        super(result.getCode(), result.getInfo(), result.getErrorEnum());
        this.logContent = logContent;
        this.identityNo = identityNo;
    }

    public ResultWithLogContent(Result result, String logContent, Operator operator) {
        super(result.getCode(), result.getInfo(), result.getErrorEnum());
        this.logContent = logContent;
        this.operator = operator;
    }

    public ResultWithLogContent(Result result, String logContent,String identityNo, Operator operator) {
        // Chains to the three-argument constructor, then adds the operator.
        this(result, logContent, identityNo);
        this.operator = operator;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }
}
