/*
 * Audit request with the same body as CertApplyAuditRequest, typed CERTHOLDAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 证书冻结申请审核请求
 */
public class CertHoldApplyAuditRequest extends CertApplyAuditRequest {

	public CertHoldApplyAuditRequest() {
		super.setReqType("CERTHOLDAPPLYAUDIT");
	}
}
