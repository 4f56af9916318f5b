/*
 * Static SM4 helpers in ECB mode that call the native sm4Ecb and sm4PaddingEcb through
 * xdjaCryptoEx. modeType 1 encrypts and 0 decrypts. paddingType 0 is handled in Java with PKCS5
 * padding around unpadded ECB, and any other paddingType is passed to sm4PaddingEcb. String
 * overloads take and return Base64. The deprecated pair hides 32 zero bytes in front of the
 * plaintext.
 */
package com.ralvalor.pki.common.vhsm.so;

import java.util.Arrays;

import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.util.encoders.Base64;

public class XdVhsmSm4Cipher extends XdVhsmCipher {

    /**
     * Adds no padding; the full data length is passed to the native call as given.
     */
    private static byte[] sm4EcbWithNoPadding(byte[] sessionKey, int modeType, byte[] data) {
        byte[] bytes = xdjaCryptoEx.sm4Ecb(sessionKey, modeType, data.length, data);
        return bytes;
    }

    public static byte[] sm4EcbEncryptWithNoPadding(byte[] sessionKey, byte[] data) {
        return sm4EcbWithNoPadding(sessionKey, 1, data);
    }

    public static byte[] sm4EcbDecryptWithNoPadding(byte[] sessionKey, byte[] encData) {
        return sm4EcbWithNoPadding(sessionKey, 0, encData);
    }

    public static byte[] sm4EcbWithPadding(byte[] sessionKey, int modeType, int paddingType, byte[] data) {
        // Only paddingType 0 stays in Java; the other values are left to the native padding
        // routine.
        if (0 == paddingType) {
            return sm4EcbWithPKCS5Padding(sessionKey, modeType, data);
        }
        return xdjaCryptoEx.sm4PaddingEcb(sessionKey, modeType, paddingType, data.length, data);
    }

    private static byte[] sm4EcbWithPKCS5Padding(byte[] sessionKey, int modeType, byte[] data) {
        // The plaintext is padded before encryption, and padding is removed after decryption. Any
        // modeType other than 0 or 1 throws.
        if (modeType == 1) {// encrypt
            data = PaddingUtils.paddingWithPKCS5(data);
            return sm4EcbWithNoPadding(sessionKey, 1, data);
        } else if (modeType == 0) {// decrypt
            byte[] msg = sm4EcbWithNoPadding(sessionKey, 0, data);
            return PaddingUtils.unPadding(msg);
        } else {
            throw new RuntimeOperatorException("modeType not encrypt or decrypt: " + modeType);
        }
    }

    public static byte[] sm4EcbEncryptWithPKCS5Padding(byte[] sessionKey, byte[] data) {
        return sm4EcbWithPadding(sessionKey, 1, 0, data);
    }

    public static byte[] sm4EcbDecryptWithPKCS5Padding(byte[] sessionKey, byte[] data) {
        return sm4EcbWithPadding(sessionKey, 0, 0, data);
    }

    public static String sm4EcbEncryptWithPKCS5Padding(String base64Key, String base64Data) {
        byte[] encData = sm4EcbWithPadding(Base64.decode(base64Key), 1, 0, Base64.decode(base64Data));
        return Base64.toBase64String(encData);
    }

    public static String sm4EcbDecryptWithPKCS5Padding(String base64Key, String base64EncData) {
        byte[] data = sm4EcbWithPadding(Base64.decode(base64Key), 0, 0, Base64.decode(base64EncData));
        // The plaintext bytes are turned into text with the platform default charset.
        return new String(data);
    }

    /**
     * 此方式使用与兼容sqy-4.2d vhsm加密结果
     */
    @Deprecated
    public static byte[] sm4EcbEncryptComPatibleSQY42D(byte[] sessionKey, byte[] data) {
        // A block of 32 zero bytes goes before the data, so 16 bytes of input are encrypted as 48.
        byte[] msgData = new byte[data.length + 32];
        Arrays.fill(msgData, 0, 32, (byte) 0);
        System.arraycopy(data, 0, msgData, 32, data.length);
        return sm4EcbWithNoPadding(sessionKey, 1, msgData);
    }

    /**
     * @see XdVhsmSm4Cipher#sm4EcbEncryptComPatibleSQY42D
     */
    @Deprecated
    public static byte[] sm4EcbDecryptComPatibleSQY42D(byte[] sessionKey, byte[] encData) {
        byte[] encMsg = sm4EcbDecryptWithNoPadding(sessionKey, encData);
        // The first 32 decrypted bytes are dropped. Input shorter than 32 bytes makes the length
        // negative and the array allocation throws.
        byte[] msg = new byte[encData.length - 32];
        System.arraycopy(encMsg, 32, msg, 0, msg.length);
        return msg;
    }
}
