/*
 * Adds an RSA request serial number and an RSA certificate serial number to the inherited
 * CertUnholdApplyAddResponse. decodeBody and encodeBody call the parent first, then move the two
 * values through the ICoder under rsaReqSN and rsaCertSn. The Object constructor passes the raw
 * reply to the inherited convertObject.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertUnholdApplyAddResponse extends  CertUnholdApplyAddResponse{

	private  String rsaReqSn; 
	private  String rsaCertSn;
	
	// XML tags 
	private static final String XMLTAG_RSA_REQ_SN = "rsaReqSN";
	private static final String XMLTAG_RSA_CERT_SN = "rsaCertSn";
	
	/**
	 * 无参构造方法 
	 */
	public FourCertUnholdApplyAddResponse(){
	}
	
	/**
	 * 从响应消息的Object对象实体获取结果数据的构造函数
	 * @param response 
	 */
	public FourCertUnholdApplyAddResponse(Object response) { 
		super.convertObject(response);
	}
	
	/**
	 * Access stays protected here while encodeBody is public; parent fields are decoded before the
	 * RSA ones.
	 */
	@Override
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		rsaReqSn = coder.getBody(XMLTAG_RSA_REQ_SN); 
		rsaCertSn = coder.getBody(XMLTAG_RSA_CERT_SN);
	}
	
	@Override
	public void encodeBody(ICoder coder) { 
		super.encodeBody(coder);
		// The tag constant is rsaReqSN with capital SN, while the field and accessors use
		// rsaReqSn.
		coder.putBody(XMLTAG_RSA_REQ_SN, rsaReqSn); 
		coder.putBody(XMLTAG_RSA_CERT_SN, rsaCertSn);
	}

	/**
	 *获取RA返回的RSA申请流水号
	 * @return String
	 */
	public String getRsaReqSn() {
		return rsaReqSn;
	}

	/**
	 * 设置RA返回的RSA申请流水号
	 * @param rsaReqSn
	 */
	public void setRsaReqSn(String rsaReqSn) {
		this.rsaReqSn = rsaReqSn;
	}

	/**
	 * 获取RA返回的用户RSA证书序列号
	 * @return String
	 */
	public String getRsaCertSn() {
		return rsaCertSn;
	}

	/**
	 * 设置RA返回的用户RSA证书序列号
	 * @param rsaCertSn
	 */
	public void setRsaCertSn(String rsaCertSn) {
		this.rsaCertSn = rsaCertSn;
	}   
}
