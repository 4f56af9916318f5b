/*
 * Request to issue a certificate to a device user: the device number, the certificate request in
 * p10 and the validity asked for.
 */
package com.ralvalor.pki.vo.deviceusercertmanager;

/**
 * 设备用户签发证书请求
 */
public class IssueCertReqVo {

    /**
     * 设备编号
     */
    private String deviceNo;

    /**
     * 证书请求
     */
    private String p10;

    /**
     * 有效期
     */
    private Integer validity;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    /**
     * validity has no unit or upper bound here; it is a boxed Integer and may be null.
     */
    public Integer getValidity() {
        return validity;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }
}
