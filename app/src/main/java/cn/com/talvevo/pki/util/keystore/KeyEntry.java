/*
 * Plain holder that pairs a key-store alias with its certificate and key; it does no checking, and
 * each field stays null until its setter is called.
 */
package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class KeyEntry {

	private String ailas;
	private X509Cert cert;
	private JKey key;
	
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
	public String getAilas() {
		return ailas;
	}
	public void setAilas(String ailas) {
		this.ailas = ailas;
	}
	
}
