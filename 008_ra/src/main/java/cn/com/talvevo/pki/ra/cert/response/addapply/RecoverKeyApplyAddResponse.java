package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.Response;

/**
 * 密钥恢复申请录入响应
 */
public class RecoverKeyApplyAddResponse extends Response {

	private static final String TAG_REQSN = "reqSN";

	private String reqSN = null;

	public RecoverKeyApplyAddResponse() {
	}

	public RecoverKeyApplyAddResponse(Object response) {
		super.convertObject(response);
	}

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
