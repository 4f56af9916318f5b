/*
 * Subclass of CertHoldApplyAuditRequest that only switches the request type to
 * CERTHOLDAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourCertHoldApplyAuditRequest extends CertHoldApplyAuditRequest {
	public FourCertHoldApplyAuditRequest() {
		setReqType("CERTHOLDAPPLYAUDITFOUR");
	}
}
