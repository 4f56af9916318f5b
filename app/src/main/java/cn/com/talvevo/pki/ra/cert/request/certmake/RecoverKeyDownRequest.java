/*
 * Holds a key recovery download request of type RECOVERKEYDOWN. decodeBody and encodeBody map six
 * fields to body tags on an ICoder: keyStoreType, passWord, certificate, pubKeyAlg, pubKey and
 * keyId. certificate and pubKey are kept as bytes and carried as base64 text. applyType,
 * keyStructType and symmAlg are plain properties that neither method touches. Subclasses call
 * these two methods first and then add their own tags.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class RecoverKeyDownRequest extends RABaseRequest{
	/**
	 * 导出PKCS8类型密钥.
	 */
	public static final String PKCS8 = "PKCS#8";

	/**
	 * CSP类型密钥.
	 */
	public static final String CSP = "CSP";

	/**
	 * 导出PKCS12类型密钥.
	 */
	public static final String PKCS12 = "PKCS#12";

	// ////////////////////////////////////////////////////////////////////
	// 标签信息定义
	private static final String TAG_KEYSTORETYPE = "keyStoreType";// 密钥存储类型
	private static final String TAG_PASSWD = "passWord";// 密钥密码
	private static final String TAG_CERTIFICATE = "certificate";// 待恢复证书
	private static final String TAG_PUBKEY_ALG = "pubKeyAlg";// 恢复密钥生成时使用的密钥算法
	private static final String TAG_PUBKEY = "pubKey";// 用于加密下载密钥的公钥
	private static final String TAG_KEYID = "keyId"; //如若密钥存储类型为CSP，则将密钥ID传递过来
	
	
	// ////////////////////////////////////////////////////////////////////////
	// 业务数据定义
	private String keyStoreType;// 密钥存储类型
	
	private String passWord;// 密钥密码
	
	/**
	 * Kept as raw bytes in memory and written as base64 text under the certificate tag.
	 */
	private byte[] certificate;// 待恢复证书
	
	private String pubKeyAlg;// 下载密钥时使用的密钥算法
	
	/**
	 * Same representation as certificate: bytes here, base64 text in the body.
	 */
	private byte[] pubKey;// 用于加密下载密钥的公钥
	
	private String keyId;// 有些密钥存储类型需要指定
	
	/**
	 * Starts as "0" and is not part of the encoded body in this class.
	 */
	private String applyType = "0";//证书申请所用的类型，0是一个证书使用一个密钥对,1是一个证书使用两个密钥对
	
	/**
	 * 密钥结构类型，1：单密钥对 2：多密钥对
	 */
	private String keyStructType = null;
	
	/**
	 * P7， 软证书密钥恢复时，下载P7时使用的加密算法
	 */
	private String symmAlg = null;

	/**
	 * 方法名：decodeBody<br>
	 * 功能：解码消息体Body部分.<br>
	 */
	protected void decodeBody(ICoder coder) {
		// The string fields take whatever the coder returns, null included. The two byte fields
		// below are overwritten only when their text is not blank.
		keyStoreType = coder.getBody(TAG_KEYSTORETYPE);
		passWord = coder.getBody(TAG_PASSWD);
		String tmp = coder.getBody(TAG_CERTIFICATE);
		// Blank text such as "  " trims to "" and is skipped, which leaves any earlier certificate
		// in place.
		if (tmp != null && !tmp.trim().equals(""))
			certificate = Base64.decode(tmp.getBytes());
		pubKeyAlg = coder.getBody(TAG_PUBKEY_ALG);
		tmp = coder.getBody(TAG_PUBKEY);
		// The same rule applies to pubKey: only non-blank text is base64-decoded.
		if (tmp != null && !tmp.trim().equals(""))
			pubKey = Base64.decode(tmp.getBytes());
		keyId = coder.getBody(TAG_KEYID);
	}

	/**
	 * 方法名：encodeBody<br>
	 * 功能：组织消息体Body部分.<br>
	 */
	protected void encodeBody(ICoder coder) {
		// The string fields are put even when null. The byte arrays are put only when non-null, so
		// a null certificate or pubKey adds no tag.
		coder.putBody(TAG_KEYSTORETYPE, keyStoreType);
		coder.putBody(TAG_PASSWD, passWord);
		// CERTRIFICATE
		if (certificate != null) {
			// new String uses the platform default charset, which matches the getBytes() call in
			// decodeBody.
			String certStr = new String(Base64.encode(certificate));
			coder.putBody(TAG_CERTIFICATE, certStr);
		}
		coder.putBody(TAG_PUBKEY_ALG, pubKeyAlg);
		if (pubKey != null) {
			String pubKeyStr = new String(Base64.encode(pubKey));
			coder.putBody(TAG_PUBKEY, pubKeyStr);
		}
		coder.putBody(TAG_KEYID, keyId);
	}

	public RecoverKeyDownRequest() {
		// Subclasses such as FourRecoverKeyDownRequest overwrite this type after this constructor
		// returns.
		super.setReqType("RECOVERKEYDOWN");
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * @return the keyStoreType
	 */
	public String getKeyStoreType() {
		return keyStoreType;
	}

	/**
	 * @param keyStoreType
	 *          the keyStoreType to set
	 */
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	/**
	 * @return the certificate
	 */
	public byte[] getCertificate() {
		// Returns the stored array itself, so a change the caller makes to it shows up in the next
		// encodeBody.
		return certificate;
	}

	/**
	 * @param certificate
	 *          the certificate to set
	 */
	public void setCertificate(byte[] certificate) {
		// Keeps the caller's array reference as given.
		this.certificate = certificate;
	}

	/**
	 * @return the passWord
	 */
	public String getPassWord() {
		return passWord;
	}

	/**
	 * @param passWord
	 *          the passWord to set
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
	 * @return the pubKey
	 */
	public byte[] getPubKey() {
		return pubKey;
	}

	/**
	 * @param pubKey
	 *          the pubKey to set
	 */
	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	/**
	 * main<br>
	 * 
	 * @param args
	 *          void
	 */
	public static void main(String[] args) {
		RecoverKeyDownRequest keyrecoverrequest = new RecoverKeyDownRequest();
		// Only builds a request and sets its key store type; nothing is encoded or printed.
		keyrecoverrequest.setKeyStoreType("PKCS#1");

	}

	public String getPubKeyAlg() {
		return pubKeyAlg;
	}

	public void setPubKeyAlg(String pubKeyAlg) {
		this.pubKeyAlg = pubKeyAlg;
	}

	/**
	 * @return the applyType
	 */
	public String getApplyType() {
		return applyType;
	}

	/**
	 * @param applyType the applyType to set
	 */
	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	/**
	 * @return the keyStructType
	 */
	public String getKeyStructType() {
		return keyStructType;
	}

	/**
	 * @param keyStructType the keyStructType to set
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}

	public String getSymmAlg() {
		return symmAlg;
	}

	public void setSymmAlg(String symmAlg) {
		this.symmAlg = symmAlg;
	}

}
