/*
 * Describes a subordinate CA: its id, name, a contact person with phone and email, a free-text
 * remark and a registration time held as a string.
 */
package com.ralvalor.pki.vo.subca;

/**
 * 下级CA
 */
public class SubCaVO {

    /**
     * 下级CA id
     */
    private Long id;

    /**
     * 名称
     */
    private String name;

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
     * 注册时间
     */
    private String registerTime;

    /**
     * Boxed Long, so it stays null until setId is called.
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

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    /**
     * Phone and email are plain strings; this class does no format check on either.
     */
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
     * Kept as a preformatted string, not a date, so no parsing or time-zone handling happens in
     * this class.
     */
    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
