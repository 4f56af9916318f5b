/*
 * Initialization-stage message signing response with the same code-plus-hash layout as
 * SignDataInitRespond. Only getRespondType changes, returning SVSType.SignMessageInitType, which
 * the inherited getTag uses as its tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description: 对消息签名初始化响应 <br>
 */
public class SignMessageInitRespond extends SignDataInitRespond {

	public SignMessageInitRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public SignMessageInitRespond(int respValue, byte[] hashValue) {
		super(respValue, hashValue);
	}

	public DERInteger getRespondType() {
		return SVSType.SignMessageInitType;
	}
}
