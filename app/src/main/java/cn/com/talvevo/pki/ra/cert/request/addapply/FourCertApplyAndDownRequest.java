/*
 * Extends CertApplyAndDownRequest with two string properties, glP10 and glDoubleP10, and sets the
 * request type to FOURREQUESTANDDOWN. The parent constructor runs first, so its request type is
 * overwritten.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.ums.CertApplyAndDownRequest;

/**
 * 
 * <p>
 * 类名：FourCertApplyAndDownRequest <br>
 * 描述： 协议中增加gl信息<br>
 */ 
public class FourCertApplyAndDownRequest extends CertApplyAndDownRequest {
	private String glP10; // gl 签名证书公钥 base64编码字符串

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

	private String glDoubleP10;// gl 加密证书公钥 base64编码字符串

	public FourCertApplyAndDownRequest() {
		setReqType("FOURREQUESTANDDOWN");
	}

}
