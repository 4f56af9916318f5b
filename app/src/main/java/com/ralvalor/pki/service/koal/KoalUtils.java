package com.ralvalor.pki.service.koal;

import java.security.PublicKey;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * Helpers for the HTTP CA (ca.flag=2) requests that KoalCert builds.
 */
public class KoalUtils {

    /**
     * The certificate id (cid) the HTTP CA files an application and a revocation under: the
     * SHA-1 of the key's bits (the key identifier of RFC 5280 4.2.1.2, method 1), in lower-case
     * hex, so the same key always gives the same cid.
     */
    public static String generateCid(PublicKey publicKey) {
        // getEncoded() returns the DER SubjectPublicKeyInfo. Only the BIT STRING contents are
        // hashed, without the algorithm identifier.
        byte[] keyBits = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()).getPublicKeyData().getBytes();
        return Hex.toHexString(DigestUtil.sha1(keyBits));
    }
}
