/*
 * Request of type RAEXTENDCERTAPPLYADD that carries only the ApplyInfo fields RABaseRequest
 * encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书延期申请录入请求
 */
public class ExtendCertValidApplyAddRequest extends RABaseRequest {

	public ExtendCertValidApplyAddRequest() {
		super.setReqType("RAEXTENDCERTAPPLYADD");
	}
}
