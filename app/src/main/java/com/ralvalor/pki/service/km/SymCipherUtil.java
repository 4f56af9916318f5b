/*
 * Generates random AES session keys as raw bytes or Base64 text, with 128 bits as the default
 * length.
 */
package com.ralvalor.pki.service.km;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/***
 * @Description: 对称密钥生成算法工具类
 *
 */
public class SymCipherUtil {

    public static final Integer DEFAULT_SYM_CIPHER_LENGTH = 128;

    static {
        // Registers the BouncyCastle provider once per JVM if it is absent; the AES generator
        // below is requested without a provider name, so the first registered provider offering
        // AES is used.
        if (null == Security.getProvider("BC")) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /**
     * 对称密钥生成算法
     */
    public static byte[] generateSessionKey(int algLength) {
        KeyGenerator kGen;
        try {
            SecureRandom sr = new SecureRandom();
            kGen = KeyGenerator.getInstance("AES");
            // AES accepts 128, 192 or 256 bits; any other length fails here and is rethrown as a
            // RuntimeException. The default 128 yields a 16-byte key.
            kGen.init(algLength, sr);
            SecretKey sessionKey = kGen.generateKey();
            return sessionKey.getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("对称密钥生成失败", e);
        }

    }

    /**
     * 对称密钥生成算法
     */
    public static byte[] generateSessionKey() {
        return SymCipherUtil.generateSessionKey(DEFAULT_SYM_CIPHER_LENGTH);
    }

    /***
     * base64对称密钥生成算法
     * @param algLength
     * @return
     */
    public static String generateBase64SessionKey(int algLength) {
        try {
            return Base64.toBase64String(SymCipherUtil.generateSessionKey(algLength));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("对称密钥生成失败", e);
        }

    }

    /***
     * base64对称密钥生成算法
     * @return
     */
    public static String generateBase64SessionKey() {
        try {
            // 16 key bytes encode to a 24-character Base64 string; a failure from
            // generateSessionKey arrives already wrapped and is wrapped once more.
            return Base64.toBase64String(SymCipherUtil.generateSessionKey(DEFAULT_SYM_CIPHER_LENGTH));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("对称密钥生成失败", e);
        }

    }
}
