/*
 * Response that holds the request serial reqSN plus refCode, authCode and doubleRefCode as text,
 * on top of the base Response fields. decodeBody and encodeBody run the base step first and then
 * read or write these four tags. Each field takes whatever getBody returns for its tag, so a tag
 * absent from the body yields whatever getBody gives for a missing key.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书申请录入响应：申请序列号，自动审核时还有参考号与授权码
 */
public class CertApplyAddResponse extends Response {

	private static final String TAG_REQSN = "reqSN";
	private static final String TAG_REFCODE = "refCode";
	private static final String TAG_AUTHCODE = "authCode";
	private static final String TAG_DOUBLEREFCODE = "doubleRefCode";

	private String reqSN = null;
	private String refCode = null;
	private String authCode = null;
	private String doubleRefCode = null;

	public CertApplyAddResponse() {
	}

	/**
	 * Fills this response from an existing object through the base class convertObject.
	 */
	public CertApplyAddResponse(Object response) {
		super.convertObject(response);
	}

	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		reqSN = coder.getBody(TAG_REQSN);
		refCode = coder.getBody(TAG_REFCODE);
		authCode = coder.getBody(TAG_AUTHCODE);
		doubleRefCode = coder.getBody(TAG_DOUBLEREFCODE);
	}

	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_REQSN, reqSN);
		coder.putBody(TAG_REFCODE, refCode);
		coder.putBody(TAG_AUTHCODE, authCode);
		coder.putBody(TAG_DOUBLEREFCODE, doubleRefCode);
	}

	public String getReqSN() {
		return reqSN;
	}

	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}

	/**
	 * The accessors are spelled Refcode and Authcode, while the tags and fields use refCode and
	 * authCode.
	 */
	public String getRefcode() {
		return refCode;
	}

	public void setRefcode(String refCode) {
		this.refCode = refCode;
	}

	public String getAuthcode() {
		return authCode;
	}

	public void setAuthcode(String authCode) {
		this.authCode = authCode;
	}

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}
}
