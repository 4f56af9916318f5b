/*
 * Subclass of RecoverKeyApplyAuditRequest that only switches the request type to
 * RECOVERKEYAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourRecoverKeyApplyAuditRequest extends RecoverKeyApplyAuditRequest {
	public FourRecoverKeyApplyAuditRequest() {
		setReqType("RECOVERKEYAPPLYAUDITFOUR");
	}
}
