/*
 * Subclass of ExtendValidAndDownRequest that sets the request type to EXTENDVALIDANDDOWNFOUR after
 * the parent constructor has run. It adds four plain properties: glP10, glDoubleP10,
 * glKeyStructType and glSymmAlg. No code in this class reads or writes them through a coder.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

public class FourExtendValidAndDownRequest extends ExtendValidAndDownRequest {

	public FourExtendValidAndDownRequest() {
		super.setReqType("EXTENDVALIDANDDOWNFOUR");
	}
	private String glP10 = null;// gl 签名证书公钥 base64编码字符串
	private String glDoubleP10 = null;// gl 加密证书公钥
	private String glKeyStructType = null;
	/**
	 * It has no explicit initializer, but as a field it still starts out null like the other
	 * three.
	 */
	private String glSymmAlg;

	public String getGlP10() {
		return glP10;
	}

	public void setGlP10(String glP10) {
		this.glP10 = glP10;
	}

	public String getGlDoubleP10() {
		return glDoubleP10;
	}

	public void setGlDoubleP10(String glDoubleP10) {
		this.glDoubleP10 = glDoubleP10;
	}

	public String getGlKeyStructType() {
		return glKeyStructType;
	}

	public void setGlKeyStructType(String glKeyStructType) {
		this.glKeyStructType = glKeyStructType;
	}

	public String getGlSymmAlg() {
		return glSymmAlg;
	}

	public void setGlSymmAlg(String glSymmAlg) {
		this.glSymmAlg = glSymmAlg;
	}

}
