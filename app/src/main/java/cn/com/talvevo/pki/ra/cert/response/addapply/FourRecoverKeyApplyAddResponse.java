/*
 * Adds one RSA request serial number, handled only by accessors, to the inherited
 * RecoverKeyApplyAddResponse.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

public class FourRecoverKeyApplyAddResponse extends  RecoverKeyApplyAddResponse{
	private  String rsaReqSn; 
	
	public String getRsaReqSn() {
		return rsaReqSn;
	}

	public void setRsaReqSn(String rsaReqSn) {
		this.rsaReqSn = rsaReqSn;
	}

}
