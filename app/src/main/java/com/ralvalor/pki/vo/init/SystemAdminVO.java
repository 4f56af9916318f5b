/*
 * Carries what is needed to issue an administrator certificate: the admin's name and card number,
 * a certificate request, a validity period and a role id.
 */
package com.ralvalor.pki.vo.init;

/**
 * 签发管理员证书的管理员信息
 */
public class SystemAdminVO {

    /**
     * 管理员名称
     */
    private String name;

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
     * 角色id
     */
    private Long roleId;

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

    public String getP10() {
        return p10;
    }

    /**
     * p10 holds the certificate request as text; this class neither decodes nor checks it.
     */
    public void setP10(String p10) {
        this.p10 = p10;
    }

    public Integer getValidity() {
        return validity;
    }

    public void setValidity(Integer validity) {
        this.validity = validity;
    }

    public Long getRoleId() {
        return roleId;
    }

    /**
     * roleId refers to a role by id only; nothing here checks that such a role exists.
     */
    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }
}
