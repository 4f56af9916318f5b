/*
 * Request of type RECOVERKEYAPPLYADD that carries only the ApplyInfo fields RABaseRequest encodes.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 密钥恢复申请录入请求
 */
public class RecoverKeyApplyAddRequest extends RABaseRequest {

	public RecoverKeyApplyAddRequest() {
		super.setReqType("RECOVERKEYAPPLYADD");
	}
}
