/*
 * Subclass of CertApplyAddRequest that only switches the request type to CERTREQUESTAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourCertApplyAddRequest extends CertApplyAddRequest {
	public FourCertApplyAddRequest() {
		setReqType("CERTREQUESTAPPLYADDFOUR");
	}
}
