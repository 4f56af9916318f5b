/*
 * Device record for import into the vHSM: a serial number plus the device OS, device type and
 * certificate type as integer codes.
 */
package com.ralvalor.pki.vo.airissue;

/**
 * 导入vHSM的设备信息
 */
public class Device {

    /**
     * 设备序列号
     */
    private String sn;

    /**
     * 设备系统
     */
    private Integer deviceOs;

    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * 证书类型
     */
    private Integer certType;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The OS, type and certificate-type codes are boxed Integers, so an unset value stays null.
     * Their meanings are not defined in this class.
     */
    public Integer getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(Integer deviceOs) {
        this.deviceOs = deviceOs;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }
}
