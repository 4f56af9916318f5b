/*
 * Converts SM2 keys between JCA EC key objects and the vhsm library's SM2PrivateKey and
 * SM2PublicKey structures. Keys built from raw coordinates or a scalar use the SM2 named-curve
 * parameters held in SM2_SPEC. Incoming arrays are read as unsigned big-endian numbers, and
 * outgoing values go through GMSSLByteArrayUtils.asUnsignedByteArray32.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.SM2PrivateKey;
import com.ralvalor.alg.SM2PublicKey;
import com.ralvalor.pki.gmssl.core.utils.GMSSLByteArrayUtils;
import com.ralvalor.pki.gmssl.core.utils.GMSSLX509Utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;

/**
 * SM2密钥在JCA密钥与vhsm算法库密钥结构之间的转换
 */
public class Sm2AlgUtil {

    /**
     * Looked up once at class initialisation and shared by every conversion built from raw values.
     */
    private static final ECParameterSpec SM2_SPEC = ECNamedCurveTable.getParameterSpec(GMSSLX509Utils.ECC_SM2_NAME);

    public static PublicKey convertSM2PublicKey(byte[] x, byte[] y) throws Exception {
        // x and y are read as unsigned, so coordinates whose top byte is 0x80 or more stay
        // positive.
        ECPoint point = SM2_SPEC.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
        return keyFactory().generatePublic(new ECPublicKeySpec(point, SM2_SPEC));
    }

    public static PrivateKey convertSM2PrivateKey(byte[] d) throws Exception {
        return keyFactory().generatePrivate(new ECPrivateKeySpec(new BigInteger(1, d), SM2_SPEC));
    }

    /**
     * Base64编码的公钥：点数据(04||x||y或x||y)或SubjectPublicKeyInfo
     */
    public static PublicKey convertSM2PublicKey(String base64PublicKey) throws Exception {
        byte[] encoded = Base64.decode(base64PublicKey);
        // 64 bytes are taken as x||y and 65 bytes as one prefix byte followed by x||y; any other
        // length is treated as DER SubjectPublicKeyInfo.
        if (encoded.length == 64 || encoded.length == 65) {
            // The prefix byte is skipped without checking its value.
            int off = encoded.length == 65 ? 1 : 0;
            byte[] x = new byte[32];
            byte[] y = new byte[32];
            System.arraycopy(encoded, off, x, 0, 32);
            System.arraycopy(encoded, off + 32, y, 0, 32);
            return convertSM2PublicKey(x, y);
        }
        // An encoded SubjectPublicKeyInfo carries its own curve parameters, so SM2_SPEC is not
        // used on this path.
        return keyFactory().generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static SM2PrivateKey getSm2PrivateKey(PrivateKey privateKey) {
        SM2PrivateKey sm2PrivateKey = new SM2PrivateKey();
        // Non-EC private keys fail the cast; the private scalar from getS is what goes into d.
        sm2PrivateKey.d = GMSSLByteArrayUtils.asUnsignedByteArray32(((ECPrivateKey) privateKey).getS());
        return sm2PrivateKey;
    }

    public static SM2PublicKey getSm2PublicKey(PublicKey publicKey) {
        // getW gives the public point, and its affine coordinates fill x and y.
        java.security.spec.ECPoint point = ((ECPublicKey) publicKey).getW();
        SM2PublicKey sm2PublicKey = new SM2PublicKey();
        sm2PublicKey.x = GMSSLByteArrayUtils.asUnsignedByteArray32(point.getAffineX());
        sm2PublicKey.y = GMSSLByteArrayUtils.asUnsignedByteArray32(point.getAffineY());
        return sm2PublicKey;
    }

    private static KeyFactory keyFactory() throws Exception {
        // EC is requested rather than an SM2-specific name, since the curve comes from the key
        // spec.
        return KeyFactory.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME);
    }
}
