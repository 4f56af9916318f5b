/*
 * Generates RSA key pairs through the Bouncy Castle provider and stores them with the GMSSL RSA
 * hardware-write utility.
 */
package com.ralvalor.pki.common.cipher.hard.k70;

import com.ralvalor.pki.gmssl.core.utils.GMSSLRandomUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLRSAKeyUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaK70Strategy extends K70Strategy {

    @Override
    public KeyPair generateKeyPair(int keyLength) throws Exception {
        // Seeds the generator with 32 bytes from GMSSLRandomUtils, which this SecureRandom
        // constructor takes as its seed.
        SecureRandom secureRandom = new SecureRandom(GMSSLRandomUtils.generateRandom(32));
        // Bouncy Castle must be registered as a provider, or getInstance throws
        // NoSuchProviderException.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME);
        keyPairGenerator.initialize(keyLength, secureRandom);
        return keyPairGenerator.generateKeyPair();
    }

    @Override
    public boolean writeKeyPair(int keyIndex, String keyPwd, KeyPair keyPair, boolean idEncryption) throws Exception {
        // idEncryption is ignored, and the pair is written once at keyIndex.
        return GMSSLRSAKeyUtils.writeKeyPairToHardWare(keyIndex, keyPwd, keyPair);
    }
}
