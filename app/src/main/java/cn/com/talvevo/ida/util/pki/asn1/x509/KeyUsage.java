/*
 * Wraps a key usage bit string, built either from an OR of the flag constants or from another bit
 * string. getKeyUsage decodes it back to nine booleans.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERBitString;

/**
 * 密钥用法 KeyUsage ::= BIT STRING。本类取代 asn1 模块中 BouncyCastle 的同名类（已从重定位的 jar 中
 * 移除），成员与其一致，另有 getKeyUsage()：按位序给出 9 个用法标志。
 */
public class KeyUsage extends DERBitString {
	/**
	 * Bit 0 of a DER bit string is the high bit of the first byte, so digitalSignature is 0x80.
	 * decipherOnly is bit 8, the high bit of the second byte, written here as 1 << 15.
	 */
	public static final int digitalSignature = (1 << 7);
	public static final int nonRepudiation = (1 << 6);
	public static final int keyEncipherment = (1 << 5);
	public static final int dataEncipherment = (1 << 4);
	public static final int keyAgreement = (1 << 3);
	public static final int keyCertSign = (1 << 2);
	public static final int cRLSign = (1 << 1);
	public static final int encipherOnly = (1 << 0);
	public static final int decipherOnly = (1 << 15);

	public static DERBitString getInstance(Object obj) {
		if (obj instanceof KeyUsage) {
			return (KeyUsage) obj;
		}
		// An extension's value is unwrapped to its inner object before the bit string is read.
		if (obj instanceof X509Extension) {
			return new KeyUsage(DERBitString.getInstance(X509Extension.convertValueToObject((X509Extension) obj)));
		}
		return new KeyUsage(DERBitString.getInstance(obj));
	}

	/** usage：上面常量的按位或 */
	public KeyUsage(int usage) {
		super(getBytes(usage), getPadBits(usage));
	}

	public KeyUsage(DERBitString usage) {
		super(usage.getBytes(), usage.getPadBits());
	}

	/**
	 * 用法标志，下标 0 到 8 依次为 digitalSignature, nonRepudiation, keyEncipherment,
	 * dataEncipherment, keyAgreement, keyCertSign, cRLSign, encipherOnly, decipherOnly
	 */
	public boolean[] getKeyUsage() {
		byte[] bytes = getBytes();
		boolean[] usage = new boolean[9];
		for (int i = 0; i < usage.length; i++) {
			// Flag i sits in byte i / 8 under mask 0x80 >>> (i % 8); for i = 8 that is bytes[1] &
			// 0x80. A flag whose byte is missing, as in a one-byte string, reads as false.
			usage[i] = i / 8 < bytes.length && (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;
		}
		return usage;
	}

	public String toString() {
		byte[] bytes = getBytes();
		if (bytes.length == 1) {
			return "KeyUsage: 0x" + Integer.toHexString(bytes[0] & 0xff);
		}
		// Two bytes print with the second byte as the high byte. For example, bytes 0x86 and 0x80
		// print as 0x8086.
		return "KeyUsage: 0x" + Integer.toHexString((bytes[1] & 0xff) << 8 | (bytes[0] & 0xff));
	}
}
