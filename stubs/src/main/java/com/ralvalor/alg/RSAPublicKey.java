/*
 * Stand-in for the RSA public key struct of the outside native crypto SDK (com.ralvalor.alg,
 * wrapped by 011's XdjaCryptoEx). Unsigned big-endian modulus m and public exponent e.
 */
package com.ralvalor.alg;

public class RSAPublicKey {
    public byte[] m;
    public byte[] e;
}
