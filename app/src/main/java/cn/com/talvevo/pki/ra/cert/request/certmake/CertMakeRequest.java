/*
 * Holds a certificate download request of type CERTDOWNLOAD. decodeBody and encodeBody move the
 * same four fields (isRetainKey, authCode, p10 and doubleP10) to and from the ICoder body under
 * the PROTOCOL_* tags, so the two methods must stay in step for a value to survive encoding and
 * decoding. refCode, checkAuthcode, keyStructType and symmAlg are plain properties that neither
 * method touches.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertMakeRequest extends RABaseRequest {

	private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";// 是否保留密钥标记(Y/N, N缺省)
	private static final String PROTOCOL_AUTHCODE = "authCode";// 授权码
	private static final String PROTOCOL_P10 = "p10";
	private static final String PROTOCOL_DOUBLEP10 = "doubleP10";

	private String isRetainKey = null;// 是否保留密钥标记(Y/N, N缺省)

	private String authCode = null;// 授权码
	private String refCode = null;// 参考号
	private String p10 = null;// 提交的签名证书公钥
	private String doubleP10 = null;// 提交的加密证书公钥

	/**
	 * Starts as true, and in this class only setCheckAuthcode changes it.
	 */
	private boolean checkAuthcode = true;
	private String keyStructType = null;
	private String symmAlg = null;
	
	/**
	 * 
	 * <p>
	 * 方法名称: decodeBody <br>
	 * 功能：解码body部分<br>
	 * 
	 * @param coder
	 			ICoder
	 */
	public void decodeBody(ICoder coder) {
		// Values read here bypass the setters, so p10 and authCode are kept untrimmed and may be
		// null.
		isRetainKey = coder.getBody(PROTOCOL_ISRETAINKEY);
		authCode = coder.getBody(PROTOCOL_AUTHCODE);
		p10 = coder.getBody(PROTOCOL_P10);
		doubleP10 = coder.getBody(PROTOCOL_DOUBLEP10);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_ISRETAINKEY, isRetainKey);
		coder.putBody(PROTOCOL_AUTHCODE, authCode);
		coder.putBody(PROTOCOL_P10, p10);
		coder.putBody(PROTOCOL_DOUBLEP10, doubleP10);
	}

	public CertMakeRequest() {
		super.setReqType("CERTDOWNLOAD");

	}

	public String getAuthCode() {
		return authCode;
	}

	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		// A null argument is ignored and the previous p10 stays. Otherwise surrounding whitespace
		// is removed, so " abc " becomes "abc".
		if (p10 != null)
			this.p10 = p10.trim();
	}

	public void setAuthCode(String authCode) {
		// Unlike setP10 there is no null check here, so a null argument throws
		// NullPointerException.
		this.authCode = authCode.trim();
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public boolean isCheckAuthcode() {
		return checkAuthcode;
	}

	public void setCheckAuthcode(boolean checkAuthcode) {
		this.checkAuthcode = checkAuthcode;
	}

	public String getKeyStructType() {
		return keyStructType;
	}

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
