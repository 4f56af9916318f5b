/*
 * Carries a response code and signed message bytes for a message signing request, and converts
 * them to and from a context-tagged DER value. The content is either a bare INTEGER code or a
 * SEQUENCE of the code then an OCTET STRING, and getTag writes the OCTET STRING only for code 0.
 * SignMessageFinalRespond extends this class, replacing only getRespondType, which getTag and
 * toString both consult.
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
 * Description:原文签名消息响应报文 <br>
 */
public class SignMessageRespond implements IRespond {

	private int respValue;
	private byte[] signedMessage;

	public SignMessageRespond(int respValue, byte[] signedMessage) {
		this.respValue = respValue;
		this.signedMessage = signedMessage;
	}

	/**
	 * A bare INTEGER leaves signedMessage null. Other content types, or a SEQUENCE with fewer than
	 * two elements, raise SVSException code 02000002.
	 */
	public SignMessageRespond(DERTaggedObject tag) throws SVSException {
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
			signedMessage = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		if (respValue == 0) {
			v.add(new DEROctetString(signedMessage));
		}
		DERSequence res = new DERSequence(v);
		// Implicit tagging (false) makes the tag number from getRespondType replace the SEQUENCE
		// tag, so each subclass gets its own number.
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.SignMessageType;
	}

	public byte[] getSignedMessage() {
		return signedMessage;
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
				+ (signedMessage != null ? ",signature="
						+ Arrays.toString(signedMessage) : "") + "]";
	}

}
