/*
 * Request of type EXTENDVALIDANDDOWN that carries only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书延期并下载请求
 */
public class ExtendValidAndDownRequest extends RABaseRequest {

	public ExtendValidAndDownRequest() {
		super.setReqType("EXTENDVALIDANDDOWN");
	}
}
