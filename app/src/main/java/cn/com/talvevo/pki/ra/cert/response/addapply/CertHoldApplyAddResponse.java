/*
 * Response that holds the application's reqSN and a certificate serial on top of the base Response
 * fields; decoding and encoding both run the base step first.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书冻结申请录入响应
 */
public class CertHoldApplyAddResponse extends Response {

	private static final String TAG_REQSN = "reqSN";
	/**
	 * The tag is certSn, not the certSN used by RABaseRequest; the two spellings are different
	 * keys.
	 */
	private static final String TAG_CERTSN = "certSn";

	private String reqSN = null;
	private String certSn = null;

	public CertHoldApplyAddResponse() {
	}

	public CertHoldApplyAddResponse(Object response) {
		super.convertObject(response);
	}

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		reqSN = coder.getBody(TAG_REQSN);
		certSn = coder.getBody(TAG_CERTSN);
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_REQSN, reqSN);
		coder.putBody(TAG_CERTSN, certSn);
	}

	public String getReqSN() {
		return reqSN;
	}

	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
}
