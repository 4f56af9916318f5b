package com.ralvalor.pki.common.vhsm.so;

import org.bouncycastle.util.encoders.Base64;

public class XdVhsmShaCipher extends XdVhsmCipher {

    /**
     * 摘要算法
     *
     * @param digestType 摘要算法类型，0为SHA1，1为SHA256
     * @param sourceData 原文
     * @return 摘要
     */
    public static byte[] shaDigest(int digestType, byte[] sourceData) {
        XdVhsmShaDigest xdVhsmSha = new XdVhsmShaDigest(digestType);
        // Null sourceData throws here, before any hashing.
        xdVhsmSha.update(sourceData, 0, sourceData.length);
        // Sized by the digest itself, so empty input still gives a full-length result.
        byte[] out = new byte[xdVhsmSha.getDigestSize()];
        xdVhsmSha.doFinal(out, 0);
        return out;
    }

    /**
     * 摘要算法
     *
     * @param digestType         摘要算法类型，0为SHA1，1为SHA256
     * @param sourceBase64Encode 原文
     * @return 摘要
     */
    public static String shaDigest(int digestType, String sourceBase64Encode) {
        // Takes and returns Base64; malformed input makes the decoder throw.
        return Base64.toBase64String(shaDigest(digestType, Base64.decode(sourceBase64Encode)));
    }

    /**
     * 摘要算法
     *
     * @param sourceData 原文
     * @return 摘要
     */
    public static byte[] sha1Digest(byte[] sourceData) {
        // 0 is the SHA1 code from shaDigest's docs.
        return shaDigest(0, sourceData);
    }

    /**
     * 摘要算法
     *
     * @param sourceBase64Encode 原文
     * @return 摘要
     */
    public static String sha1Digest(String sourceBase64Encode) {
        return shaDigest(0, sourceBase64Encode);
    }

    /**
     * 摘要算法
     *
     * @param sourceData 原文
     * @return 摘要
     */
    public static byte[] sha256Digest(byte[] sourceData) {
        // 1 is the SHA256 code from those docs.
        return shaDigest(1, sourceData);
    }

    /**
     * 摘要算法
     *
     * @param sourceBase64Encode 原文
     * @return 摘要
     */
    public static String sha256Digest(String sourceBase64Encode) {
        return shaDigest(1, sourceBase64Encode);
    }
}
