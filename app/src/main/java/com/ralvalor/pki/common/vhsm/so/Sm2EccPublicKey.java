/*
 * Holds an SM2 point's x and y arrays exactly as given, without copying.
 */
package com.ralvalor.pki.common.vhsm.so;

/**
 * SM2公钥点坐标
 */
public class Sm2EccPublicKey {

    public byte[] x;
    public byte[] y;

    public Sm2EccPublicKey(byte[] x, byte[] y) {
        this.x = x;
        this.y = y;
    }
}
