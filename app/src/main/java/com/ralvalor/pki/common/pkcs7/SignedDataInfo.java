/*
 * Plain holder for the parts taken from a PKCS#7 signed-data structure: the signed content, the
 * signature bytes, and the digest and signature algorithm OIDs as dotted strings. Getters and
 * setters pass the byte arrays by reference without copying, so a holder and its callers share the
 * same arrays.
 */
package com.ralvalor.pki.common.pkcs7;

/**
 * PKCS7签名数据解析结果
 */
public class SignedDataInfo {

    private byte[] content;
    private byte[] signData;
    private String digestAlgOId;
    private String signAlgOId;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public String getDigestAlgOId() {
        return digestAlgOId;
    }

    public void setDigestAlgOId(String digestAlgOId) {
        this.digestAlgOId = digestAlgOId;
    }

    public String getSignAlgOId() {
        return signAlgOId;
    }

    public void setSignAlgOId(String signAlgOId) {
        this.signAlgOId = signAlgOId;
    }
}
