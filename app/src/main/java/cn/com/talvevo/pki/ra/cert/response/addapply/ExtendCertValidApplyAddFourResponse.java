/*
 * Adds one RSA request serial number, set and read only through its accessors, to the inherited
 * response.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

public class ExtendCertValidApplyAddFourResponse extends ExtendCertValidApplyAddResponse{
	/**
	 * Protected, so subclasses can reach it directly; no coder method here writes or reads it.
	 */
	protected String rsaReqSN; 

	public String getRsaReqSN() {
		return rsaReqSN;
	}

	public void setRsaReqSN(String rsaReqSN) {
		this.rsaReqSN = rsaReqSN;
	}
	 
}
