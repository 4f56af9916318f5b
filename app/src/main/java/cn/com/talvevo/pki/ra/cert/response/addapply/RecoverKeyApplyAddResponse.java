/*
 * Same body as ExtendCertValidApplyAddResponse; the separate class lets Business find it from the
 * request's class name.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

/**
 * 密钥恢复申请录入响应：内容同证书延期申请录入响应
 */
public class RecoverKeyApplyAddResponse extends ExtendCertValidApplyAddResponse {

	public RecoverKeyApplyAddResponse() {
	}

	public RecoverKeyApplyAddResponse(Object response) {
		super(response);
	}
}
