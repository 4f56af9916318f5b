/*
 * Stand-in for the RSA private key struct of the outside native crypto SDK (com.ralvalor.alg,
 * wrapped by 011's XdjaCryptoEx). Unsigned big-endian CRT components.
 */
package com.ralvalor.alg;

public class RSAPrivateKey {
    public byte[] m;
    public byte[] e;
    public byte[] d;
    public byte[] p;
    public byte[] q;
    public byte[] dp;
    public byte[] dq;
    public byte[] qinv;
}
