/*
 * Mutable holder for a request's card number, with only a plain getter and setter.
 */
package com.ralvalor.pki.common.bean;

/**
 * 请求所属卡信息，卡号由AirIssueAspect从请求头设置
 */
public class CardInfo {

    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
