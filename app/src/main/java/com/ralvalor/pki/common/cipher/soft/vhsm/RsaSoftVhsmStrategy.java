/*
 * Supplies RSA key pairs of the requested length for the soft virtual HSM strategy, by delegating
 * generation to XdVhsmRsaCipher while inheriting certificate and request building.
 */
package com.ralvalor.pki.common.cipher.soft.vhsm;

import com.ralvalor.pki.common.vhsm.so.XdVhsmRsaCipher;

import java.security.KeyPair;

public class RsaSoftVhsmStrategy extends SoftVhsmStrategy {
    @Override
    public KeyPair generateKeyPair(int keyLen) throws Exception {
        return XdVhsmRsaCipher.generateRsaKeys(keyLen);
    }
}
