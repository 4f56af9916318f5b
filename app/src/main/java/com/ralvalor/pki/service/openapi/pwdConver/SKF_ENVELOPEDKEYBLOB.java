/*
 * Collects the parts of an SKF enveloped key and writes them out in a fixed order;
 * PwdUtils.makeSkf fills every part before it calls getBytes.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import java.io.IOException;

/**
 * 由SKF__ENVELOPEDKEYBLOB 组装成的加密信封
 */
class SKF_ENVELOPEDKEYBLOB {

    /**
     * The three numeric fields are written as 4-byte little-endian values; ulBits stays 512 unless
     * setUlBits replaces it.
     */
    long Version;
    // 版本，一般填1

    long ulSymmAlgID;
    // 用于数据加密的对称算法标识

    long ulBits = Constant.ECC_MAX_XCOORDINATE_BITS_LEN;
    // 非对称椭圆曲线公钥、私钥模数的长度（x坐标有效位长度）

    byte[] cbEncryptedPrivKey;
    // 被保护密钥    加密后的【非对称私钥数据】

    ECCPUBLICKEYBLOB PubKey;
    // 保护密钥的密钥对中的公钥

    ECCCipherBlob ECCCipherBlob;
    // 加密后的对称加密秘钥

    public byte[] getBytes() throws IOException {
        ByteArrayBufferUtils baf = new ByteArrayBufferUtils();
        baf.write(Utils.uInt2Bytes(Version));
        baf.write(Utils.uInt2Bytes(ulSymmAlgID));
        baf.write(Utils.uInt2Bytes(ulBits));
        // The encrypted private key is written raw with no length prefix. It is followed by the
        // 132-byte public key blob (4 + 64 + 64) and then the cipher blob. PubKey and
        // ECCCipherBlob must be set, or getBytes throws NullPointerException.
        baf.write(cbEncryptedPrivKey);
        baf.write(PubKey.getBytes());
        baf.write(ECCCipherBlob.getBytes());
        return baf.toByteArray();
    }


    public void setVersion(long version) {
        this.Version = version;
    }

    public void setUlSymmAlgID(String symmAlgOID) {
        // An OID missing from the map yields null, and unboxing that into the long field throws
        // NullPointerException.
        this.ulSymmAlgID = Constant.OID_SYMM_ALG_ID.get(symmAlgOID);
    }

    public void setUlBits(long ulBits) {
        this.ulBits = ulBits;
    }

    public void setCbEncryptedPrivKey(byte[] cbEncryptedPrivKey) {
        this.cbEncryptedPrivKey = cbEncryptedPrivKey;
    }

    public void setPubKey(ECCPUBLICKEYBLOB pubKey) {
        this.PubKey = pubKey;
    }

    public void setECCCipherBlob(ECCCipherBlob cipherBlob) {
        this.ECCCipherBlob = cipherBlob;
    }

    public long getUlSymmAlgID() {
        return ulSymmAlgID;
    }

    public void setUlSymmAlgID(long ulSymmAlgID) {
        this.ulSymmAlgID = ulSymmAlgID;
    }

    public long getVersion() {
        return Version;
    }

    public long getUlBits() {
        return ulBits;
    }

    public byte[] getCbEncryptedPrivKey() {
        return cbEncryptedPrivKey;
    }

    public ECCPUBLICKEYBLOB getPubKey() {
        return PubKey;
    }

    public ECCCipherBlob getECCCipherBlob() {
        return ECCCipherBlob;
    }
}
