/*
 * Helpers that strip leading zero bytes from an array and encode a BigInteger as exactly 32
 * unsigned bytes.
 */
package com.ralvalor.pki.gmssl.core.utils;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

/**
 * 字节数组工具
 */
public class GMSSLByteArrayUtils {

    /**
     * 去掉数组头部的0x00
     */
    public static byte[] filterByteArrayZeroInHead(byte[] bytes) {
        int start = 0;
        // Stops one short of the end, so an all-zero array keeps a single 0x00. For example,
        // {0,0,5} gives {5} and {0,0} gives {0}.
        while (start < bytes.length - 1 && bytes[start] == 0) {
            start++;
        }
        byte[] result = new byte[bytes.length - start];
        System.arraycopy(bytes, start, result, 0, result.length);
        return result;
    }

    /**
     * 无符号大整数转为32字节数组（不足左补0）
     */
    public static byte[] asUnsignedByteArray32(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}
