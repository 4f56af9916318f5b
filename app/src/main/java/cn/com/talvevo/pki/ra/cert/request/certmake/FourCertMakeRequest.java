package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 类名：FourCertMakeRequest<br>
 * 描述：
 * <ul>
 * <li> 协议中增加gl信息</li>
 * </ul>
 */ 
public class FourCertMakeRequest extends CertMakeRequest {

	/**
	 * Body tag names; they must match the tags used by the other side of the protocol.
	 */
	private static final String PROTOCOL_GLP10 = "glP10"; // gl 签名证书公钥
	private static final String PROTOCOL_GLDOUBLEP10 = "glDoubleP10";// gl 加密证书公钥

	private String glP10;// gl 签名证书公钥 base64编码字符串
	private String glDoubleP10;// gl 加密证书公钥
	public FourCertMakeRequest() {
		setReqType("CERTDOWNLOADFOUR");
	}
	/**
	 * 
	 * <p>
	 * 方法名称: decodeBody <br>
	 * 功能：解码body部分<br>
	 * 描述：
	 * <ul>
	 * <li> 协议中增加gl信息</li>
	 * </ul>
	 * 
	 * @param coder
	 			ICoder
	 */
	public void decodeBody(ICoder coder) {
		// The parent fields are read first, then the gl fields from the same body.
		super.decodeBody(coder);
		glP10 = coder.getBody(PROTOCOL_GLP10);
		glDoubleP10 = coder.getBody(PROTOCOL_GLDOUBLEP10);
	}

	public void encodeBody(ICoder coder) {
		// Writes the parent body before the gl tags, the same order as decodeBody.
		super.encodeBody(coder);
		coder.putBody(PROTOCOL_GLP10, glP10);
		coder.putBody(PROTOCOL_GLDOUBLEP10, glDoubleP10);
	}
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
}
