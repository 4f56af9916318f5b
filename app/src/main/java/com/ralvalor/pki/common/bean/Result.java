/*
 * Outcome of an operation: an integer code where 0 means success and -1 failure, an optional
 * payload, and either an ErrorEnum for ordinary calls or a SocketRespTypeEnum for socket replies.
 * The static factories set the code and the enum together. isSuccess looks only at the code, and
 * pageResult turns a result into either its payload or the error enum's response.
 */
package com.ralvalor.pki.common.bean;

import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SocketRespTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: Result
 */
public class Result {

    public static final int SUCCESS = 0;

    public static final int FAILURE = -1;

    private int code;

    private Object info;

    private ErrorEnum errorEnum;

    private SocketRespTypeEnum respTypeEnum;

    public Result() {
    }

    /**
     * Each constructor sets just one of the two enums and leaves the other null.
     */
    public Result(int code, Object info, ErrorEnum errorEnum) {
        this.code = code;
        this.info = info;
        this.errorEnum = errorEnum;
    }

    public Result(int code, Object info, SocketRespTypeEnum respTypeEnum) {
        this.code = code;
        this.info = info;
        this.respTypeEnum = respTypeEnum;
    }

    public static Result success(Object info) {
        return new Result(SUCCESS, info, ErrorEnum.SUCCESS);
    }

    public static Result issueCardDoubleCertSuccess(String signCert, String encCert, String encPri) {
        // The payload is a map with keys signCert, encCert and encKey; encKey holds the encPri
        // argument.
        Map<String, String> param = new HashMap<>();
        param.put("signCert", signCert);
        param.put("encCert", encCert);
        param.put("encKey", encPri);
        return new Result(SUCCESS, param, ErrorEnum.SUCCESS);
    }

    public static Result issueCardSignleCertSuccess(String signCert) {
        // Fills encCert and encKey with empty strings rather than null, so the map always has all
        // three keys.
        return issueCardDoubleCertSuccess(signCert, "", "");
    }


    public static Result socketSuccess(Object info) {
        // Socket factories leave errorEnum null.
        return new Result(SUCCESS, info, SocketRespTypeEnum.SUCCESS);
    }

    public static Result success() {

        // A success whose info is null.
        return success(null);
    }

    public static Result failure(ErrorEnum errorEnum) {
        return new Result(FAILURE, null, errorEnum);
    }

    public static Result socketFailure(SocketRespTypeEnum respTypeEnum) {
        return new Result(FAILURE, null, respTypeEnum);
    }

    public boolean isSuccess() {
        return SUCCESS == code;
    }

    public boolean isNotSuccess() {
        return !isSuccess();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public ErrorEnum getErrorEnum() {
        return errorEnum;
    }

    public SocketRespTypeEnum getRespTypeEnum() {
        return respTypeEnum;
    }

    public void setRespTypeEnum(SocketRespTypeEnum respTypeEnum) {
        this.respTypeEnum = respTypeEnum;
    }

    public void setErrorEnum(ErrorEnum errorEnum) {
        // Setting any error, even ErrorEnum.SUCCESS, forces the code to -1 (FAILURE). A later
        // setCode can override it.
        code = -1;
        this.errorEnum = errorEnum;
    }

    /**
     * 根据执行状态返回结果信息
     */
    public Object pageResult() {
        if (isNotSuccess()) {
            // Needs a non-null errorEnum whenever the code is not 0, which results from
            // socketFailure do not carry.
            return getErrorEnum().respWithResStatus();
        }

        return getInfo();
    }

    public <T> T infoData(Class<T> clz) {
        // Class.cast throws ClassCastException when info is not a clz, and returns null when info
        // is null.
        return clz.cast(this.info);
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", info=" + info +
                ", errorEnum=" + errorEnum +
                ", respTypeEnum=" + respTypeEnum +
                '}';
    }
}
