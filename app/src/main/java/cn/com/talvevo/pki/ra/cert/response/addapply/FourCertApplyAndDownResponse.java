/*
 * Holds the RSA side of a combined apply-and-download reply: a signing certificate and a second
 * certificate, with their serial numbers, P7B chains, encrypted session keys and encrypted private
 * keys. It also keeps one algorithm and padding pair for the session key. Every value is a plain
 * String with a getter and a setter. The class declares no XML tags and no encode or decode
 * override, so here these twelve values are filled and read only through the accessors.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.ra.cert.response.ums.CertApplyAndDownResponse;

/**
 * Most items come in two fields. The plain one belongs to the signing certificate and the Double
 * one to the encryption certificate, as the field comments state.
 */
public class FourCertApplyAndDownResponse extends CertApplyAndDownResponse  {

	/**
	 * RA申请返回的RSA签名证书
	 */
	private String rsaCert;
	/**
	 * RA申请返回的RSA加密证书
	 */
	private String rsaDoubleCert;
	/**
	 * RA申请返回的RSA签名证书序列号
	 */
	private String rsaCertSn;
	/**
	 * RA申请返回的RSA加密证书序列号
	 */
	private String rsaDoubleCertSn;
	/**
	 * RA申请返回的RSA签名证书链
	 */
	private String rsaP7b;
	/**
	 * RA申请返回的RSA加密证书链
	 */
	private String rsaDoubleP7b;
	/**
	 * RA申请返回的RSA数字信封
	 */
	private String rsaEncryptedSessionKey;
	/**
	 * RA申请返回的RSA双加密数字信封
	 */
	private String rsaDoubleEncryptedSessionKey;
	/**
	 * RA申请返回的会话密钥算法
	 */
	private String rsaSessionKeyAlg;
	/**
	 * RA申请返回的会话密钥填充模式
	 */
	private String rsaSessionKeyPad;
	/**
	 * RA申请返回的RSA密钥
	 */
	private String rsaEncryptedPrivateKey;
	/**
	 * RA申请返回的RSA双加密密钥
	 */
	private String rsaDoubleEncryptedPrivateKey;
	/**
	 * 获取RA申请返回的RSA签名证书
	 * @return
	 */
	public String getRsaCert() {
		return rsaCert;
	}
	/**
	 * 设置RA申请返回的RSA签名证书
	 */
	public void setRsaCert(String rsaCert) {
		this.rsaCert = rsaCert;
	}
	/**
	 * 获取RA申请返回的RSA加密证书
	 * @return
	 */
	public String getRsaDoubleCert() {
		return rsaDoubleCert;
	}
	/**
	 * 设置RA申请返回的RSA加密证书
	 */
	public void setRsaDoubleCert(String rsaDoubleCert) {
		this.rsaDoubleCert = rsaDoubleCert;
	}
	/**
	 * 获取RA申请返回的RSA签名证书序列号
	 * @return
	 */
	public String getRsaCertSn() {
		return rsaCertSn;
	}
	/**
	 * 设置RA申请返回的RSA签名证书序列号
	 */
	public void setRsaCertSn(String rsaCertSn) {
		this.rsaCertSn = rsaCertSn;
	}
	/**
	 * 获取RA申请返回的RSA加密证书序列号
	 * @return
	 */
	public String getRsaDoubleCertSn() {
		return rsaDoubleCertSn;
	}
	/**
	 * 设置RA申请返回的RSA加密证书序列号
	 */
	public void setRsaDoubleCertSn(String rsaDoubleCertSn) {
		this.rsaDoubleCertSn = rsaDoubleCertSn;
	}
	/**
	 * 获取RA申请返回的RSA签名证书链
	 * @return
	 */
	public String getRsaP7b() {
		return rsaP7b;
	}
	/**
	 * 设置RA申请返回的RSA签名证书链
	 */
	public void setRsaP7b(String rsaP7b) {
		this.rsaP7b = rsaP7b;
	}
	/**
	 * 获取RA申请返回的RSA加密证书链
	 * @return
	 */
	public String getRsaDoubleP7b() {
		return rsaDoubleP7b;
	}
	/**
	 * 设置RA申请返回的RSA加密证书链
	 */
	public void setRsaDoubleP7b(String rsaDoubleP7b) {
		this.rsaDoubleP7b = rsaDoubleP7b;
	}
	/**
	 * 获取RA申请返回的RSA数字信封
	 * @return
	 */
	public String getRsaEncryptedSessionKey() {
		// Like every field here, it starts null and stays null until its setter is called, since
		// the class has no initializers or constructor.
		return rsaEncryptedSessionKey;
	}
	/**
	 * 设置RA申请返回的RSA数字信封
	 */
	public void setRsaEncryptedSessionKey(String rsaEncryptedSessionKey) {
		this.rsaEncryptedSessionKey = rsaEncryptedSessionKey;
	}
	/**
	 * 获取RA申请返回的RSA双加密数字信封
	 * @return
	 */
	public String getRsaDoubleEncryptedSessionKey() {
		return rsaDoubleEncryptedSessionKey;
	}
	/**
	 * 设置RA申请返回的RSA双加密数字信封
	 */
	public void setRsaDoubleEncryptedSessionKey(String rsaDoubleEncryptedSessionKey) {
		this.rsaDoubleEncryptedSessionKey = rsaDoubleEncryptedSessionKey;
	}
	/**
	 * 获取RA申请返回的会话密钥算法
	 * @return
	 */
	public String getRsaSessionKeyAlg() {
		// There is a single algorithm field and a single padding field, with no Double
		// counterpart, unlike the other items.
		return rsaSessionKeyAlg;
	}
	/**
	 * 设置RA申请返回的会话密钥算法
	 */
	public void setRsaSessionKeyAlg(String rsaSessionKeyAlg) {
		this.rsaSessionKeyAlg = rsaSessionKeyAlg;
	}
	/**
	 * 获取RA申请返回的会话密钥填充模式
	 * @return
	 */
	public String getRsaSessionKeyPad() {
		return rsaSessionKeyPad;
	}
	/**
	 * 设置RA申请返回的会话密钥填充模式
	 */
	public void setRsaSessionKeyPad(String rsaSessionKeyPad) {
		this.rsaSessionKeyPad = rsaSessionKeyPad;
	}
	/**
	 * 获取RA申请返回的RSA密钥
	 * @return
	 */
	public String getRsaEncryptedPrivateKey() {
		// The key is kept and returned as the exact String given to the setter; nothing in this
		// class decodes or decrypts it.
		return rsaEncryptedPrivateKey;
	}
	/**
	 * 设置RA申请返回的RSA密钥
	 */
	public void setRsaEncryptedPrivateKey(String rsaEncryptedPrivateKey) {
		this.rsaEncryptedPrivateKey = rsaEncryptedPrivateKey;
	}
	/**
	 * 获取RA申请返回的RSA双加密密钥
	 * @return
	 */
	public String getRsaDoubleEncryptedPrivateKey() {
		return rsaDoubleEncryptedPrivateKey;
	}
	/**
	 * 设置RA申请返回的RSA双加密密钥
	 */
	public void setRsaDoubleEncryptedPrivateKey(String rsaDoubleEncryptedPrivateKey) {
		this.rsaDoubleEncryptedPrivateKey = rsaDoubleEncryptedPrivateKey;
	}
}
