/*
 * Generates a new SM2 key pair after GMSSLPkiCryptoInit.init() has run, using a BC "EC" key-pair
 * generator set up with the named curve held in GMSSLX509Utils.ECC_SM2_NAME.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import com.ralvalor.pki.gmssl.core.utils.GMSSLX509Utils;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM2密钥工具
 */
public class GMSSLSM2KeyUtils {

    public static KeyPair generateSM2KeyPairByBC() throws Exception {
        GMSSLPkiCryptoInit.init();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BouncyCastleProvider.PROVIDER_NAME);
        generator.initialize(new ECGenParameterSpec(GMSSLX509Utils.ECC_SM2_NAME));
        return generator.generateKeyPair();
    }
}
