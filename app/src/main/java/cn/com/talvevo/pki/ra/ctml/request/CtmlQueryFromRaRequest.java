/*
 * Request of type CTMLQUERYFROMRA that declares no body fields of its own.
 */
package cn.com.talvevo.pki.ra.ctml.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 从 RA 查询证书模板（含审核策略）的请求
 */
public class CtmlQueryFromRaRequest extends Request {

	public CtmlQueryFromRaRequest() {
		super.setReqType("CTMLQUERYFROMRA");
	}
}
