/*
 * Subclass of CertRevokeApplyAddRequest that only switches the request type to
 * CERTREVOKEAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourCertRevokeApplyAddRequest extends CertRevokeApplyAddRequest {
	public FourCertRevokeApplyAddRequest() {
		setReqType("CERTREVOKEAPPLYADDFOUR");
	}
}
