/*
 * Signs and verifies data through the BC provider with whatever signature algorithm name the
 * caller passes, on byte arrays or Base64 strings. The String overloads decode Base64, call the
 * byte overloads and, for signing, Base64-encode the result. Each byte-level method calls
 * GMSSLPkiCryptoInit.init() before the provider is looked up by name.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * RSA签名验签，algName如sha256WithRSA
 */
public class GMSSLRSASignUtils {

    /**
     * Nothing is caught here, so an unknown algorithm name, a failed provider lookup or a key that
     * does not fit the algorithm reaches the caller as an exception.
     */
    public static byte[] signByBC(String algName, PrivateKey privateKey, byte[] data) throws Exception {
        GMSSLPkiCryptoInit.init();
        Signature signature = Signature.getInstance(algName, BouncyCastleProvider.PROVIDER_NAME);
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public static String signByBC(String algName, PrivateKey privateKey, String base64Data) throws Exception {
        return Base64.toBase64String(signByBC(algName, privateKey, Base64.decode(base64Data)));
    }

    /**
     * Returns false both for a signature that does not match and for any exception, such as a bad
     * algorithm name or the wrong key type, so the result alone cannot tell these cases apart.
     */
    public static boolean verifyByBC(String algName, PublicKey publicKey, byte[] data, byte[] sign) {
        try {
            GMSSLPkiCryptoInit.init();
            Signature signature = Signature.getInstance(algName, BouncyCastleProvider.PROVIDER_NAME);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Base64 decoding runs outside the try block of the byte overload, so malformed Base64 throws
     * here instead of returning false.
     */
    public static boolean verifyByBC(String algName, PublicKey publicKey, String base64Data, String base64Sign) {
        return verifyByBC(algName, publicKey, Base64.decode(base64Data), Base64.decode(base64Sign));
    }
}
