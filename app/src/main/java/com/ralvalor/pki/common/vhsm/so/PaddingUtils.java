/*
 * Pads and unpads byte arrays, and signals malformed input with RuntimeOperatorException.
 */
package com.ralvalor.pki.common.vhsm.so;

import java.util.Arrays;

import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 填充工具：SM4分组(16字节)的PKCS5填充与去填充，RSA私钥运算前的PKCS1(类型1)填充
 */
public class PaddingUtils {

    private static final int BLOCK_SIZE = 16;

    public static byte[] paddingWithPKCS5(byte[] data) {
        // Padding is 1 to 16 bytes: 13 bytes gain three 0x03 bytes, while 16 bytes gain a full
        // block of 0x10.
        int padding = BLOCK_SIZE - data.length % BLOCK_SIZE;
        byte[] result = Arrays.copyOf(data, data.length + padding);
        Arrays.fill(result, data.length, result.length, (byte) padding);
        return result;
    }

    public static byte[] unPadding(byte[] data) {
        // The pad length comes from the last byte; an empty array reads as 0 and is rejected.
        int padding = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
        if (padding < 1 || padding > BLOCK_SIZE || padding > data.length) {
            throw new RuntimeOperatorException("padding error");
        }
        return Arrays.copyOf(data, data.length - padding);
    }

    /**
     * 00 01 FF..FF 00 || data，总长度为blockLen
     */
    public static byte[] paddingWithBlockLen(byte[] data, int blockLen) {
        // The 11 bytes cover 00, 01, at least eight FF bytes and the 00 separator.
        if (data.length > blockLen - 11) {
            throw new RuntimeOperatorException("data too long for block: " + data.length);
        }
        byte[] block = new byte[blockLen];
        block[1] = 0x01;
        // For blockLen 128 and 51 data bytes, FF fills indexes 2 to 75, index 76 stays 0 as the
        // separator, and the data starts at 77; index 0 also keeps its default 0.
        Arrays.fill(block, 2, blockLen - data.length - 1, (byte) 0xFF);
        System.arraycopy(data, 0, block, blockLen - data.length, data.length);
        return block;
    }
}
