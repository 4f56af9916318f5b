/*
 * Holds a CRL response, which getMessage builds for GET_CRL_RESP: result, count and the CRL
 * content as a string, next to version, length and algorithm. Its GetCrlRespHandler is given this
 * object, so the handler works on the same fields.
 */
package com.ralvalor.pki.bean;

import com.ralvalor.pki.base.Message;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.handler.GetCrlRespHandler;

public class GetCrlRespMessage extends Message {

    /**
     * A separate settable int next to getType(), which returns GET_CRL_RESP whatever this field
     * holds. toString prints the getType() id, not this field.
     */
    private int msgType;

    private int version;

    private int msgLen;

    private int caAlg;

    private int result;

    /**
     * A plain int with no check against crlStr. Its meaning is up to the handler that fills it.
     */
    private int count;

    private String crlStr;

    @Override
    protected void initHandler() {
        // Called from the superclass constructor, so the handler gets this reference while result,
        // count and crlStr are still 0 or null.
        this.handler = new GetCrlRespHandler(this);
    }

    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.GET_CRL_RESP;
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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCrlStr() {
        return crlStr;
    }

    public void setCrlStr(String crlStr) {
        this.crlStr = crlStr;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(int caAlg) {
        this.caAlg = caAlg;
    }

    @Override
    public String toString() {
        // msgType is left out here; only the id from getType() is printed, followed by the other
        // fields.
        return "GetCrlRespMessage{" +
                "type=" + this.getType().id +
                ", version=" + version +
                ", msgLen=" + msgLen +
                ", result=" + result +
                ", count=" + count +
                ", caAlg=" + caAlg +
                ", crlStr='" + crlStr + '\'' +
                '}';
    }
}
