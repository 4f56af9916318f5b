/*
 * One row of the administrator list. It joins the admin's id and name with the bound certificate's
 * serial number, DN, status code and status display name, validity times and file name. The
 * validity times are plain strings, not date types. certStatusName is a separate field that
 * nothing here keeps in step with certStatus.
 */
package com.ralvalor.pki.vo.admin;

/**
 * 管理员列表项
 */
public class AdminListItemVO {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 管理员名称
     */
    private String name;

    /**
     * 证书序列号
     */
    private String certSn;

    /**
     * 证书DN
     */
    private String certDn;

    /**
     * 证书状态
     */
    private Integer certStatus;

    /**
     * 证书状态名称
     */
    private String certStatusName;

    /**
     * 证书生效时间
     */
    private String notBeforeTime;

    /**
     * 证书失效时间
     */
    private String notAfterTime;

    /**
     * 证书文件名称
     */
    private String certName;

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

    public String getCertSn() {
        return certSn;
    }

    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    /**
     * A boxed Integer, so the status may be null when it is unset.
     */
    public Integer getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(Integer certStatus) {
        this.certStatus = certStatus;
    }

    public String getCertStatusName() {
        return certStatusName;
    }

    public void setCertStatusName(String certStatusName) {
        this.certStatusName = certStatusName;
    }

    /**
     * Returned as stored; nothing here checks that notBeforeTime comes before notAfterTime.
     */
    public String getNotBeforeTime() {
        return notBeforeTime;
    }

    public void setNotBeforeTime(String notBeforeTime) {
        this.notBeforeTime = notBeforeTime;
    }

    public String getNotAfterTime() {
        return notAfterTime;
    }

    public void setNotAfterTime(String notAfterTime) {
        this.notAfterTime = notAfterTime;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }
}
