/*
 * Small byte helpers: reading a byte as unsigned, keeping the low 8 bits of an int, and resizing
 * an array by left-padding or left-trimming.
 */
package com.ralvalor.pki.common.util;

/**
 * 字节工具
 */
public class ByteUtil {

    /**
     * 无符号字节转int(0~255)
     */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * int低8位转字节
     */
    public static byte intToByte(int i) {
        return (byte) i;
    }

    /**
     * 调整为指定长度：不足左补0，超出时去掉左侧多余字节
     */
    public static byte[] changeLength(byte[] bytes, int length) {
        byte[] result = new byte[length];
        // Keeps the rightmost bytes when shrinking and left-pads with zeros when growing: {1,2,3}
        // to length 2 gives {2,3}, and {1,2} to length 4 gives {0,0,1,2}.
        if (bytes.length >= length) {
            System.arraycopy(bytes, bytes.length - length, result, 0, length);
        } else {
            System.arraycopy(bytes, 0, result, length - bytes.length, bytes.length);
        }
        return result;
    }
}
