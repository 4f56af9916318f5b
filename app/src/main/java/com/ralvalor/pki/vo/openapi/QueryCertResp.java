/*
 * Answers a certificate query with a numeric status and the signing and encryption certificates,
 * each held as a string.
 */
package com.ralvalor.pki.vo.openapi;

/**
 * 证书查询应答
 */
public class QueryCertResp {

    /**
     * 证书状态
     */
    private Integer status;

    /**
     * 签名证书
     */
    private String signCert;

    /**
     * 加密证书
     */
    private String encCert;

    /**
     * Boxed Integer, so it stays null until a status is set.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }
}
