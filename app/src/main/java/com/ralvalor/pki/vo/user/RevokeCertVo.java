/*
 * Holds the fields of an open-interface request that revokes or queries a certificate: a
 * certificate serial number, a card number with its numeric card type, a numeric revocation reason
 * and a free-text note. It only carries data, with no checks, so any field may be null when a
 * caller leaves it unset.
 */
package com.ralvalor.pki.vo.user;

/**
 * 开放接口证书撤销、查询请求
 */
public class RevokeCertVo {

    /**
     * 证书序列号
     */
    private String sn;

    /**
     * 卡号
     */
    private String cardNo;

    /**
     * 卡类型
     */
    private Integer cardType;

    /**
     * 撤销原因
     */
    private Integer reason;

    /**
     * 撤销备注
     */
    private String note;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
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

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
