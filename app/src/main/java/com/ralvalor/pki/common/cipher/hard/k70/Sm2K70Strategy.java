/*
 * Generates SM2 key pairs on the sm2p256v1 curve through Bouncy Castle and writes each pair to the
 * hardware key index twice.
 */
package com.ralvalor.pki.common.cipher.hard.k70;

import com.ralvalor.pki.gmssl.core.utils.GMSSLRandomUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLECKeyUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Sm2K70Strategy extends K70Strategy {

    @Override
    public KeyPair generateKeyPair(int keyLength) throws Exception {
        // 以随机数作为种子，曲线固定为sm2p256v1，keyLength不参与
        SecureRandom secureRandom = new SecureRandom(GMSSLRandomUtils.generateRandom(32));
        // Bouncy Castle must be registered as a provider, or getInstance throws
        // NoSuchProviderException.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME);
        keyPairGenerator.initialize(new ECGenParameterSpec("sm2p256v1"), secureRandom);
        return keyPairGenerator.generateKeyPair();
    }

    @Override
    public boolean writeKeyPair(int keyIndex, String keyPwd, KeyPair keyPair, boolean idEncryption) throws Exception {
        // Writes the pair first with the last flag true, then with false. M21Strategy fills that
        // position with idEncryption, so both roles are stored and this method's own idEncryption
        // is ignored. Only the second call's result is returned, though an exception from either
        // call still propagates.
        GMSSLECKeyUtils.writeKeyPairToHardWare(keyIndex, keyPwd, keyPair, true);
        return GMSSLECKeyUtils.writeKeyPairToHardWare(keyIndex, keyPwd, keyPair, false);
    }
}
