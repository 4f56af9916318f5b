/*
 * Audit request with the same body as CertApplyAuditRequest, typed CERTUNHOLDAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 证书解冻申请审核请求
 */
public class CertUnholdApplyAuditRequest extends CertApplyAuditRequest {

	public CertUnholdApplyAuditRequest() {
		super.setReqType("CERTUNHOLDAPPLYAUDIT");
	}
}
