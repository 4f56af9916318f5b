/*
 * Represents the answer to a certificate parsing request as a response code plus optional raw
 * bytes, and converts it to and from a context-tagged DER value. The content is a bare INTEGER
 * code or a SEQUENCE of the code and an OCTET STRING. getTag writes the bytes only when the code
 * is 0 and tags the SEQUENCE with the number from getRespondType.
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
 * Description:解析证书请求的响应 <br>
 */
public class ParseCertRespond implements IRespond {

	private int respValue;
	private byte[] info;

	public ParseCertRespond(int respValue, byte[] info) {
		this.respValue = respValue;
		this.info = info;
	}

	/**
	 * Parsing a bare INTEGER leaves info null. Anything other than an INTEGER or SEQUENCE, or a
	 * SEQUENCE with fewer than two elements, raises SVSException code 02000002.
	 */
	public ParseCertRespond(DERTaggedObject tag) throws SVSException {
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
			info = ((DEROctetString) seq.getObjectAt(1)).getOctets();
		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		if (respValue == 0) {
			v.add(new DEROctetString(info));
		}
		DERSequence res = new DERSequence(v);
		// The first argument false requests implicit tagging, so the context tag number replaces
		// the SEQUENCE's own tag.
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.ParseCertType;
	}

	public byte[] getInfo() {
		return info;
	}

	public int getRespValue() {
		return respValue;
	}

	/**
	 * 重写<code>toString</code>
	 */
	public String toString() {
		return "[respType=" + this.getRespondType().getValue().intValue()
				+ ",respValue=" + this.respValue
				+ (info != null ? ",info=" + Arrays.toString(info) : "") + "]";
	}

}
