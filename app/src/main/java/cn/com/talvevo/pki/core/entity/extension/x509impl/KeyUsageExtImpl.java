package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

/**
 * KeyUsageExt 为标准扩展项keyUsage的实现类，描述了证书中公钥的用途。
 * <ul>
 * <li>密钥用法的选项，请参见本类的“静态常量” 中的 TAG_“XXX”</li>
 * </ul>
 * 用法示例：<br/>
 * <code>
 * KeyUsageExtImpl ku = new KeyUsageExtImpl();<br/>
 * ku.addKeyUsage( KeyUsageExtImpl.TAG_CRL_SIGN );<br/>
 * </code>
 * <p/>
 * 
 * 
 */
public class KeyUsageExtImpl extends AbstractExten {

	/**
	 * Each value is a bit position within the keyUsageTag mask passed to KeyUsage. Decipher only
	 * uses bit 15, which is the high bit of the second byte.
	 */
	public final static int TAG_DIGITAL_SIGNATURE = 7;
	public final static int TAG_NON_REPUDIATION = 6;
	public final static int TAG_KEY_ENCIPHERMENT = 5;
	public final static int TAG_DATA_ENCIPHERMENT = 4;
	public final static int TAG_KEY_AGREEMENT = 3;
	public final static int TAG_KEY_CERT_SIGN = 2;
	public final static int TAG_CRL_SIGN = 1;
	public final static int TAG_ENCIPHER_ONLY = 0;
	public final static int TAG_DECIPHER_ONLY = 15;
	/**
	 * The order follows the indexes of KeyUsage.getKeyUsage(). For example, entry 0
	 * (digitalSignature) maps to bit 7 and entry 8 maps to bit 15.
	 */
	private final static int[] KEY_USAGE_TAGS = new int[]{TAG_DIGITAL_SIGNATURE, TAG_NON_REPUDIATION,
		TAG_KEY_ENCIPHERMENT, TAG_DATA_ENCIPHERMENT, TAG_KEY_AGREEMENT, TAG_KEY_CERT_SIGN, TAG_CRL_SIGN, TAG_ENCIPHER_ONLY,
		TAG_DECIPHER_ONLY};

	private int keyUsageTag = 0;

	/**
	 * 普通方法
	 */
	public KeyUsageExtImpl() {
		super.setOID(X509Extensions.KeyUsage.getId());
		this.keyUsageTag = 0;
	}

	/**
	 * 派生方法
	 * 
	 * @param keyUsageTag 密钥用法标记
	 */
	public KeyUsageExtImpl(int keyUsageTag) {
		super.setOID(X509Extensions.KeyUsage.getId());
		this.keyUsageTag = keyUsageTag;
	}

	/**
	 * 根据<code>DERBitString</code>派生而来.
	 * 
	 * @param derKeyUsage DERBitString
	 */
	public KeyUsageExtImpl(DERBitString derKeyUsage) {
		this();
		boolean[] keyUsageTages = new KeyUsage(derKeyUsage).getKeyUsage();
		for (int i = 0; i < keyUsageTages.length; i++) {
			if (keyUsageTages[i]) {
				// For example, a true flag at index 0 sets 1<<7 = 0x80.
				keyUsageTag |= (1 << KEY_USAGE_TAGS[i]);
			}
		}
	}

	/**
	 * 用于密钥用法的添加.
	 * 
	 * @param keyUsage 密钥用法
	 * @throws IllegalArgumentException 密钥用法非法
	 * @see #KEY_USAGE_TAGS
	 */
	public void addKeyUsage(int keyUsage) {
		// Only bit positions 0 to 7 and 15 are valid; positions 8 to 14 are not defined for key
		// usage and are rejected.
		if ((keyUsage < 0) || (keyUsage > 7 && keyUsage != 15))
			throw new IllegalArgumentException("Invalid key usage tag.");

		this.keyUsageTag |= (1 << keyUsage);
	}

	/**
	 * 用于密钥用法的添加.
	 * 
	 * @param keyUsages 密钥用法
	 * @throws IllegalArgumentException 密钥用法非法
	 * @see #KEY_USAGE_TAGS
	 * @see #addKeyUsage(int)
	 */
	public void addkeyUsage(int[] keyUsages) {
		// Values are added one at a time, so an invalid entry throws after the earlier entries
		// have already been set.
		for (int i = 0; i < keyUsages.length; i++)
			addKeyUsage(keyUsages[i]);
	}

	/**
	 * 将密钥用法进行DER编码
	 * 
	 * @return byte[] DER编码后的密钥用法
	 * @see #TAG_KEY_AGREEMENT
	 * @see #TAG_DATA_ENCIPHERMENT
	 * @see #TAG_NON_REPUDIATION
	 * @see #TAG_KEY_CERT_SIGN
	 * @see #TAG_DECIPHER_ONLY
	 * @see #TAG_ENCIPHER_ONLY
	 * @see #TAG_CRL_SIGN
	 * @see #TAG_KEY_ENCIPHERMENT
	 * @see #TAG_DIGITAL_SIGNATURE
	 */
	public byte[] derEncode() {
		KeyUsage keyUsage = new KeyUsage(keyUsageTag);
		DEROctetString octetValue = new DEROctetString(keyUsage.getDERObject());
		return octetValue.getOctets();
	}

	/**
	 * 返回密钥用法
	 * 
	 * @return permission 密钥用法
	 * @see #TAG_KEY_AGREEMENT
	 * @see #TAG_DATA_ENCIPHERMENT
	 * @see #TAG_NON_REPUDIATION
	 * @see #TAG_KEY_CERT_SIGN
	 * @see #TAG_DECIPHER_ONLY
	 * @see #TAG_ENCIPHER_ONLY
	 * @see #TAG_CRL_SIGN
	 * @see #TAG_KEY_ENCIPHERMENT
	 * @see #TAG_DIGITAL_SIGNATURE
	 */
	public boolean[] getKeyUsages() {
		return new KeyUsage(keyUsageTag).getKeyUsage();
	}

	/**
	 * 判断是否有该用法.
	 * 
	 * @param keyUsage 密钥用法
	 * @throws IllegalArgumentException 密钥用法非法
	 * @return 是否有该用法
	 * @see #TAG_KEY_AGREEMENT
	 * @see #TAG_DATA_ENCIPHERMENT
	 * @see #TAG_NON_REPUDIATION
	 * @see #TAG_KEY_CERT_SIGN
	 * @see #TAG_DECIPHER_ONLY
	 * @see #TAG_ENCIPHER_ONLY
	 * @see #TAG_CRL_SIGN
	 * @see #TAG_KEY_ENCIPHERMENT
	 * @see #TAG_DIGITAL_SIGNATURE
	 */
	public boolean hasKeyUsage(int keyUsage) {
		if ((keyUsage < 0) || (keyUsage > 7 && keyUsage != 15)) {
			throw new IllegalArgumentException("invalid key usage tag.");
		}

		// The tag is a bit position, not a mask. For example, TAG_CRL_SIGN tests 1<<1.
		int tag = this.keyUsageTag & (1 << keyUsage);
		return tag == 0 ? false : true;
	}

}
