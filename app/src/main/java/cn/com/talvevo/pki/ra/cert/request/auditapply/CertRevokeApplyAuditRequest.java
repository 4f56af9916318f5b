/*
 * Audit request with the same body as CertApplyAuditRequest, typed CERTREVOKEAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 证书注销申请审核请求
 */
public class CertRevokeApplyAuditRequest extends CertApplyAuditRequest {

	public CertRevokeApplyAuditRequest() {
		super.setReqType("CERTREVOKEAPPLYAUDIT");
	}
}
