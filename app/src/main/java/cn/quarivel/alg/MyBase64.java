/*
 * Encodes bytes to Base64 chars with no line breaks, and decodes with the MIME decoder, which
 * skips characters outside the alphabet.
 */
package cn.quarivel.alg;

import java.util.Base64;

/**
 * Base64编码，解码时忽略换行
 */
public class MyBase64 {

	public static char[] toBASE64(byte[] data) {
		return Base64.getEncoder().encodeToString(data).toCharArray();
	}

	public static byte[] fromBASE64(char[] data) {
		return Base64.getMimeDecoder().decode(new String(data));
	}
}
