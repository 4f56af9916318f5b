/*
 * Carries the RA's reply to a certificate application, adding four RSA values to the inherited
 * body: a reference code, an authorization code, a second reference code and a request serial
 * number. decodeBody and encodeBody each let the parent handle its own body fields first. They
 * then read or write the four values by their XML body tags through the same ICoder, so the tag
 * strings must match on both sides. The Object constructor instead passes the raw reply to the
 * inherited convertObject.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertApplyAddResponse extends  CertApplyAddResponse {

	/**
	 * RA申请返回的RSA参考号
	 */
	private String rsaRefCode=null;
	/**
	 * RA申请返回的RSA授权码
	 */
	private String rsaAuthCode=null;
	/**
	 * RA申请返回的RSA双证的参考号
	 */
	private String rsaDoubleRefCode=null;
	/**
	 * RA申请返回的RSA申请流水号
	 */
	private String rsaReqSn=null;
	// XML body tags
	private static final String XMLTAG_RSA_REF_CODE = "rsaRefCode";
	private static final String XMLTAG_RSA_AUTH_CODE = "rsaAuthCode";
	private static final String XMLTAG_RSA_DOUBLE_REF_CODE = "rsaDoubleRefCode";
	/**
	 * The wire tag spells SN in capitals while the field is rsaReqSn; the peer must use the tag
	 * string, not the field name.
	 */
	private static final String XMLTAG_RSA_REQ_SN = "rsaReqSN";
	
	
	/**
	 * All four RSA values stay null until decodeBody or a setter fills them.
	 */
	public FourCertApplyAddResponse(){ 
	}
	
	public FourCertApplyAddResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// Values are read as ref code, double ref code, auth code, then serial. This matches the
		// write order in encodeBody but not the order the fields are declared in.
		rsaRefCode = coder.getBody(XMLTAG_RSA_REF_CODE);
		rsaDoubleRefCode = coder.getBody(XMLTAG_RSA_DOUBLE_REF_CODE);
		rsaAuthCode = coder.getBody(XMLTAG_RSA_AUTH_CODE);
		rsaReqSn = coder.getBody(XMLTAG_RSA_REQ_SN);
	}

	@Override
	public void encodeBody(ICoder coder) { 
		// The parent body goes out first, so the four RSA entries follow the inherited ones in the
		// same coder.
		super.encodeBody(coder);
		coder.putBody(XMLTAG_RSA_REF_CODE, rsaRefCode);
		coder.putBody(XMLTAG_RSA_DOUBLE_REF_CODE, rsaDoubleRefCode);
		coder.putBody(XMLTAG_RSA_AUTH_CODE, rsaAuthCode);
		coder.putBody(XMLTAG_RSA_REQ_SN, rsaReqSn);

	}

	public String getRsaRefCode() {
		return rsaRefCode;
	}

	public void setRsaRefCode(String rsaRefCode) {
		this.rsaRefCode = rsaRefCode;
	}

	public String getRsaAuthCode() {
		return rsaAuthCode;
	}

	public void setRsaAuthCode(String rsaAuthCode) {
		this.rsaAuthCode = rsaAuthCode;
	}

	public String getRsaDoubleRefCode() {
		return rsaDoubleRefCode;
	}

	public void setRsaDoubleRefCode(String rsaDoubleRefCode) {
		this.rsaDoubleRefCode = rsaDoubleRefCode;
	}

	public String getRsaReqSn() {
		return rsaReqSn;
	}

	public void setRsaReqSn(String rsaReqSn) {
		this.rsaReqSn = rsaReqSn;
	}
}
