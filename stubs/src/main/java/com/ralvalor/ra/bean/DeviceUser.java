/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): a device
 * registered with the CA. fastjson carries it to and from the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class DeviceUser {

    private int licenseType;
    private String licenseNumber;
    private String userName;

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
