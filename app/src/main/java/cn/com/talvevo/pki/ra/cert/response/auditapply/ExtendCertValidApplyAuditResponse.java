/*
 * Adds no body fields, so only the base Response content is available; Business picks it for
 * ExtendCertValidApplyAuditRequest.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书延期申请审核响应
 */
public class ExtendCertValidApplyAuditResponse extends Response {

	public ExtendCertValidApplyAuditResponse() {
	}

	public ExtendCertValidApplyAuditResponse(Object response) {
		super.convertObject(response);
	}
}
