/*
 * Response that holds refCode, authCode and doubleRefCode as text on top of the base Response
 * fields. decodeBody and encodeBody run the base step first and then handle these three tags, and
 * both must list the same tags for a response to survive encoding and decoding. It has the same
 * codes as CertApplyAddResponse but no reqSN.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书申请审核响应：参考号与授权码
 */
public class CertApplyAuditResponse extends Response {

	private static final String TAG_REFCODE = "refCode";
	private static final String TAG_AUTHCODE = "authCode";
	private static final String TAG_DOUBLEREFCODE = "doubleRefCode";

	private String refCode = null;
	private String authCode = null;
	private String doubleRefCode = null;

	public CertApplyAuditResponse() {
	}

	public CertApplyAuditResponse(Object response) {
		super.convertObject(response);
	}

	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		refCode = coder.getBody(TAG_REFCODE);
		authCode = coder.getBody(TAG_AUTHCODE);
		doubleRefCode = coder.getBody(TAG_DOUBLEREFCODE);
	}

	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_REFCODE, refCode);
		coder.putBody(TAG_AUTHCODE, authCode);
		coder.putBody(TAG_DOUBLEREFCODE, doubleRefCode);
	}

	/**
	 * The accessors are spelled Refcode and Authcode, while the tags use refCode and authCode.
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
