/*
 * Parameters for revoking one certificate, identified by serial number and type, with a reason
 * code and a free-text note.
 */
package com.ralvalor.pki.vo.common;

/**
 * 证书撤销参数
 */
public class RevokeCertParam {

    /**
     * 证书序列号
     */
    private String sn;

    /**
     * 证书类型
     */
    private Integer type;

    /**
     * 撤销原因
     */
    private Integer revokeReason;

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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * revokeReason is an Integer code whose values are not checked here; it may also be null when
     * it is not sent.
     */
    public Integer getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(Integer revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
