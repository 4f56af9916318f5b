/*
 * Wraps a KSRequest together with a signature algorithm and signature bytes, the three elements of
 * one DER SEQUENCE. It can be built from raw bytes, from a parsed sequence or from its parts.
 * getEncoded turns it back into bytes through Parser.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

public class CARequest implements DEREncodable {

	private KSRequest ksRequest;

	private AlgorithmIdentifier signatureAlgorithm;

	private byte[] signatureValue;

	/**
	 * Parses the bytes and requires the top-level object to be a sequence; anything else throws
	 * ClassCastException.
	 */
	public CARequest(byte[] data) throws PKIException {
		this((ASN1Sequence) Parser.writeBytes2DERObj(data));
	}

	public CARequest(KSRequest ksRequest,
			AlgorithmIdentifier signatureAlgorithm, byte[] signatureValue) {
		this.ksRequest = ksRequest;
		this.signatureAlgorithm = signatureAlgorithm;
		this.signatureValue = signatureValue;
	}

	public CARequest(ASN1Sequence seq) {
		ksRequest = new KSRequest((ASN1Sequence) seq.getObjectAt(0));
		signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		// The signature is carried as an OCTET STRING, and getDERObject writes it back the same
		// way.
		signatureValue = ((DEROctetString) seq.getObjectAt(2)).getOctets();
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(ksRequest.getDERObject());
		v.add(signatureAlgorithm);
		v.add(new DEROctetString(signatureValue));
		return new DERSequence(v);
	}

	public KSRequest getKsRequest() {
		return ksRequest;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public byte[] getSignatureValue() {
		return signatureValue;
	}

	/**
	 * Any failure during encoding is rethrown as a PKIException with code 7, so callers handle a
	 * single exception type.
	 */
	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try {
			encoded = Parser.writeDERObj2Bytes(getDERObject());
		} catch (Exception ex) {
			throw new PKIException("7", "Constructing a DER object with a byte failed", ex);
		}

		return encoded;
	}
}
