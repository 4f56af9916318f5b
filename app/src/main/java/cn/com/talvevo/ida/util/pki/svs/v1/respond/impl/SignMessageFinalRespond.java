/*
 * Final-stage message signing response that reuses SignMessageRespond's parsing and encoding of a
 * code and a signed message. It overrides getRespondType so the inherited getTag uses
 * SVSType.SignMessageFinalType as its tag number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description:签名消息服务的最终阶段响应 <br>
 */
public class SignMessageFinalRespond extends SignMessageRespond {

	public SignMessageFinalRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public SignMessageFinalRespond(int respValue, byte[] signedMessage) {
		super(respValue, signedMessage);
	}

	public DERInteger getRespondType() {
		return SVSType.SignMessageFinalType;
	}
}
