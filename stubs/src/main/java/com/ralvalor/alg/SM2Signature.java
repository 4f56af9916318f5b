/*
 * Stand-in for the SM2 signature struct of the outside native crypto SDK (com.ralvalor.alg,
 * wrapped by 011's XdjaCryptoEx). r and s, 32 bytes each, big-endian.
 */
package com.ralvalor.alg;

public class SM2Signature {
    public byte[] r = new byte[32];
    public byte[] s = new byte[32];
}
