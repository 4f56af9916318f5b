/*
 * Describes a registered third-party application: its id, name, the IP it is tied to, a contact
 * person with phone and email, and a registration time as a string.
 */
package com.ralvalor.pki.vo.thirdApp;

/**
 * 第三方应用
 */
public class ThirdAppInfoVO {

    /**
     * 应用id
     */
    private Long id;

    /**
     * 应用名称
     */
    private String name;

    /**
     * ip地址
     */
    private String ip;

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
     * 注册时间
     */
    private String registerTime;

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
     * Holds one IP per application, stored as text with no parsing.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The three contact fields are independent strings, and this class requires none of them.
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
     * A preformatted string, so it is shown as given; it is not parsed or compared as a date here.
     */
    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
