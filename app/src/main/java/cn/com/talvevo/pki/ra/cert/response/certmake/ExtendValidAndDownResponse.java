/*
 * Same body as CertMakeResponse, named to pair with ExtendValidAndDownRequest when Business maps
 * request names to responses.
 */
package cn.com.talvevo.pki.ra.cert.response.certmake;

/**
 * 证书延期并下载响应：内容同证书下载响应
 */
public class ExtendValidAndDownResponse extends CertMakeResponse {

	public ExtendValidAndDownResponse() {
	}

	public ExtendValidAndDownResponse(Object response) {
		super(response);
	}
}
