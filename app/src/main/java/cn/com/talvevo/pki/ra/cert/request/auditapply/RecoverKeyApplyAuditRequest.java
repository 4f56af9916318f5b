/*
 * Audit request with the same body as CertApplyAuditRequest, typed RECOVERKEYAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 密钥恢复申请审核请求
 */
public class RecoverKeyApplyAuditRequest extends CertApplyAuditRequest {

	public RecoverKeyApplyAuditRequest() {
		super.setReqType("RECOVERKEYAPPLYAUDIT");
	}
}
