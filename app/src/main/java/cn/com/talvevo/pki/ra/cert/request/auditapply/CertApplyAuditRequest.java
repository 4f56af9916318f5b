/*
 * Audit request of type CERTREQUESTAPPLYAUDIT that sends the base ApplyInfo fields plus an
 * auditPass flag. reqSN and refuseReason are accessors over applyInfo, so they travel under the
 * base tags. The subclasses shown change only the request type.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书申请审核请求：按申请序列号通过或拒绝一条申请
 */
public class CertApplyAuditRequest extends RABaseRequest {

	private static final String TAG_AUDITPASS = "auditPass";

	private boolean auditPass = false;// 审核是否通过

	public CertApplyAuditRequest() {
		super.setReqType("CERTREQUESTAPPLYAUDIT");
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_AUDITPASS, String.valueOf(auditPass));
	}

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// Only the text "true", ignoring case, decodes as true; a missing tag gives false.
		auditPass = Boolean.valueOf(coder.getBody(TAG_AUDITPASS)).booleanValue();
	}

	public String getReqSN() {
		return applyInfo.getReqSN();
	}

	/**
	 * Stored in applyInfo, so it is sent under the base reqSN tag rather than a tag of its own.
	 */
	public void setReqSN(String reqSN) {
		applyInfo.setReqSN(reqSN);
	}

	public String getRefuseReason() {
		return applyInfo.getRefuseReason();
	}

	public void setRefuseReason(String refuseReason) {
		applyInfo.setRefuseReason(refuseReason);
	}

	public boolean isAuditPass() {
		return auditPass;
	}

	public void setAuditPass(boolean auditPass) {
		this.auditPass = auditPass;
	}
}
