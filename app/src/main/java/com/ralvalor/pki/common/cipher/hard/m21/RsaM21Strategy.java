/*
 * Generates RSA key pairs for the M21 strategy in software with Bouncy Castle, using a
 * SecureRandom seeded from GMSSLRandomUtils.generateRandom(32).
 */
package com.ralvalor.pki.common.cipher.hard.m21;

import com.ralvalor.pki.gmssl.core.utils.GMSSLRandomUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaM21Strategy extends M21Strategy {

    @Override
    public KeyPair generateKeyPair(int keyLength) throws Exception {
        // 以密码卡随机数作为种子
        SecureRandom secureRandom = new SecureRandom(GMSSLRandomUtils.generateRandom(32));
        // The Bouncy Castle provider must be registered under its provider name, or getInstance
        // throws.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME);
        // keyLength is passed on unchecked, so 2048 gives a 2048-bit modulus.
        keyPairGenerator.initialize(keyLength, secureRandom);
        return keyPairGenerator.generateKeyPair();
    }
}
