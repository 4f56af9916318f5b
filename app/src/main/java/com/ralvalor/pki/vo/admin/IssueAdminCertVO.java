/*
 * Request to issue a certificate to an administrator. It carries the admin id, the certificate
 * request text in p10 and the key device number, with no validation here.
 */
package com.ralvalor.pki.vo.admin;

/**
 * 签发管理员证书请求
 */
public class IssueAdminCertVO {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 证书请求
     */
    private String p10;

    /**
     * 设备（key）编号
     */
    private String deviceNo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
