/*
 * Subclass of ExtendValidAndDownRequest with request type RACERTDELAYANDDOWN and one extra string
 * property, extendDays.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

public class RACertDelayAndDownRequest extends ExtendValidAndDownRequest {
	
	private String extendDays;
	
	public RACertDelayAndDownRequest() {
		super.setReqType("RACERTDELAYANDDOWN");
	}

	public String getExtendDays() {
		return extendDays;
	}

	public void setExtendDays(String extendDays) {
		this.extendDays = extendDays;
	}
}
