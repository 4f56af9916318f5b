/*
 * Same body as CertMakeResponse; its ums package and name pair it with CertApplyAndDownRequest
 * when Business maps request names to responses.
 */
package cn.com.talvevo.pki.ra.cert.response.ums;

import cn.com.talvevo.pki.ra.cert.response.certmake.CertMakeResponse;

/**
 * 证书申请并下载响应：内容同证书下载响应
 */
public class CertApplyAndDownResponse extends CertMakeResponse {

	public CertApplyAndDownResponse() {
	}

	public CertApplyAndDownResponse(Object response) {
		super(response);
	}
}
