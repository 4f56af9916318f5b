/*
 * Audit request with the same body as CertApplyAuditRequest, typed CERTUPDATEAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 证书更新申请审核请求
 */
public class CertUpdateApplyAuditRequest extends CertApplyAuditRequest {

	public CertUpdateApplyAuditRequest() {
		super.setReqType("CERTUPDATEAPPLYAUDIT");
	}
}
