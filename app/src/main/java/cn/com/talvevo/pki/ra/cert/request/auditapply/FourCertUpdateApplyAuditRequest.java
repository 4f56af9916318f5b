/*
 * Subclass of CertUpdateApplyAuditRequest that only switches the request type to
 * CERTUPDATEAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourCertUpdateApplyAuditRequest extends CertUpdateApplyAuditRequest {
	public FourCertUpdateApplyAuditRequest() {
		setReqType("CERTUPDATEAPPLYAUDITFOUR");
	}
}
