/*
 * Builds an error body from a system error enum by looking up its matching air-issue entry. That
 * entry's errorCode becomes the HTTP status, and its status and msg fill result and message.
 */
package com.ralvalor.pki.airIssue.aop;

import com.ralvalor.pki.common.enums.AirIssueErrEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;

import javax.servlet.http.HttpServletResponse;

/**
 * @Description: 空中发卡失败响应
 *               将系统异常映射为空中发卡异常(AirIssueErrEnum)：设置响应状态码，返回 result 与 message
 */
public class ErrorMessage {

    /**
     * 映射后的状态码
     */
    private int result;

    /**
     * 异常信息
     */
    private String message;

    public ErrorMessage(ErrorEnum errorEnum, HttpServletResponse response) {
        AirIssueErrEnum err = AirIssueErrEnum.get(errorEnum);
        // Without a response only the body fields are filled, and the HTTP status is left as it
        // was.
        if (null != response) {
            response.setStatus(err.errorCode);
        }
        this.result = err.status;
        this.message = err.msg;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
