/*
 * Holds the fields of a certificate query response, which getMessage builds for CERT_QUERY_RESP.
 * It carries a result and response content instead of the request's algorithm and request type.
 * Its CertQueryRespHandler is given this object, so both work on the same fields.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.CertQueryRespHandler;

/**
 * 证书响应消息
 */
public class CertQueryRespMessage extends Message {

    /**
     * Stored as a short, but getMsgLen returns it widened to int with its sign kept, so a stored
     * -1 reads back as -1.
     */
    private short msgLen;
    private int version;
    private String passageId;
    private int result;
    private String respContent;

    @Override
    protected void initHandler() {
        // Runs from the Message constructor before any setter is called, so the handler sees
        // default values until the fields are filled.
        this.handler = new CertQueryRespHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.CERT_QUERY_RESP;
    }

    public int getMsgLen() {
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
        // Prints getType().id rather than a stored type, so the printed type is always
        // CERT_QUERY_RESP's id.
        return "CertQueryRespMessage{" +
                "type=" + getType().id +
                ", msgLen=" + msgLen +
                ", version=" + version +
                ", passageId='" + passageId + '\'' +
                ", result=" + result +
                ", respContent='" + respContent + '\'' +
                '}';
    }
}
