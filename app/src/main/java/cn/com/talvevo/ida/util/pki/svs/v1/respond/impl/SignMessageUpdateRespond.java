/*
 * Update-stage message signing response. It extends SignDataInitRespond rather than
 * SignMessageRespond, so it carries a hash value, and it overrides only getRespondType to return
 * SVSType.SignMessageUpdateType.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description: 签名消息更新阶段的响应，结构同数据签名更新响应 <br>
 */
public class SignMessageUpdateRespond extends SignDataInitRespond {
	public SignMessageUpdateRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public SignMessageUpdateRespond(int respValue, byte[] hashValue) {
		super(respValue, hashValue);
	}

	public DERInteger getRespondType() {
		return SVSType.SignMessageUpdateType;
	}
}
