/*
 * Receives an open-interface certificate issue request and declares Bean Validation constraints on
 * it. doubleCode, cardNo, templateName and p10 must be non-blank and validity must be non-null.
 * Card type, user type, key type and the extra parameter map carry no constraints. The constraints
 * take effect only when a validator checks the object; the setters themselves accept any value.
 */
package com.ralvalor.pki.vo.user;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 开放接口证书签发请求
 */
public class IssueUserCertVo {

    /**
     * 两码，用户id#证书校验码
     */
    @NotBlank(message = "两码不能为空")
    private String doubleCode;

    /**
     * 卡号
     */
    @NotBlank(message = "卡号不能为空")
    private String cardNo;

    /**
     * 卡类型
     */
    private Integer cardType;

    /**
     * 模板名称
     */
    @NotBlank(message = "模板名称不能为空")
    private String templateName;

    /**
     * 证书请求
     */
    @NotBlank(message = "p10不能为空")
    private String p10;

    /**
     * 有效期
     */
    @NotNull(message = "有效期不能为空")
    private Integer validity;

    /**
     * 用户类型
     */
    private Integer userType;

    /**
     * 密钥类型
     */
    private Integer keyType;

    /**
     * 扩展参数
     */
    private Map<String, Object> params;

    /**
     * Expected to be the user id and check code joined by #, as RegisterUserResp returns them. The
     * constraint checks only that it is not blank, not its shape.
     */
    public String getDoubleCode() {
        return doubleCode;
    }

    public void setDoubleCode(String doubleCode) {
        this.doubleCode = doubleCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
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

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getKeyType() {
        return keyType;
    }

    public void setKeyType(Integer keyType) {
        this.keyType = keyType;
    }

    /**
     * Returns the map itself, so changes made through it affect this request; it is null when not
     * supplied.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
