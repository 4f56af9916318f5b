/*
 * Stand-in for the SM2 public key struct of the outside native crypto SDK (com.ralvalor.alg,
 * wrapped by 011's XdjaCryptoEx). Affine point coordinates, 32 bytes each, big-endian.
 */
package com.ralvalor.alg;

public class SM2PublicKey {
    public byte[] x = new byte[32];
    public byte[] y = new byte[32];
}
