/*
 * Subclass of ExtendCertValidApplyAuditRequest that only changes the request type to
 * RAEXTENDCERTAPPLYAUDITFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class ExtendCertValidApplyAuditFourRequest extends ExtendCertValidApplyAuditRequest {
	public ExtendCertValidApplyAuditFourRequest(){
		super.setReqType("RAEXTENDCERTAPPLYAUDITFOUR");
	}
}
