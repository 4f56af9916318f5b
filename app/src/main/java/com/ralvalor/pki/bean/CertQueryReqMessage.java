/*
 * Holds the fields of a certificate query request; getMessage builds it for CERT_QUERY_REQ. Its
 * handler is a CertQueryReqHandler given a reference to this object, so the handler and the
 * message share the same fields. All fields are plain data written through setters, and toString
 * prints the type's id first.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.CertQueryReqHandler;

/**
 * 获取证书请求消息
 */
public class CertQueryReqMessage extends Message {

    /**
     * Held as a short, so the setter accepts only -32768 to 32767 and callers holding an int must
     * cast it.
     */
    private short msgLen;
    private int version;
    private int caAlg;
    private String passageId;
    private int reqType;
    private String reqContent;


    @Override
    protected void initHandler() {
        // Runs from the Message constructor, while every field is still 0 or null. The handler
        // should therefore read the fields through this reference later, not copy them now.
        this.handler = new CertQueryReqHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.CERT_QUERY_REQ;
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

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

    public String getPassageId() {
        return passageId;
    }

    public void setPassageId(String passageId) {
        this.passageId = passageId;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getReqContent() {
        return reqContent;
    }

    public void setReqContent(String reqContent) {
        this.reqContent = reqContent;
    }

    @Override
    public String toString() {
        // getType().id reads the enum's id field, so the log shows the numeric type rather than
        // the constant's name.
        return "CertQueryReqMessage{" +
                "type=" + getType().id +
                ", msgLen=" + msgLen +
                ", version=" + version +
                ", caAlg=" + caAlg +
                ", passageId='" + passageId + '\'' +
                ", reqType=" + reqType +
                ", reqContent='" + reqContent + '\'' +
                '}';
    }
}
