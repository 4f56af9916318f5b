/*
 * Subclass of ExtendCertValidApplyAddRequest that only changes the request type to
 * RAEXTENDCERTAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class ExtendCertValidApplyAddFourRequest extends ExtendCertValidApplyAddRequest {
	public ExtendCertValidApplyAddFourRequest() {
		super.setReqType("RAEXTENDCERTAPPLYADDFOUR");
	}
}
