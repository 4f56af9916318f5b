/*
 * Carries the parameters for issuing a certificate to a personal user: user id, type and name,
 * card number and type, the p10 request, validity, algorithm with key length, the single or dual
 * certificate choice, and a map of extra parameters. Unlike IssueUserCertVo, it declares no
 * validation annotations, so every field may arrive null.
 */
package com.ralvalor.pki.vo.user;

import java.util.Map;

/**
 * 个人用户签发证书参数
 */
public class PersonUserIssueCertVO {

    /**
     * 用户id
     */
    private Long userId;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 用户名称
     */
    private String name;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 卡类型
     */
    private Integer cardType;

    /**
     * 证书请求
     */
    private String p10;

    /**
     * 有效期
     */
    private Integer validity;

    /**
     * 算法
     */
    private Integer alg;

    /**
     * 密钥长度
     */
    private Integer algLength;

    /**
     * 证书类型（单、双证书）
     */
    private Integer certType;

    /**
     * 扩展参数
     */
    private Map<String, Object> params;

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

    /**
     * The user's name travels with the id, unlike IssueCertVO, which identifies the user by id
     * alone.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * The card type pairs with cardNo, as it does in CertSaveParam.
     */
    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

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
     * The algorithm code and the key length are separate fields, like the pair in
     * DeviceUserIssueCertVO; IssueCertVO has no key length.
     */
    public Integer getAlg() {
        return alg;
    }

    public void setAlg(Integer alg) {
        this.alg = alg;
    }

    public Integer getAlgLength() {
        return algLength;
    }

    public void setAlgLength(Integer algLength) {
        this.algLength = algLength;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }

    /**
     * Returns the live map reference, which is null until setParams is called; this class defines
     * no keys or value types for it.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
