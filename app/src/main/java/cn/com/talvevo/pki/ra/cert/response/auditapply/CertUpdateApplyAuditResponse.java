/*
 * Same body as CertApplyAuditResponse; the separate class lets Business find it from the request's
 * class name.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

/**
 * 证书更新申请审核响应：内容同证书申请审核响应
 */
public class CertUpdateApplyAuditResponse extends CertApplyAuditResponse {

	public CertUpdateApplyAuditResponse() {
	}

	public CertUpdateApplyAuditResponse(Object response) {
		super(response);
	}
}
