/*
 * Exercises XdjaCryptoEx with keys generated into caller-supplied SM2 key objects. It covers SM2
 * signing with a user ID, a tampered signature and the ASN.1 signature form, then SM4 in ECB with
 * and without PKCS#7 padding and SM2 encryption. Last, a SHA-1 digest runs through the init,
 * update and final handle calls and is compared with the JDK's digest.
 */
package com.ralvalor.alg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class XdjaCryptoExTest {

    private static final byte[] ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] DATA = "message to sign".getBytes(StandardCharsets.UTF_8);

    private final XdjaCryptoEx crypto = new XdjaCryptoEx();

    @Test
    public void sm2SignaturesVerifyAndATamperedOneFails() {
        SM2PublicKey pub = new SM2PublicKey();
        SM2PrivateKey priv = new SM2PrivateKey();
        assertTrue(crypto.sm2Genkey(pub, priv));
        assertTrue(crypto.sm2CheckKey(pub, priv));

        SM2Signature sig = crypto.sm2Sign(pub, priv, ID, ID.length, DATA, DATA.length);
        assertTrue(crypto.sm2Verify(pub, ID, ID.length, DATA, DATA.length, sig));

        // Flipping the low bit of the last byte of s must make verification fail and leave a
        // nonzero error code.
        sig.s[31] ^= 1;
        assertFalse(crypto.sm2Verify(pub, ID, ID.length, DATA, DATA.length, sig));
        assertTrue(crypto.getErrorCode() != 0);

        // Signing here passes null for the public key; after conversion to ASN.1 and back, the
        // signature still verifies.
        byte[] asn1 = crypto.sm2SignatureToAsn1(crypto.sm2Sign(null, priv, ID, ID.length, DATA, DATA.length));
        assertTrue(crypto.sm2Verify(pub, ID, ID.length, DATA, DATA.length, crypto.asn1ToSM2Signature(asn1, asn1.length)));
    }

    @Test
    public void sm4AndSm2EncryptionRoundTrip() {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] block = "sixteen byte blk".getBytes(StandardCharsets.US_ASCII);

        // Mode flag 1 encrypts and 0 decrypts, as the round trip shows; one 16-byte block stays 16
        // bytes.
        byte[] enc = crypto.sm4Ecb(key, 1, block.length, block);
        assertEquals(16, enc.length);
        assertArrayEquals(block, crypto.sm4Ecb(key, 0, enc.length, enc));

        byte[] padded = crypto.sm4PaddingEcb(key, 1, XdjaCrypto.XALG_PADDING_PKCS7, DATA.length, DATA);
        // DATA is 15 bytes, so PKCS#7 adds one byte to fill one block, and unpadded ECB on those
        // 15 bytes returns null.
        assertEquals(16, padded.length);
        assertArrayEquals(DATA, crypto.sm4PaddingEcb(key, 0, XdjaCrypto.XALG_PADDING_PKCS7, padded.length, padded));
        assertNull(crypto.sm4Ecb(key, 1, DATA.length, DATA));

        SM2PublicKey pub = new SM2PublicKey();
        SM2PrivateKey priv = new SM2PrivateKey();
        crypto.sm2Genkey(pub, priv);
        byte[] cipher = crypto.sm2Encrypt(pub, DATA, DATA.length);
        // SM2 ciphertext adds a 65-byte point and a 32-byte digest to the plaintext: 15 + 97 = 112
        // bytes.
        assertEquals(DATA.length + 97, cipher.length);
        assertArrayEquals(DATA, crypto.sm2Decrypt(priv, cipher, cipher.length));
    }

    /** A SHA-1 digest is its own 20 bytes, not a zero-padded 32-byte buffer. */
    @Test
    public void sha1DigestHasItsOwnLength() throws Exception {
        long[] handle = crypto.digestInit(XdjaCrypto.XALG_SHA1);
        assertTrue(crypto.digestUpdate(handle, XdjaCrypto.XALG_SHA1, DATA, DATA.length));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), crypto.digestFinal(handle, XdjaCrypto.XALG_SHA1));
    }
}
