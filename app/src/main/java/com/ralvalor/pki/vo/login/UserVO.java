/*
 * Carries the identity an administrator signs in with: id, name, password, device number and
 * signing certificate serial number. ManagerUserToken's constructor reads the name, password and
 * id from it to build a login token.
 */
package com.ralvalor.pki.vo.login;

/**
 * 登录用户
 */
public class UserVO {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 密码
     */
    private String password;

    /**
     * 设备（key）编号
     */
    private String deviceNo;

    /**
     * 签名证书序列号
     */
    private String signSn;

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
     * ManagerUserToken passes this value to its parent token as the credential.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getSignSn() {
        return signSn;
    }

    public void setSignSn(String signSn) {
        this.signSn = signSn;
    }
}
