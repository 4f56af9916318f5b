/*
 * Generates SM2 key pairs for the M21 strategy with Bouncy Castle's EC generator on the curve
 * named by GMSSLX509Utils.ECC_SM2_NAME, seeded the same way as the RSA variant.
 */
package com.ralvalor.pki.common.cipher.hard.m21;

import com.ralvalor.pki.gmssl.core.utils.GMSSLRandomUtils;
import com.ralvalor.pki.gmssl.core.utils.GMSSLX509Utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Sm2M21Strategy extends M21Strategy {

    @Override
    public KeyPair generateKeyPair(int keyLength) throws Exception {
        // 以密码卡随机数作为种子，曲线固定为sm2p256v1，keyLength不参与
        SecureRandom secureRandom = new SecureRandom(GMSSLRandomUtils.generateRandom(32));
        // The JCA algorithm is EC, so the keys report EC as their algorithm name, which
        // KeyAlgEnum.get maps to SM2.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME);
        // A curve name that the provider does not know makes initialize throw.
        keyPairGenerator.initialize(new ECGenParameterSpec(GMSSLX509Utils.ECC_SM2_NAME), secureRandom);
        return keyPairGenerator.generateKeyPair();
    }
}
