/*
 * Subclass of CertUpdateApplyAddRequest that only switches the request type to
 * CERTUPDATEAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourCertUpdateApplyAddRequest extends CertUpdateApplyAddRequest {
	public FourCertUpdateApplyAddRequest() {
		setReqType("CERTUPDATEAPPLYADDFOUR");
	}
}
