/*
 * Signs and verifies with a fixed SM3withSM2 algorithm through the BC provider, on bytes or Base64
 * strings. The String overloads decode their input, call the byte overloads and Base64-encode the
 * signature.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * SM3withSM2签名验签（默认用户ID），签名值为DER编码
 */
public class GMSSLSM2SignUtils {

    /**
     * Used with the BC provider name for the Signature lookup in both the signing and the
     * verifying path.
     */
    private static final String SM3_WITH_SM2 = "SM3withSM2";

    public static byte[] signByBC(PrivateKey privateKey, byte[] data) throws Exception {
        GMSSLPkiCryptoInit.init();
        Signature signature = Signature.getInstance(SM3_WITH_SM2, BouncyCastleProvider.PROVIDER_NAME);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public static String signByBC(PrivateKey privateKey, String base64Data) throws Exception {
        return Base64.toBase64String(signByBC(privateKey, Base64.decode(base64Data)));
    }

    /**
     * Any exception ends as false, the same result as a mismatched signature; a key that is not an
     * EC key is one such case.
     */
    public static boolean verifyByBC(PublicKey publicKey, byte[] data, byte[] sign) {
        try {
            GMSSLPkiCryptoInit.init();
            Signature signature = Signature.getInstance(SM3_WITH_SM2, BouncyCastleProvider.PROVIDER_NAME);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Malformed Base64 in either argument throws from the decode on this line instead of returning
     * false.
     */
    public static boolean verifyByBC(PublicKey publicKey, String base64Data, String base64Sign) {
        return verifyByBC(publicKey, Base64.decode(base64Data), Base64.decode(base64Sign));
    }
}
