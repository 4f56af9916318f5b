/*
 * Stand-in for a bean of the SDK CA client (ca.flag=3, com.ralvalor.ra.sdk.SDKService): an issue
 * application: subject DN, template number, user and validity in days. fastjson carries it to and
 * from the SDK CA stand-in.
 */
package com.ralvalor.ra.bean;

public class IssueApply {

    private String certDn;
    private String tempNo;
    private int userType;
    private int licenseType;
    private String licenseNumber;
    private int certValidity;

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    public String getTempNo() {
        return tempNo;
    }

    public void setTempNo(String tempNo) {
        this.tempNo = tempNo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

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

    public int getCertValidity() {
        return certValidity;
    }

    public void setCertValidity(int certValidity) {
        this.certValidity = certValidity;
    }
}
