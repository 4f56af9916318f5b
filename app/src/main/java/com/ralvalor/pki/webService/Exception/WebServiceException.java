/*
 * Checked exception that carries a response code for the web-service caller alongside its message.
 * Only the constructor sets the code.
 */
package com.ralvalor.pki.webService.Exception;

/**
 * WebService接口处理异常，code 为返回给调用方的响应码（RespCodeContant）
 */
public class WebServiceException extends Exception {

    /**
     * 响应码
     */
    private String code;

    public WebServiceException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
