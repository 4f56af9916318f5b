/*
 * Holds a CRL request, which getMessage builds for GET_CRL_REQ: version, length, algorithm and the
 * index of the CRL wanted. Its GetCrlReqHandler is given this object and shares its fields.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.GetCrlReqHandler;

public class GetCrlReqMessage extends Message {

    // 版本
    private int version;

    /**
     * An int here, unlike the short msgLen of the certificate messages, so its setter takes any
     * int.
     */
    private int msgLen;

    private int caAlg;

    // 请求的CRL索引
    private int crlIndex;

    @Override
    protected void initHandler() {
        // Runs from the Message constructor, when crlIndex and the other fields are still 0.
        this.handler = new GetCrlReqHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.GET_CRL_REQ;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMsgLen() {
        return msgLen;
    }

    public void setMsgLen(int msgLen) {
        this.msgLen = msgLen;
    }

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

    public int getCrlIndex() {
        return crlIndex;
    }

    public void setCrlIndex(int crlIndex) {
        this.crlIndex = crlIndex;
    }

    @Override
    public String toString() {
        // The type id comes from getType(), so it always matches GET_CRL_REQ.
        return "GetCrlReqMessage{" +
                "type=" + this.getType().id +
                ", version=" + version +
                ", msgLen=" + msgLen +
                ", caAlg=" + caAlg +
                ", crlIndex=" + crlIndex +
                '}';
    }
}
