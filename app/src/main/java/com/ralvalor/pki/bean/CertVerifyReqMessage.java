/*
 * Holds the fields of a certificate verification request, which getMessage builds for
 * CERT_VERIFY_REQ. Its field set matches the certificate query request: version, algorithm,
 * passage id, request type and content. A CertVerifyReqHandler is given this object, so parsing or
 * processing done through getHandler works on these fields.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.CertVerifyReqHandler;

/**
 * 证书验证请求消息
 */
public class CertVerifyReqMessage extends Message {

    /**
     * A short, so the setter only accepts -32768 to 32767 and int lengths must be cast by the
     * caller.
     */
    private short msgLen;
    private int version;
    private int caAlg;
    private String passageId;
    private int reqType;
    private String reqContent;

    @Override
    protected void initHandler() {
        // Called from the superclass constructor, so every field is still 0 or null when the
        // handler receives this reference.
        this.handler = new CertVerifyReqHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.CERT_VERIFY_REQ;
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
        // Strings are printed between quotes, so a null field shows as 'null' and an empty string
        // shows as ''.
        return "CertVerifyReqMessage{" +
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
