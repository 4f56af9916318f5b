/*
 * Subclass of CertUnholdApplyAuditRequest that only switches the request type to
 * CERTUNHOLDAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourCertUnholdApplyAuditRequest extends CertUnholdApplyAuditRequest {
	public FourCertUnholdApplyAuditRequest() {
		setReqType("CERTUNHOLDAPPLYAUDITFOUR");
	}
}
