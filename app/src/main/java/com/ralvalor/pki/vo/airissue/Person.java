/*
 * Person record for import into the vHSM, holding name, identity value, sex and mobile number as
 * plain strings.
 */
package com.ralvalor.pki.vo.airissue;

/**
 * 导入vHSM的人员信息
 */
public class Person {

    /**
     * 姓名
     */
    private String name;

    /**
     * 身份标识
     */
    private String identity;

    /**
     * 性别
     */
    private String sex;

    /**
     * 手机号
     */
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * No field is validated here, so an empty or malformed mobile number or identity passes
     * through unchanged.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
