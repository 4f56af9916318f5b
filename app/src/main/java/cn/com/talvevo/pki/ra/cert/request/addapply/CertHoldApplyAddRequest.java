/*
 * Request of type CERTHOLDAPPLYADD that carries only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书冻结申请录入请求
 */
public class CertHoldApplyAddRequest extends RABaseRequest {

	public CertHoldApplyAddRequest() {
		super.setReqType("CERTHOLDAPPLYADD");
	}
}
