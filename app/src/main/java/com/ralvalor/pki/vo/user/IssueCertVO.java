/*
 * Carries a request to issue a certificate to a user or device: the target id and user type, the
 * card number, the p10 certificate request text, validity, issue method, algorithm, and the single
 * or dual certificate choice.
 */
package com.ralvalor.pki.vo.user;

/**
 * 向用户签发证书请求
 */
public class IssueCertVO {

    /**
     * 用户（设备）id
     */
    private Long userId;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 证书请求
     */
    private String p10;

    /**
     * 有效期
     */
    private Integer validity;

    /**
     * 签发方式
     */
    private Integer issueType;

    /**
     * 算法
     */
    private Integer alg;

    /**
     * 证书类型（单、双证书）
     */
    private Integer certType;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Returns the same string that was set; this class does not decode or check it.
     */
    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public Integer getValidity() {
        return validity;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }

    /**
     * An issue method code that this class does not check.
     */
    public Integer getIssueType() {
        return issueType;
    }

    public void setIssueType(Integer issueType) {
        this.issueType = issueType;
    }

    /**
     * Named alg here but algType in DeviceUserIssueCertVO, and this request has no key length
     * field.
     */
    public Integer getAlg() {
        return alg;
    }

    public void setAlg(Integer alg) {
        this.alg = alg;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }
}
