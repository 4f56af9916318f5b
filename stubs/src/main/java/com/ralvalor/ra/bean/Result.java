/*
 * Stand-in for the result type of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService):
 * success flag (read both as isSuccess and getSuccess), payload and error text.
 */
package com.ralvalor.ra.bean;

public class Result {

    private final boolean success;
    private final Object info;
    private final String errorMsg;

    private Result(boolean success, Object info, String errorMsg) {
        this.success = success;
        this.info = info;
        this.errorMsg = errorMsg;
    }

    public static Result success(Object info) {
        return new Result(true, info, null);
    }

    public static Result failure(String errorMsg) {
        return new Result(false, null, errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public Object getInfo() {
        return info;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return success ? "success: " + info : "failure: " + errorMsg;
    }
}
