/*
 * Mutable bean with only private fields and their getters and setters. It does no validation and
 * sets no defaults, so every field stays null until the filling code sets it.
 */
package com.ralvalor.pki.dto;

/**
 * A user or device with its certificate, one row of the certificate lists.
 */
public class UserWithCertDTO {

    /**
     * Record id of the row; the bean itself does not tie it to the user table or the certificate
     * table.
     */
    private Long id;
    /**
     * Person fields. The row also has device fields, and whichever set is not filled stays null.
     */
    private String userName;
    private String identityNo;
    private String deviceNo;
    private String deviceName;
    /**
     * A numeric code kept beside its text in deviceTypeStr. The bean never derives one from the
     * other, so both must be set.
     */
    private Integer deviceType;
    private String deviceTypeStr;
    private String sn;
    private String subject;
    private String signAlgStr;
    /**
     * certStatus is a String here, while AdminWithCert keeps its status as an Integer.
     * certStatusStr is a second, separate text.
     */
    private String certStatus;
    private String certStatusStr;
    private String certTypeStr;
    /**
     * The only certificate type held as a number. certTypeStr is separate text and is not derived
     * from it.
     */
    private Integer userCertType;
    /**
     * The validity bounds are kept as text rather than Date, so sorting or comparing them needs
     * parsing first.
     */
    private String notBefore;
    private String notAfter;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceTypeStr() {
        return deviceTypeStr;
    }

    public void setDeviceTypeStr(String deviceTypeStr) {
        this.deviceTypeStr = deviceTypeStr;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSignAlgStr() {
        return signAlgStr;
    }

    public void setSignAlgStr(String signAlgStr) {
        this.signAlgStr = signAlgStr;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getCertStatusStr() {
        return certStatusStr;
    }

    public void setCertStatusStr(String certStatusStr) {
        this.certStatusStr = certStatusStr;
    }

    public String getCertTypeStr() {
        return certTypeStr;
    }

    public void setCertTypeStr(String certTypeStr) {
        this.certTypeStr = certTypeStr;
    }

    public Integer getUserCertType() {
        return userCertType;
    }

    public void setUserCertType(Integer userCertType) {
        this.userCertType = userCertType;
    }

    public String getNotBefore() {
        return notBefore;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public String getNotAfter() {
        return notAfter;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }
}
