/*
 * Request body for registering a user. The user name and identity number are required, while
 * phone, note, user type and an open map of extra parameters are optional. The two @NotBlank rules
 * only take effect when a caller runs Bean Validation on the object, because the setters
 * themselves accept any value, null included.
 */
package com.ralvalor.pki.vo.user;

import java.util.Map;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 注册用户请求
 */
public class UserInfoVo {

    /**
     * 用户名称
     */
    @NotBlank(message = "用户名称不能为空")
    private String username;

    /**
     * 证件号码
     */
    @NotBlank(message = "证件号码不能为空")
    private String identityNo;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 备注
     */
    private String note;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 扩展参数
     */
    private Map<String, Object> params;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Returns the very map handed to setParams, not a copy, so changes made through it show in
     * this object. It stays null unless a map was set.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
