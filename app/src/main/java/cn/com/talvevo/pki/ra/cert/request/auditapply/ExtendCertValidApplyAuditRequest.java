/*
 * Audit request with the same body as CertApplyAuditRequest, typed RAEXTENDCERTAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

/**
 * 证书延期申请审核请求
 */
public class ExtendCertValidApplyAuditRequest extends CertApplyAuditRequest {

	public ExtendCertValidApplyAuditRequest() {
		super.setReqType("RAEXTENDCERTAPPLYAUDIT");
	}
}
