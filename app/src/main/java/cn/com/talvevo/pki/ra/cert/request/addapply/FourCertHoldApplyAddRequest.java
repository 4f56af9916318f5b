/*
 * Subclass of CertHoldApplyAddRequest that only switches the request type to CERTHOLDAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourCertHoldApplyAddRequest extends CertHoldApplyAddRequest {
	public FourCertHoldApplyAddRequest() {
		setReqType("CERTHOLDAPPLYADDFOUR");
	}
}
