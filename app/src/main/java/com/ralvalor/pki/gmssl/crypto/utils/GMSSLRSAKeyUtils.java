/*
 * Generates RSA key pairs in software through Bouncy Castle and writes them to the opened cipher
 * card.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * RSA密钥工具
 */
public class GMSSLRSAKeyUtils {

    public static KeyPair generateKeyPairByBC(int keyLength) throws NoSuchProviderException, NoSuchAlgorithmException {
        // The provider must be registered before getInstance asks for it by name, or
        // NoSuchProviderException is thrown.
        GMSSLPkiCryptoInit.init();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME);
        generator.initialize(keyLength);
        return generator.generateKeyPair();
    }

    /**
     * 将RSA密钥对写入已打开密码卡的keyIndex容器
     */
    public static boolean writeKeyPairToHardWare(int keyIndex, String keyPwd, KeyPair keyPair) {
        CipherCard card = GMSSLPkiCryptoInit.getOpenedCard();
        // Always uses the signing slot (isEncrypt false). A false result also covers the case
        // where no card is open.
        return card != null && card.writeKeyPair(keyIndex, keyPwd, keyPair, false);
    }
}
