/*
 * Adds no body fields, so only the base Response content is available; Business picks it for
 * CertRevokeApplyAuditRequest.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书注销申请审核响应
 */
public class CertRevokeApplyAuditResponse extends Response {

	public CertRevokeApplyAuditResponse() {
	}

	public CertRevokeApplyAuditResponse(Object response) {
		super.convertObject(response);
	}
}
