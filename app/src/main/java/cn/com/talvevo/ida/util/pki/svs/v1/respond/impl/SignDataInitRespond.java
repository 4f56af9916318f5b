/*
 * Carries a response code and a hash value for the signing initialization stage, and converts them
 * to and from a context-tagged DER value. The content is a bare INTEGER code, or a SEQUENCE of the
 * code and an OCTET STRING; getTag writes the OCTET STRING only when the code is 0.
 * SignDataUpdateRespond, SignMessageInitRespond and SignMessageUpdateRespond reuse this layout and
 * change only getRespondType.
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
 * Description:签名服务初始化响应 <br>
 */
public class SignDataInitRespond implements IRespond {

	private int respValue;
	private byte[] hashValue;

	public SignDataInitRespond(int respValue, byte[] hashValue) {
		this.respValue = respValue;
		this.hashValue = hashValue;
	}

	/**
	 * With a bare INTEGER the hash stays null, so getHashValue returns null for such replies. A
	 * SEQUENCE with fewer than two elements, or any other content, raises SVSException code
	 * 02000002.
	 */
	public SignDataInitRespond(DERTaggedObject tag) throws SVSException {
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
			hashValue = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		// For code 0 hashValue is encoded and must be set; for any other code it is left out even
		// if present.
		if (respValue == 0) {
			v.add(new DEROctetString(hashValue));
		}
		DERSequence res = new DERSequence(v);
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.SignDataInitType;
	}

	public byte[] getHashValue() {
		return hashValue;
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
				+ (hashValue != null ? ",signature=" + Arrays.toString(hashValue)
						: "") + "]";
	}

}
