/*
 * Stores a key type plus either encoded bytes or a numeric device key id; the constructor not used
 * leaves the bytes null or the id 0, and only the type has a setter.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 密钥对象<br>
 * 软库密钥保存密钥类型和密钥编码（公钥为 SubjectPublicKeyInfo，私钥为 PKCS#8 或 SM2 私钥结构，
 * 对称密钥为原始数据）；硬件密钥保存密钥类型和设备中的密钥号。
 */
public class JKey {

	private String keyType;

	private byte[] key;

	private long keyID;

	public JKey() {
	}

	public JKey(String keyType, byte[] key) {
		this.keyType = keyType;
		this.key = key;
	}

	public JKey(String keyType, long keyID) {
		this.keyType = keyType;
		this.keyID = keyID;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public byte[] getKey() {
		return key;
	}

	public long getKeyID() {
		return keyID;
	}
}
