/*
 * Holds a response code and an optional certificate state for a certificate validation request,
 * and converts them to and from a context-tagged DER value. The content is a bare INTEGER code or
 * a SEQUENCE of two INTEGERs, and getTag writes the state only when the code is 0.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

/**
 * Description:验证证书请求的响应 <br>
 */
public class ValidateCertRespond implements IRespond {

	private int respValue;
	/**
	 * Declared as Integer rather than int so that an absent state, as after parsing a bare
	 * INTEGER, stays null and prints as state=null.
	 */
	private Integer state;

	public ValidateCertRespond(int respValue, Integer state) {
		this.respValue = respValue;
		this.state = state;
	}

	public ValidateCertRespond(DERTaggedObject tag) throws SVSException {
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
			// The intValue of the second element is autoboxed into the Integer field.
			state = ((DERInteger) seq.getObjectAt(1)).getValue().intValue();
		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		if (respValue == 0) {
			// Unboxing requires state to be non-null whenever the code is 0.
			v.add(new DERInteger(state.intValue()));
		}
		DERSequence res = new DERSequence(v);
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.ValidateCertType;
	}

	public Integer getState() {
		return state;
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
				+ ",state=" + state + "]";
	}

}
