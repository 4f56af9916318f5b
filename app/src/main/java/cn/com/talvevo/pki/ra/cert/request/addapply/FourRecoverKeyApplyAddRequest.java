/*
 * Subclass of RecoverKeyApplyAddRequest that only switches the request type to
 * RECOVERKEYAPPLYADDFOUR.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

public class FourRecoverKeyApplyAddRequest extends RecoverKeyApplyAddRequest {
	public FourRecoverKeyApplyAddRequest() {
		setReqType("RECOVERKEYAPPLYADDFOUR");
	}
}
