/*
 * Mutable bean pairing a card number and a serial with an audit log count held in totle.
 */
package com.ralvalor.pki.dto.log;

/**
 * Number of audit logs of one certificate.
 */
public class AuditLogDTO {

    private String cardNo;
    private String sn;
    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    private int totle;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getTotle() {
        return totle;
    }

    public void setTotle(int totle) {
        this.totle = totle;
    }
}
