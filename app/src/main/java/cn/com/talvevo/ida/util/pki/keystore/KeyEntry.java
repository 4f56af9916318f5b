/*
 * Mutable bean that pairs an alias with a private key and a certificate; every field starts null,
 * and no setter checks its argument or whether the key and certificate match.
 */
package cn.com.talvevo.ida.util.pki.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 密码库中的一个密钥条目：别名、私钥和证书
 */
public class KeyEntry {
	private String ailas;

	private X509Cert cert;

	private JKey key;

	public String getAilas() {
		return ailas;
	}

	public void setAilas(String ailas) {
		this.ailas = ailas;
	}

	public X509Cert getCert() {
		return cert;
	}

	public void setCert(X509Cert cert) {
		this.cert = cert;
	}

	public JKey getKey() {
		return key;
	}

	public void setKey(JKey key) {
		this.key = key;
	}
}
