/*
 * Adds no body fields, so only the base Response content is available; Business picks it for
 * CertHoldApplyAuditRequest.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书冻结申请审核响应
 */
public class CertHoldApplyAuditResponse extends Response {

	public CertHoldApplyAuditResponse() {
	}

	public CertHoldApplyAuditResponse(Object response) {
		super.convertObject(response);
	}
}
