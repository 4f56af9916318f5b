/*
 * Mutable bean pairing an administrator's id and name with one certificate: its record id, serial,
 * DN, name, status code and validity period. It has no logic, so every field is null until set.
 */
package com.ralvalor.pki.dto.admin;

import java.util.Date;

/**
 * An administrator with its certificate.
 */
public class AdminWithCert {

    private Long adminId;
    private String adminName;
    /**
     * Id of the certificate record, kept apart from adminId so that each of the two rows can be
     * addressed.
     */
    private Long adminCertId;
    private String sn;
    private String certDn;
    private String certName;
    /**
     * A numeric status code, unlike the String status in UserWithCertDTO.
     */
    private Integer status;
    /**
     * The validity bounds are Date objects. The getters hand out the held instances, so a caller
     * that changes one also changes the bean.
     */
    private Date notBeforeTime;
    private Date notAfterTime;

    public Long getAdminId() {
        return adminId;
    }

    public void setAdminId(Long adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public Long getAdminCertId() {
        return adminCertId;
    }

    public void setAdminCertId(Long adminCertId) {
        this.adminCertId = adminCertId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getNotBeforeTime() {
        return notBeforeTime;
    }

    public void setNotBeforeTime(Date notBeforeTime) {
        this.notBeforeTime = notBeforeTime;
    }

    public Date getNotAfterTime() {
        return notAfterTime;
    }

    public void setNotAfterTime(Date notAfterTime) {
        this.notAfterTime = notAfterTime;
    }
}
