/*
 * Carries the RA's reply to a certificate update application, adding four RSA values to the
 * inherited body: reference code, authorization code, second reference code and request serial
 * number. decodeBody and encodeBody delegate to the parent first. They then read or write the four
 * values by XML tag on the same ICoder, in the same order both ways. The Object constructor passes
 * the raw reply to the inherited convertObject. Tags and order match FourCertApplyAddResponse.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertUpdateApplyAddResponse extends  CertUpdateApplyAddResponse  {
	/**
	 * RA申请返回的RSA参考号
	 */
	private String rsaRefCode;
	/**
	 * RA申请返回的RSA授权码
	 */
	private String rsaAuthCode;
	/**
	 * RA申请返回的RSA双证的参考号
	 */
	private String rsaDoubleRefCode;
	/**
	 * RA申请返回的RSA申请流水号
	 */
	private String rsaReqSn;
	// XML body tags
	private static final String XMLTAG_RSA_REF_CODE = "rsaRefCode";
	private static final String XMLTAG_RSA_AUTH_CODE = "rsaAuthCode";
	private static final String XMLTAG_RSA_DOUBLE_REF_CODE = "rsaDoubleRefCode";
	/**
	 * The wire name uses capital SN, unlike the field name rsaReqSn.
	 */
	private static final String XMLTAG_RSA_REQ_SN = "rsaReqSN";
		
	/**
	 * Leaves the four RSA values null until decodeBody or a setter fills them.
	 */
	public FourCertUpdateApplyAddResponse(){ 
	}
	
	public FourCertUpdateApplyAddResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// Read order is ref code, double ref code, auth code, serial. This matches encodeBody, not
		// the field declaration order.
		rsaRefCode = coder.getBody(XMLTAG_RSA_REF_CODE);
		rsaDoubleRefCode = coder.getBody(XMLTAG_RSA_DOUBLE_REF_CODE);
		rsaAuthCode = coder.getBody(XMLTAG_RSA_AUTH_CODE);
		rsaReqSn = coder.getBody(XMLTAG_RSA_REQ_SN);
	}

	@Override
	public void encodeBody(ICoder coder) { 
		super.encodeBody(coder);
		coder.putBody(XMLTAG_RSA_REF_CODE, rsaRefCode);
		coder.putBody(XMLTAG_RSA_DOUBLE_REF_CODE, rsaDoubleRefCode);
		coder.putBody(XMLTAG_RSA_AUTH_CODE, rsaAuthCode);
		coder.putBody(XMLTAG_RSA_REQ_SN, rsaReqSn);

	}

	/**
	 *获取RA申请返回的RSA参考号
	 * @return String
	 */
	public String getRsaRefCode() {
		return rsaRefCode;
	}

	/**
	 * 设置RA申请返回的RSA参考号
	 * @param rsaRefCode
	 */
	public void setRsaRefCode(String rsaRefCode) {
		this.rsaRefCode = rsaRefCode;
	}

	/**
	 * 获取RA申请返回的RSA授权码
	 * @return String
	 */
	public String getRsaAuthCode() {
		return rsaAuthCode;
	}

	/**
	 * 设置RA申请返回的RSA授权码
	 * @param rsaAuthCode
	 */
	public void setRsaAuthCode(String rsaAuthCode) {
		this.rsaAuthCode = rsaAuthCode;
	}
	/**
	 * 获取RA申请返回的RSA双证的参考号
	 * @return String
	 */
	public String getRsaDoubleRefCode() {
		return rsaDoubleRefCode;
	}

	/**
	 * 设置RA申请返回的RSA双证的参考号
	 * @param rsaDoubleRefCode
	 */
	public void setRsaDoubleRefCode(String rsaDoubleRefCode) {
		this.rsaDoubleRefCode = rsaDoubleRefCode;
	}
	/**
	 * Returns the value decoded from the rsaReqSN tag, or whatever setRsaReqSn last stored.
	 */
	public String getRsaReqSn() {
		return rsaReqSn;
	}

	/**
	 * The value set here is what encodeBody writes under the rsaReqSN tag.
	 */
	public void setRsaReqSn(String rsaReqSn) {
		this.rsaReqSn = rsaReqSn;
	}
	 
}
