/*
 * Bundles what is needed to save an issued certificate: the save time, the user or device id and
 * type, and the card number and type.
 */
package com.ralvalor.pki.vo.user;

import java.util.Date;

/**
 * 保存签发证书的参数
 */
public class CertSaveParam {

    /**
     * 保存时间
     */
    private Date now;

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
     * 卡类型
     */
    private Integer cardType;

    /**
     * Returns the Date reference itself, so changing that Date afterwards also changes this
     * parameter.
     */
    public Date getNow() {
        return now;
    }

    public void setNow(Date now) {
        this.now = now;
    }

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

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public CertSaveParam() {
    }

    /**
     * Sets all five fields at once, in the order time, user id, user type, card number, card type.
     * The Date is stored as passed, not copied.
     */
    public CertSaveParam(Date now, Long userId, Integer userType, String cardNo, Integer cardType) {
        this.now = now;
        this.userId = userId;
        this.userType = userType;
        this.cardNo = cardNo;
        this.cardType = cardType;
    }
}
