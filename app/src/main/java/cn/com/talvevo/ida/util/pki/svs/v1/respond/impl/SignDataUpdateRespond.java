/*
 * Update-stage signing response that inherits SignDataInitRespond's code-plus-hash layout and
 * parsing. It overrides only getRespondType, so the inherited getTag and toString report
 * SVSType.SignDataUpdateType.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description: 签名服务的数据更新阶段响应 <br>
 */
public class SignDataUpdateRespond extends SignDataInitRespond {

	public SignDataUpdateRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public SignDataUpdateRespond(int respValue, byte[] hashValue) {
		super(respValue, hashValue);
	}

	public DERInteger getRespondType() {
		return SVSType.SignDataUpdateType;
	}
}
