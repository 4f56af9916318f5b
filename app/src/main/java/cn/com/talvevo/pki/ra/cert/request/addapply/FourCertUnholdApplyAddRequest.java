/*
 * Subclass of CertUnholdApplyAddRequest that only switches the request type to
 * CERTUNHOLDAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourCertUnholdApplyAddRequest extends CertUnholdApplyAddRequest {
	public FourCertUnholdApplyAddRequest() {
		setReqType("CERTUNHOLDAPPLYADDFOUR");
	}
}
