package com.ralvalor.pki.service.openapi.pwdConver;

import java.io.IOException;
import java.math.BigInteger;

/**
 * 证书公钥对应的 ECC 公钥结构，x、y 为公钥点的坐标
 *
 */
class ECCPUBLICKEYBLOB {

    /**
     * For example, a 32-byte x with its sign byte removed gives a BitLen field of 256, stored as 00
     * 01 00 00. This is a bit count, not bytes.
     */
    private byte[] BitLen;    // X坐标去掉前导0后的长度，4byte
    private byte[] XCoordinate;//ECC_MAX_XCOORDINATE_BITS_LEN / 8
    // 椭圆曲线的公钥的X坐标，固定长度512bit，如果有效位不足的在高位补0

    private byte[] YCoordinate;
    // 椭圆曲线的公钥的Y坐标，固定长度512bit，如果有效位不足的在高位补0

    public byte[] getBytes() throws IOException {
        ByteArrayBufferUtils baf = new ByteArrayBufferUtils();
        baf.write(BitLen);
        baf.write(XCoordinate);
        baf.write(YCoordinate);
        return baf.toByteArray();
    }


    /**
     * Strips only one leading zero byte before counting, so the count reflects the significant
     * bytes of the signed encoding.
     */
    public ECCPUBLICKEYBLOB(BigInteger XCoordinate, BigInteger YCoordinate) {
        this.XCoordinate = Utils.fill0Left(XCoordinate.toByteArray(), Constant.ECC_MAX_XCOORDINATE_BITS_LEN / 8);
        this.YCoordinate = Utils.fill0Left(YCoordinate.toByteArray(), Constant.ECC_MAX_YCOORDINATE_BITS_LEN / 8);
        this.BitLen = Utils.uInt2Bytes(Utils.removeFirst0(XCoordinate.toByteArray()).length * 8);
    }

    public ECCPUBLICKEYBLOB(byte[] X, byte[] Y) {
        this.XCoordinate = Utils.fill0Left(X, Constant.ECC_MAX_XCOORDINATE_BITS_LEN / 8);
        this.YCoordinate = Utils.fill0Left(Y, Constant.ECC_MAX_YCOORDINATE_BITS_LEN / 8);
        this.BitLen = Utils.uInt2Bytes(Utils.removeFirst0(X).length * 8);

    }
}
