/*
 * Response that holds a certificate serial, two PKCS#7 strings, an encrypted session key with its
 * algorithm name, and two encrypted private keys, all as plain strings. decodeBody copies each of
 * the seven tags into its field after the base fields are read, and encodeBody writes them back in
 * the same order. Tags and fields must stay paired one to one in both methods. Nothing here
 * decodes the Base64 or decrypts any key, so callers receive the raw text.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书下载响应：签名与加密证书（Base64 PKCS#7），以及加密证书的加密私钥
 */
public class CertMakeResponse extends Response {

	/**
	 * Spelled certSn, like CertHoldApplyAddResponse, and unlike the certSN tag of RABaseRequest.
	 */
	private static final String TAG_CERTSN = "certSn";
	private static final String TAG_P7B = "p7b";
	private static final String TAG_DOUBLEP7B = "doubleP7b";
	private static final String TAG_ENCRYPTEDSESSIONKEY = "encryptedSessionKey";
	private static final String TAG_SESSIONKEYALG = "sessionKeyAlg";
	private static final String TAG_ENCRYPTEDPRIVATEKEY = "encryptedPrivateKey";
	private static final String TAG_DOUBLEENCRYPTEDPRIVATEKEY = "doubleEncryptedPrivateKey";

	private String certSn = null;
	private String p7b = null;
	private String doubleP7b = null;
	/**
	 * The session key and its algorithm name are passed through exactly as received; this class
	 * does no key handling.
	 */
	private String encryptedSessionKey = null;
	private String sessionKeyAlg = null;
	private String encryptedPrivateKey = null;
	private String doubleEncryptedPrivateKey = null;

	public CertMakeResponse() {
	}

	public CertMakeResponse(Object response) {
		super.convertObject(response);
	}

	/**
	 * The base fields are decoded first; each field then takes whatever getBody returns for its
	 * tag, so callers should check for absent values.
	 */
	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		certSn = coder.getBody(TAG_CERTSN);
		p7b = coder.getBody(TAG_P7B);
		doubleP7b = coder.getBody(TAG_DOUBLEP7B);
		encryptedSessionKey = coder.getBody(TAG_ENCRYPTEDSESSIONKEY);
		sessionKeyAlg = coder.getBody(TAG_SESSIONKEYALG);
		encryptedPrivateKey = coder.getBody(TAG_ENCRYPTEDPRIVATEKEY);
		doubleEncryptedPrivateKey = coder.getBody(TAG_DOUBLEENCRYPTEDPRIVATEKEY);
	}

	/**
	 * Writes the tags in the same order decodeBody reads them.
	 */
	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_CERTSN, certSn);
		coder.putBody(TAG_P7B, p7b);
		coder.putBody(TAG_DOUBLEP7B, doubleP7b);
		coder.putBody(TAG_ENCRYPTEDSESSIONKEY, encryptedSessionKey);
		coder.putBody(TAG_SESSIONKEYALG, sessionKeyAlg);
		coder.putBody(TAG_ENCRYPTEDPRIVATEKEY, encryptedPrivateKey);
		coder.putBody(TAG_DOUBLEENCRYPTEDPRIVATEKEY, doubleEncryptedPrivateKey);
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getDoubleP7b() {
		return doubleP7b;
	}

	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getSessionKeyAlg() {
		return sessionKeyAlg;
	}

	public void setSessionKeyAlg(String sessionKeyAlg) {
		this.sessionKeyAlg = sessionKeyAlg;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}
}
