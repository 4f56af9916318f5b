/*
 * Response that adds only the request serial reqSN to the base Response fields. The base decode
 * and encode run first, then the single reqSN tag is read or written.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书延期申请录入响应
 */
public class ExtendCertValidApplyAddResponse extends Response {

	private static final String TAG_REQSN = "reqSN";

	private String reqSN = null;

	public ExtendCertValidApplyAddResponse() {
	}

	public ExtendCertValidApplyAddResponse(Object response) {
		super.convertObject(response);
	}

	/**
	 * reqSN takes whatever getBody returns for its tag.
	 */
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		reqSN = coder.getBody(TAG_REQSN);
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_REQSN, reqSN);
	}

	public String getReqSN() {
		return reqSN;
	}

	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}
}
