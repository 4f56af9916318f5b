/*
 * Final-stage signature verification response that passes either a tagged object or a bare
 * response code to VerifySignedDataRespond. It overrides getRespondType to return
 * SVSType.VerifySignedDataFinalType.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;

/**
 * Description: 验证签名的最终阶段 <br>
 */
public class VerifySignedDataFinalRespond extends VerifySignedDataRespond {

	public VerifySignedDataFinalRespond(DERTaggedObject tag) throws SVSException {
		super(tag);
	}

	public VerifySignedDataFinalRespond(int respValue){
		super(respValue);
	}

	public DERInteger getRespondType() {
		return SVSType.VerifySignedDataFinalType;
	}
}
