/*
 * Represents the answer to a certificate export request and converts it to and from a
 * context-tagged DER value. One constructor takes a response code and a certificate directly. The
 * other parses a tagged object whose content is either a bare INTEGER code or a SEQUENCE of the
 * code followed by an X.509 certificate structure. getTag rebuilds that layout, and getRespondType
 * supplies both the tag number and the type that toString shows.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.respond.impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;

/**
 * Description:导出证书请求的响应 <br>
 */
public class ExportCertRespond implements IRespond {

	private int respValue;
	private X509Cert cert;

	public ExportCertRespond(int respValue, X509Cert cert) {
		this.respValue = respValue;
		this.cert = cert;
	}

	/**
	 * A bare INTEGER leaves cert null, and content that is neither INTEGER nor SEQUENCE raises
	 * SVSException code 02000002.
	 */
	public ExportCertRespond(DERTaggedObject tag) throws SVSException {
		DERObject der = tag.getObject();
		if (der instanceof DERInteger) {
			respValue = ((DERInteger) der).getValue().intValue();
		} else if (der instanceof DERSequence) {
			DERSequence seq = (DERSequence) der;
			if (seq.size() < 2) {
				throw new SVSException("02000002",
						SVSException.RESPOND_PACKAGE_ERR_DESC);
			}
			// Only the first two elements are read, so a longer SEQUENCE is accepted and the rest
			// is ignored.
			respValue = ((DERInteger) seq.getObjectAt(0)).getValue().intValue();
			// Any failure while building the certificate from the second element, whatever its
			// cause, becomes SVSException code 02000003, which keeps a bad certificate apart from
			// a malformed package.
			try {
				X509CertificateStructure structure = new X509CertificateStructure(
						(ASN1Sequence) seq.getObjectAt(1));
				cert = new X509Cert(structure);
			} catch (Throwable e) {
				throw new SVSException("02000003",
						SVSException.RESPOND_CERT_ERR_DESC);
			}

		} else {
			throw new SVSException("02000002",
					SVSException.RESPOND_PACKAGE_ERR_DESC);
		}
	}

	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		v.add(new DERInteger(respValue));
		// The certificate is appended only for code 0, so cert must be non-null then; a nonzero
		// code encodes as a one-element SEQUENCE.
		if (respValue == 0) {
			v.add(cert.getCertStructure());
		}
		DERSequence res = new DERSequence(v);
		DERTaggedObject der = new DERTaggedObject(false, this
				.getRespondType().getValue().intValue(), res);
		return der;
	}

	public DERInteger getRespondType() {
		return SVSType.ExportCertType;
	}

	public X509Cert getCert() {
		return cert;
	}

	public int getRespValue() {
		return respValue;
	}

	/**
	 * 重写<code>toString</code>
	 */
	public String toString() {
		if (cert == null)
			return "[respType="
					+ this.getRespondType().getValue().intValue()
					+ ",respValue=" + this.respValue + "]";
		return "[respType="
				+ this.getRespondType().getValue().intValue()
				+ ",respValue="
				+ this.respValue
				+ ",SN="
				+ cert.getStringSerialNumber()
				+ ",DN="
				+ cert.getSubject() + "]";
	}

}
