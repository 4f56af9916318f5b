/*
 * Extends RecoverKeyDownRequest with three extra body tags. decodeBody and encodeBody first let
 * the parent handle its own tags and then read or write glkeyStoreType, glpubKey and glpubKeyAlg
 * on the same coder. glpubKey is held as bytes and travels as base64 text. On decoding, blank text
 * leaves a field as it was. On encoding, glkeyStoreType is always put, while the other two are
 * skipped when null. glcertSN is a plain property that neither method touches.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 类名：FourRecoverKeyDownRequest<br>
 * 描述：
 * <ul>
 * <li> 协议中增加gl信息</li>
 * </ul>
 */ 
public class FourRecoverKeyDownRequest extends RecoverKeyDownRequest {
	private static final String TAG_GLPUBKEY = "glpubKey"; // gl 公钥
	private static final String TAG_GLKEYSTORETYPE = "glkeyStoreType";// gl 密钥存储类型
	private static final String TAG_GLPUBKEY_ALG = "glpubKeyAlg";// gl 密钥算法标识

	private byte[] glpubKey;
	private String glpubKeyAlg;
	private String glkeyStoreType;// 密钥存储类型
	private String glcertSN;// 要恢复密钥的证书序列号

	/**
	 * 
	 * <p>
	 * 方法名称: decodeBody <br>
	 * 功能：解码body部分<br>
	 * 描述：
	 * <ul>
	 * <li> 协议中增加gl信息</li>
	 * </ul>
	 * 
	 * @param coder
	 			ICoder
	 */
	protected void decodeBody(ICoder coder) {
		// The parent's fields are decoded first, then the extra tags are read from the same coder.
		super.decodeBody(coder);
		String tmp = null;
		this.glkeyStoreType = coder.getBody(TAG_GLKEYSTORETYPE);
		tmp = coder.getBody(TAG_GLPUBKEY);
		// Null, empty or all-whitespace text leaves glpubKey unchanged. Any other text is turned
		// into bytes with the platform default charset and then base64-decoded.
		if (tmp != null && !tmp.trim().equals(""))
			this.glpubKey = Base64.decode(tmp.getBytes());
		// 密钥算法标识
		tmp = coder.getBody(TAG_GLPUBKEY_ALG);
		// The same blank check applies, so "  " keeps the previous glpubKeyAlg.
		if (tmp != null && !tmp.trim().equals(""))
			this.glpubKeyAlg = tmp;
	}

	/**
	 * 
	 * <p>
	 * 方法名称: encodeBody <br>
	 * 功能：编码body部分<br>
	 * 描述：
	 * <ul>
	 * <li> 协议中增加gl信息</li>
	 * </ul>
	 * 
	 * @param coder
	 *          ICoder
	 */
	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		// Put even when null, unlike the two tags below, which are left out when their field is
		// null.
		coder.putBody(TAG_GLKEYSTORETYPE, this.glkeyStoreType);

		if (this.glpubKey != null) {
			// Encoded back to base64 text, so decodeBody turns it into the same bytes again.
			String pubKeyStr = new String(Base64.encode(this.glpubKey));
			coder.putBody(TAG_GLPUBKEY, pubKeyStr);

		}
		if (this.glpubKeyAlg != null)
			coder.putBody(TAG_GLPUBKEY_ALG, this.glpubKeyAlg);
	}

	public FourRecoverKeyDownRequest() {
		// Replaces RECOVERKEYDOWN, which the parent constructor sets first.
		setReqType("FOURRECOVERKEYDOWN");
	}

	public byte[] getGlpubKey() {
		return glpubKey;
	}

	public void setGlpubKey(byte[] glpubKey) {
		this.glpubKey = glpubKey;
	}


	public String getGlkeyStoreType() {
		return glkeyStoreType;
	}

	public void setGlkeyStoreType(String glkeyStoreType) {
		this.glkeyStoreType = glkeyStoreType;
	}

	public String getGlcertSN() {
		return glcertSN;
	}

	public void setGlcertSN(String glcertSN) {
		this.glcertSN = glcertSN;
	}

	public String getGlpubKeyAlg() {
		return glpubKeyAlg;
	}

	public void setGlpubKeyAlg(String glpubKeyAlg) {
		this.glpubKeyAlg = glpubKeyAlg;
	}
	
}
