/*
 * Same body as CertApplyAddResponse; the separate class lets Business find it from the request's
 * class name.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

/**
 * 证书更新申请录入响应：内容同证书申请录入响应
 */
public class CertUpdateApplyAddResponse extends CertApplyAddResponse {

	public CertUpdateApplyAddResponse() {
	}

	public CertUpdateApplyAddResponse(Object response) {
		super(response);
	}
}
