/*
 * Describes a device user: id, name, device number, registration time, a permission code with its
 * display name, a contact person with phone and email, and a remark. It also holds the same IP and
 * domain fields that DeviceUserIssueCertVO carries as extension values. Every field is a plain
 * value with a getter and setter, so none depends on another.
 */
package com.ralvalor.pki.vo.user;

/**
 * 设备用户
 */
public class DeviceUserVO {

    /**
     * 设备用户id
     */
    private Long id;

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备编号
     */
    private String uniqueId;

    /**
     * 注册时间
     */
    private String registerTime;

    /**
     * 权限编码
     */
    private String powerCode;

    /**
     * 权限名称
     */
    private String powerName;

    /**
     * 联系人
     */
    private String contactPersonName;

    /**
     * 联系电话
     */
    private String contactPersonPhone;

    /**
     * 联系邮箱
     */
    private String contactPersonEmail;

    /**
     * 备注
     */
    private String remark;

    /**
     * ip地址
     */
    private String ip;

    /**
     * 域名
     */
    private String domain;

    /**
     * Boxed Long, null until it is set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The device number is stored in a field named uniqueId; this class does not enforce that it
     * is unique.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * A preformatted string, not a Date, unlike the time fields in CertVO.
     */
    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * The code and the name are set independently, and this class does not map one to the other.
     */
    public String getPowerCode() {
        return powerCode;
    }

    public void setPowerCode(String powerCode) {
        this.powerCode = powerCode;
    }

    public String getPowerName() {
        return powerName;
    }

    public void setPowerName(String powerName) {
        this.powerName = powerName;
    }

    /**
     * The contact fields are plain strings with no format check.
     */
    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getContactPersonPhone() {
        return contactPersonPhone;
    }

    public void setContactPersonPhone(String contactPersonPhone) {
        this.contactPersonPhone = contactPersonPhone;
    }

    public String getContactPersonEmail() {
        return contactPersonEmail;
    }

    public void setContactPersonEmail(String contactPersonEmail) {
        this.contactPersonEmail = contactPersonEmail;
    }

    /**
     * Free text, and null is accepted.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Held as one string that is neither split nor validated here.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Like ip, this is one unvalidated string.
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
