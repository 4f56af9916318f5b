/*
 * Request of type CERTREQUESTANDDOWN carrying only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.ums;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书申请并下载请求
 */
public class CertApplyAndDownRequest extends RABaseRequest {

	public CertApplyAndDownRequest() {
		super.setReqType("CERTREQUESTANDDOWN");
	}
}
