/*
 * Same body as CertHoldApplyAddResponse; the separate class lets Business find it from the
 * request's class name.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

/**
 * 证书解冻申请录入响应：内容同证书冻结申请录入响应
 */
public class CertUnholdApplyAddResponse extends CertHoldApplyAddResponse {

	public CertUnholdApplyAddResponse() {
	}

	public CertUnholdApplyAddResponse(Object response) {
		super(response);
	}
}
