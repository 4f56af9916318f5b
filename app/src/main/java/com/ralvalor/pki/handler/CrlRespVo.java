/*
 * Holds a CRL download response and converts it to and from a fixed byte layout: msgType(1)
 * msgVersion(1) msgLen(4, big-endian) caAlg(1) result(1) crlCount(4) and then the CRL content.
 * msgLen counts the 6 bytes of caAlg, result and crlCount plus the content, so the content starts
 * at offset 12. The array constructor and toBytes are inverses over this layout, and both use the
 * class's own 4-byte big-endian helpers.
 */
package com.ralvalor.pki.handler;

/**
 * crl下载响应协议
 */
public class CrlRespVo {

    /**
     * 消息类型，固定值0x08
     */
    private byte msgType = 0x08;

    /**
     * 消息版本，0x30
     */
    private byte msgVersion = 0x30;

    /**
     * 消息总长度
     */
    private byte[] msgLen;
    /**
     * 认证服务器中证书签发时使用算法
     */
    private byte caAlg;
    /**
     * 响应结果
     */
    private byte result;
    /**
     * crl个数
     */
    private byte[] crlCount;
    /**
     * crl内容
     */
    private byte[] crlContent;


    /**
     * @Param : [bsResp] 字节数组
     */
    public CrlRespVo(byte[] bsResp) {
        this.msgType = bsResp[0];
        this.msgVersion = bsResp[1];
        this.msgLen = new byte[4];
        System.arraycopy(bsResp, 2, this.msgLen, 0, this.msgLen.length);

        // The length is read as unsigned, e.g. {0,0,0,16} gives 16, which leaves 10 content bytes.
        long lMsgLen = byte2long(this.msgLen);
        this.caAlg = bsResp[6];
        this.result = bsResp[7];
        this.crlCount = new byte[4];
        System.arraycopy(bsResp, 8, this.crlCount, 0, this.crlCount.length);

        // A msgLen of 6 or less leaves crlContent null rather than empty. The input must hold at
        // least 12 bytes plus the content.
        if (lMsgLen > 6) {
            this.crlContent = new byte[(int) (lMsgLen - 6)];
            System.arraycopy(bsResp, 12, this.crlContent, 0, this.crlContent.length);
        }
    }

    public CrlRespVo() {

    }

    public byte[] toBytes() {
        int crlLen = 0;
        if (this.crlContent != null) {
            crlLen = this.crlContent.length;
        }

        // crlCount must be set beforehand, because it is copied as 4 bytes and the no-argument
        // constructor leaves it null.
        byte[] bsResp = new byte[12 + crlLen];
        bsResp[0] = msgType;
        bsResp[1] = msgVersion;
        long lMsgLen = 6 + crlLen;
        byte[] bsMsgLen = long2Byte(lMsgLen);
        System.arraycopy(bsMsgLen, 0, bsResp, 2, bsMsgLen.length);
        bsResp[6] = caAlg;
        bsResp[7] = result;
        System.arraycopy(crlCount, 0, bsResp, 8, 4);

        if (this.crlContent != null) {
            System.arraycopy(this.crlContent, 0, bsResp, 12, this.crlContent.length);
        }
        return bsResp;
    }


    /**
     * Keeps the low 32 bits in big-endian order, e.g. 262 gives {0,0,1,6}.
     */
    public byte[] long2Byte(long n) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (n >> (8 * (3 - i)) & 0xFF);
        }
        return b;
    }

    /**
     * Reads the array big-endian with each byte taken as unsigned, so {0,0,1,6} gives 262 and
     * {0xFF,0xFF,0xFF,0xFF} gives 4294967295.
     */
    public long byte2long(byte[] b) {
        long n = 0;
        for (int i = 0; i < b.length; i++) {
            n += (b[i] & 0xFFL) << (8 * ((b.length - i) - 1));
        }
        return n;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public byte getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(byte msgVersion) {
        this.msgVersion = msgVersion;
    }

    public byte[] getMsgLen() {
        return msgLen;
    }

    public void setMsgLen(byte[] msgLen) {
        this.msgLen = msgLen;
    }

    public byte getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(byte caAlg) {
        this.caAlg = caAlg;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public byte[] getCrlCount() {
        return crlCount;
    }

    public void setCrlCount(byte[] crlCount) {
        this.crlCount = crlCount;
    }

    public byte[] getCrlContent() {
        return crlContent;
    }

    public void setCrlContent(byte[] crlContent) {
        this.crlContent = crlContent;
    }
}
