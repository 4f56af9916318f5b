/*
 * Adds no body fields, so only the base Response content is available after decoding.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

import cn.com.talvevo.pki.core.Response;

/**
 * 密钥恢复下载响应
 */
public class RecoverKeyDownResponse extends Response {

	public RecoverKeyDownResponse() {
	}

	public RecoverKeyDownResponse(Object response) {
		super.convertObject(response);
	}
}
