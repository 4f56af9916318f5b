/*
 * Supplies SM2 key pairs for the soft virtual HSM strategy through GMSSLSM2KeyUtils, inheriting
 * certificate and signing-request building from SoftVhsmStrategy.
 */
package com.ralvalor.pki.common.cipher.soft.vhsm;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2KeyUtils;

import java.security.KeyPair;

public class Sm2SoftVhsmStrategy extends SoftVhsmStrategy{
    @Override
    public KeyPair generateKeyPair(int keyLen) throws Exception {
        return GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
    }
}
