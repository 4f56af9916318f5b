/*
 * Adds no body fields, so only the base Response content is available; Business picks it for
 * CertUnholdApplyAuditRequest.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书解冻申请审核响应
 */
public class CertUnholdApplyAuditResponse extends Response {

	public CertUnholdApplyAuditResponse() {
	}

	public CertUnholdApplyAuditResponse(Object response) {
		super.convertObject(response);
	}
}
