/*
 * Subclass of CertRevokeApplyAuditRequest that only switches the request type to
 * CERTREVOKEAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourCertRevokeApplyAuditRequest extends CertRevokeApplyAuditRequest {
	public FourCertRevokeApplyAuditRequest() {
		setReqType("CERTREVOKEAPPLYAUDITFOUR");
	}
}
