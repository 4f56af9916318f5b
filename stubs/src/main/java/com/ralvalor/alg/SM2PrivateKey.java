/*
 * Stand-in for the SM2 private key struct of the outside native crypto SDK (com.ralvalor.alg,
 * wrapped by 011's XdjaCryptoEx). The scalar d, 32 bytes, big-endian.
 */
package com.ralvalor.alg;

public class SM2PrivateKey {
    public byte[] d = new byte[32];
}
