/*
 * Holds an ECC-encrypted symmetric key read from a DER sequence and writes it out as a flat byte
 * layout for the SKF blob.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

class ECCCipherBlob {

    /**
     * 椭圆曲线的公钥的X坐标，固定长度512bit，如果有效位不足的在高位补0
     */
    private byte[] XCoordinate;

    /**
     * 椭圆曲线的公钥的Y坐标，固定长度512bit，如果有效位不足的在高位补0
     */
    private byte[] YCoordinate;

    /**
     * 杂凑值
     */
    private byte[] HASH;

    /**
     * 密文长度，4byte
     */
    private byte[] CipherLen;

    // 密文数据
    private byte[] Cipher;

    public static ECCCipherBlob getInstance(Object obj) {
        if (obj instanceof ECCCipherBlob) {
            return (ECCCipherBlob) obj;
        }
        if (obj instanceof ASN1Sequence) {
            return new ECCCipherBlob((ASN1Sequence) obj);
        }
        // Anything other than an ECCCipherBlob or an ASN1Sequence throws; a null obj throws
        // NullPointerException at getClass.
        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    public ECCCipherBlob(ASN1Sequence seq) {
        Enumeration<?> elements = seq.getObjects();
        // Elements are read strictly in the order x, y, hash, cipher. Each coordinate is
        // left-padded to 64 bytes, so a 33-byte toByteArray result with a sign byte lands at
        // offset 31.
        this.XCoordinate = Utils.fill0Left(((ASN1Integer) elements.nextElement()).getValue().toByteArray(), COORDINATE_BIT_LEN / 8);
        this.YCoordinate = Utils.fill0Left(((ASN1Integer) elements.nextElement()).getValue().toByteArray(), COORDINATE_BIT_LEN / 8);
        this.HASH = ((ASN1OctetString) elements.nextElement()).getOctets();
        this.Cipher = ((ASN1OctetString) elements.nextElement()).getOctets();
        // The length field is derived from the cipher, not read from the input: 16 cipher bytes
        // become 10 00 00 00 in little-endian order.
        this.CipherLen = Utils.uInt2Bytes(Cipher.length);
    }

    private final static int COORDINATE_BIT_LEN = 512;

    public byte[] getBytes() throws IOException {

        ByteArrayBufferUtils baf = new ByteArrayBufferUtils();
        baf.write(XCoordinate);// 64
        baf.write(YCoordinate);// 64
        baf.write(HASH);
        baf.write(CipherLen);
        baf.write(Cipher);
        return baf.toByteArray();
    }


}
