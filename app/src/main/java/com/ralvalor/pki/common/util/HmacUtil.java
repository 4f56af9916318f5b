/*
 * Computes HMAC-SHA256 over the UTF-8 bytes of data, keyed by the UTF-8 bytes of secret, and
 * returns the 32-byte tag as 64 lowercase hex characters.
 */
package com.ralvalor.pki.common.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

/**
 * HmacSHA256签名，结果为小写十六进制
 */
public class HmacUtil {

    private static final String HMAC_SHA256 = "HmacSHA256";

    public static String encrypt(String data, String secret) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
        return Hex.toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
