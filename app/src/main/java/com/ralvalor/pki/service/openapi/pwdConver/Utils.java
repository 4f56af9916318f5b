/*
 * Byte helpers for the SKF structures: strip a sign byte, left-pad to a fixed width, write
 * little-endian 32-bit values, and parse an X.509 certificate with the Bouncy Castle provider.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Utils {
    /**
     * 日志记录对象
     */
    private static final Logger logger =
            LoggerFactory.getLogger(Utils.class);

    // 去掉 BigInteger.toByteArray() 结果中作为符号位的前导0字节
    public static byte[] removeFirst0(byte[] src) {
        // Only one leading zero byte is removed: a 33-byte x that starts with 00 becomes 32 bytes,
        // which gives 256 bits.
        if (src[0] == 0) {
            byte[] dest = new byte[src.length - 1];
            System.arraycopy(src, 1, dest, 0, dest.length);
            return dest;
        }
        return src;
    }

    public static byte[] fill0Left(byte[] src, int fullLen) {
        if (src.length == fullLen) {
            return src;
        }
        byte[] bsFull = new byte[fullLen];
        // Copies src to the right end: 32 bytes placed into 64 start at offset 32. A src longer
        // than fullLen makes the offset negative, and arraycopy throws.
        System.arraycopy(src, 0, bsFull, fullLen - src.length, src.length);
        return bsFull;
    }

    public static byte[] uInt2Bytes(long uInt) {
        byte[] bytesNum = new byte[4];
        // 按小端序写入4字节
        for (int i = 0; i < bytesNum.length; ++i) {
            int offset = i * 8;
            // Only the low 32 bits are kept: 512 gives 00 02 00 00.
            bytesNum[i] = (byte) ((uInt >> offset) & 0xFF);
        }
        return bytesNum;
    }

    public static X509Certificate getCert(byte[] bsCert) {
        CertificateFactory cf = null;
        X509Certificate x509Cert = null;
        try {
            Security.addProvider(new BouncyCastleProvider());
            cf = CertificateFactory.getInstance("X.509",
                    "BC");
            InputStream inStream = new ByteArrayInputStream(bsCert);
            x509Cert =
                    (X509Certificate) cf.generateCertificate(inStream);
            return x509Cert;
        } catch (Exception e) {
            // Any failure is logged and turned into a null return rather than an exception.
            logger.error("Exception", e);
        }
        return null;
    }


}
