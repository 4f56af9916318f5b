/*
 * Adds no body fields, so only the base Response content is available; Business picks it for
 * RecoverKeyApplyAuditRequest.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.Response;

/**
 * 密钥恢复申请审核响应
 */
public class RecoverKeyApplyAuditResponse extends Response {

	public RecoverKeyApplyAuditResponse() {
	}

	public RecoverKeyApplyAuditResponse(Object response) {
		super.convertObject(response);
	}
}
