/*
 * Carries a response code and signature bytes for a data signing request, and converts them to and
 * from a context-tagged DER value whose content is a bare INTEGER code or a SEQUENCE of the code
 * and an OCTET STRING. The fields are protected, and SignDataFinalRespond extends this class by
 * overriding only getRespondType. getTag and toString call that method, so the subclass's type is
 * used.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

import java.util.Arrays;

/**
 * Description:原文签名响应报文 <br>
 */
public class SignDataRespond implements IRespond {

	protected int respValue;
	protected byte[] signature;

	public SignDataRespond(int respValue, byte[] signature) {
		this.respValue = respValue;
		this.signature = signature;
	}

	/**
	 * A SEQUENCE needs at least two elements: the first is read as the INTEGER code and the second
	 * as the signature octets, and any extra elements are ignored.
	 */
	public SignDataRespond(DERTaggedObject tag) throws SVSException {
		DERObject der = tag.getObject();
		if (der instanceof DERInteger) {
			respValue = ((DERInteger) der).getValue().intValue();
		} else if (der instanceof DERSequence) {
			DERSequence seq = (DERSequence) der;
			if (seq.size() < 2) {
				throw new SVSException("02000002",
						SVSException.RESPOND_PACKAGE_ERR_DESC);
			}
			respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
			signature = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		// Example: code 0 yields SEQUENCE {0, signature}, while code 5 yields SEQUENCE {5} with no
		// signature.
		if (respValue == 0) {
			v.add(new DEROctetString(signature));
		}
		DERSequence res = new DERSequence(v);
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.SignDataType;
	}

	public byte[] getSignature() {
		return signature;
	}

	public int getRespValue() {
		return respValue;
	}

	/**
	 * 重写<code>toString</code>
	 */
	public String toString() {
		return "[respType="
				+ this.getRespondType().getValue().intValue()
				+ ",respValue="
				+ this.respValue
				+ (signature != null ? ",signature=" + Arrays.toString(signature)
						: "") + "]";
	}

}
