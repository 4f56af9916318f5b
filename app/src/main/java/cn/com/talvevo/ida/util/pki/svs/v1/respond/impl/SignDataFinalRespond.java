/*
 * Signature response for the final stage, parsed and encoded exactly as SignDataRespond. Because
 * the inherited getTag and toString call getRespondType, overriding it alone changes the tag
 * number to SVSType.SignDataFinalType.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description: 签名服务的最终阶段响应同更新阶段的响应格式一致 <br>
 */
public class SignDataFinalRespond extends SignDataRespond {

	public SignDataFinalRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public SignDataFinalRespond(int respValue, byte[] signature) {
		super(respValue, signature);
	}

	public DERInteger getRespondType() {
		return SVSType.SignDataFinalType;
	}
}
