/*
 * Request of type CERTUPDATEAPPLYADD that carries only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书更新申请录入请求
 */
public class CertUpdateApplyAddRequest extends RABaseRequest {

	public CertUpdateApplyAddRequest() {
		super.setReqType("CERTUPDATEAPPLYADD");
	}
}
