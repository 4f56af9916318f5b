/*
 * Request about a device user. It carries the device number, user name, device type, contact
 * phone, a certificate revocation reason code and a remark.
 */
package com.ralvalor.pki.vo.deviceusercertmanager;

/**
 * 设备用户请求
 */
public class UserReqVO {

    /**
     * 设备编号
     */
    private String deviceNo;

    /**
     * 使用者名称
     */
    private String userName;

    /**
     * 设备类型
     */
    private Integer deviceType;

    /**
     * 联系电话
     */
    private String contactPhone;

    /**
     * 证书撤销原因
     */
    private Integer reason;

    /**
     * 备注
     */
    private String remark;

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * deviceType is an Integer code whose values are not defined in this class; it may be null
     * when unset.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * reason is the certificate revocation reason code and remark is free text. Neither is checked
     * here, and both may be null.
     */
    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
