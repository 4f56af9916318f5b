/*
 * One device that receives CRL reports, named by device id and reached at an IP address and port.
 * All three are strings, so the port is neither parsed nor range-checked here.
 */
package com.ralvalor.pki.vo.config;

/**
 * 上报crl的设备
 */
public class ReportCrlItemVo {

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * ip地址
     */
    private String ip;

    /**
     * 端口号
     */
    private String port;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
