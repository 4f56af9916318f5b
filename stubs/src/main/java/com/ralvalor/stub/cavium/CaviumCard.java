/*
 * Stand-in for the Cavium crypto accelerator card and its native driver library cavium_native,
 * which 005's JCaviumLib loads (JCrypto device JSJY05B_LIB with pkitool.ini JNIUse=JNI8) and which
 * cannot be had here. stubs/native/cavium_native.c forwards each native of JCaviumLib to the
 * static method of the same name here. The card does RSA signatures with the exponent and modulus
 * it is handed (mode 1 MD5withRSA, 2 SHA1withRSA, 6 PKCS#1 v1.5 over the data as given) in
 * software on bcprov 1.70; the context and digest calls, which JCaviumLib never makes, fail.
 */
package com.ralvalor.stub.cavium;

import java.math.BigInteger;

import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.GenericSigner;
import org.bouncycastle.crypto.signers.RSADigestSigner;

public final class CaviumCard {

    private static final long OK = 0;
    private static final long FAILED = 1;

    private CaviumCard() {
    }

    public static long nativeInitDriver() {
        return OK;
    }

    public static long deactivateDriver() {
        return OK;
    }

    public static double nativeAllocContext() {
        return -1;
    }

    public static long nativeFreeContext(double context) {
        return FAILED;
    }

    public static long nativeDigestProcess(byte[] indata, int indatalen, byte[] outdata, int[] outdatalen,
            int method) {
        return FAILED;
    }

    /** Signs indata with the private exponent and modulus; 0 on success. */
    public static long nativeRSASign(int mode, byte[] cipher, int clen, byte[] mod, int mlen, byte[] indata,
            int indatalen, byte[] outdata, int[] outdatalen) {
        try {
            Signer signer = signer(mode, true, new RSAKeyParameters(true, new BigInteger(1, mod),
                    new BigInteger(1, cipher)));
            signer.update(indata, 0, indatalen);
            byte[] sig = signer.generateSignature();
            if (sig.length > outdata.length) {
                return FAILED;
            }
            System.arraycopy(sig, 0, outdata, 0, sig.length);
            outdatalen[0] = sig.length;
            return OK;
        } catch (Exception e) {
            return FAILED;
        }
    }

    /** Checks the signature indata over md with the public exponent and modulus: 1 verified, 0 not. */
    public static long nativeRSAVerify(int mode, byte[] cipher, int clen, byte[] mod, int mlen, byte[] indata,
            int indatalen, byte[] md, int mdlen) {
        try {
            Signer signer = signer(mode, false, new RSAKeyParameters(false, new BigInteger(1, mod),
                    new BigInteger(1, cipher)));
            signer.update(md, 0, mdlen);
            byte[] sig = new byte[indatalen];
            System.arraycopy(indata, 0, sig, 0, indatalen);
            return signer.verifySignature(sig) ? 1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    private static Signer signer(int mode, boolean forSigning, RSAKeyParameters key) {
        Signer signer;
        if (mode == 1) {
            signer = new RSADigestSigner(new MD5Digest());
        } else if (mode == 2) {
            signer = new RSADigestSigner(new SHA1Digest());
        } else if (mode == 6) {
            signer = new GenericSigner(new PKCS1Encoding(new RSAEngine()), new NullDigest());
        } else {
            throw new IllegalArgumentException("mode " + mode);
        }
        signer.init(forSigning, key);
        return signer;
    }
}
