/*
 * Request of type CERTUNHOLDAPPLYADD that carries only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书解冻申请录入请求
 */
public class CertUnholdApplyAddRequest extends RABaseRequest {

	public CertUnholdApplyAddRequest() {
		super.setReqType("CERTUNHOLDAPPLYADD");
	}
}
