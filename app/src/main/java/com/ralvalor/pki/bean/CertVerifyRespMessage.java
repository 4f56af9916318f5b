/*
 * Holds the fields of a certificate verification response, which getMessage builds for
 * CERT_VERIFY_RESP. It pairs a result code with response content and the passage id. Its
 * CertVerifyRespHandler is given this object, so the handler and the message share the same field
 * values.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.CertVerifyRespHandler;

/**
 * 证书验证响应
 */
public class CertVerifyRespMessage extends Message {

    /**
     * A short, unlike the int msgLen of the CRL messages, so lengths above 32767 do not fit.
     */
    private short msgLen;
    private int version;
    private String passageId;
    private int result;
    private String respContent;

    @Override
    protected void initHandler() {
        // Runs from the Message constructor before any field is assigned, so the handler must not
        // rely on field values at construction.
        this.handler = new CertVerifyRespHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.CERT_VERIFY_RESP;
    }

    public short getMsgLen() {
        return msgLen;
    }

    public void setMsgLen(short msgLen) {
        this.msgLen = msgLen;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPassageId() {
        return passageId;
    }

    public void setPassageId(String passageId) {
        this.passageId = passageId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getRespContent() {
        return respContent;
    }

    public void setRespContent(String respContent) {
        this.respContent = respContent;
    }

    @Override
    public String toString() {
        // The type id comes from getType(), so it is fixed to CERT_VERIFY_RESP whatever the fields
        // hold.
        return "CertVerifyRespMessage{" +
                "type=" + getType().id +
                ", msgLen=" + msgLen +
                ", version=" + version +
                ", passageId='" + passageId + '\'' +
                ", result=" + result +
                ", respContent='" + respContent + '\'' +
                '}';
    }
}
