/*
 * Subclass of CertApplyAuditRequest that only switches the request type to
 * CERTREQUESTAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class FourCertApplyAuditRequest extends CertApplyAuditRequest {
	public FourCertApplyAuditRequest() {
		setReqType("CERTREQUESTAPPLYAUDITFOUR");
	}
}
