package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

/**
 * <pre>
 * The request data type of VerifySignedData.
 * 
 * </pre>
 */
public class VerifySignedDataRequest implements IRequest {

	// type = 1: use cert to verify signed data
	private static final int useCert = 1;

	// type = 2: use cert serial number to verify signed data
	private static final int useCertSN = 2;

	// type = 1: use cert to verify signed data, type = 2: use cert serial number to verify signed data
	private int type;

	// signer's certificate
	private X509Cert cert;

	// signer's certificate serial number
	private byte[] certSN;

	// length of inData
	private int inDataLen;

	// the data that is signed
	private byte[] inData;

	// the signature of the data
	private byte[] signature;

	/**
	 * the constructor
	 * 
	 * @param cert
	 * the cert of the signer 
	 * @param inDataLen
	 * length of inData
	 * @param inData
	 * the data that is signed by the cert
	 * @param signature
	 * the signature of the data
	 */
	public VerifySignedDataRequest(X509Cert cert, int inDataLen, byte[] inData, byte[] signature) {
		// Only the cert is set here; certSN stays null, and getTag and toString read only the
		// field that matches type.
		type = useCert;
		this.cert = cert;
		this.inDataLen = inDataLen;
		this.inData = inData;
		this.signature = signature;
	}

	/**
	 * the constructor
	 * 
	 * @param certSN
	 * the cert serial number of the signer 
	 * @param inDataLen
	 * length of inData
	 * @param inData
	 * the data that is signed by the cert
	 * @param signature
	 * the signature of the data
	 */
	public VerifySignedDataRequest(byte[] certSN, int inDataLen, byte[] inData, byte[] signature) {
		// Only certSN is set here; cert stays null, so toString and getTag must not touch cert
		// when type is useCertSN.
		type = useCertSN;
		this.certSN = certSN;
		this.inDataLen = inDataLen;
		this.inData = inData;
		this.signature = signature;
	}

	/**
	 * the constructor
	 * 
	 * <pre>
	 * VerifySignedDataRequest ::= SEQUENCE {
	 *      type INTEGER,
	 *      cert [0] IMPLICIT X509Certificate OPTIONAL,
	 *      certSN [1] IMPLICIT OCTET STRING OPTIONAL,   
	 *      inDataLen INTEGER,
	 *      inData OCTET STRING,
	 *      signature OCTET STRING
	 * }       
	 *                                                      
	 * </pre>
	 * 
	 * @param tag
	 * the SVS request
	 * @exception
	 * SVSException when tag's structure is illegal
	 */
	public VerifySignedDataRequest(DERTaggedObject tag) throws SVSException {
		// 0. 检查请求是否以SEQUENCE开头
		DERObject obj = tag.getObject();
		if (obj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) obj;

			// 1. 检查SEQUENCE的size是否合法
			int size = sequence.size();
			// Size is 5 when only one of cert or certSN is present and 6 when both are. The
			// trailing three fields are read from the end, so either size yields the same
			// positions.
			if (size != 5 && size != 6) {
				throw new SVSException("01040002", SVSException.REQUEST_VerifySignedData_SIZE_ERR_DESC);
			}

			DEREncodable element0 = sequence.getObjectAt(0);
			// 2. 检查第一个元素是否是INTEGER
			if (element0 instanceof DERInteger) {
				DERInteger type = (DERInteger) element0;
				// intValue keeps only the low 32 bits of the INTEGER. A value that is neither 1
				// nor 2 after truncation is rejected further down with 01040009.
				this.type = type.getValue().intValue();

				DEREncodable element1 = null;

				// 3. 根据type检查其它元素
				if (this.type == useCert) { // type = 1: use cert to verify signed data
					// For type 1 the cert must sit at index 1. The tag number itself is not
					// checked, so a [1] element in that position is also accepted if it holds a
					// SEQUENCE.
					element1 = sequence.getObjectAt(1);
					// 3.1 检查第二个元素是否是TAG [0]
					if (!(element1 instanceof DERTaggedObject)) {
						throw new SVSException("01040004", SVSException.REQUEST_VerifySignedData_CERT_ERR_DESC);
					}
					DERTaggedObject tagged = (DERTaggedObject) element1;
					DERObject cert = tagged.getObject();
					// 3.2 检查第二个元素是否是SEQUENCE
					if (!(cert instanceof DERSequence)) {
						throw new SVSException("01040004", SVSException.REQUEST_VerifySignedData_CERT_ERR_DESC);
					}
					// The certificate is parsed from the inner SEQUENCE, so a malformed structure
					// can fail inside X509CertificateStructure instead of raising an SVSException.
					this.cert = new X509Cert(new X509CertificateStructure((DERSequence) cert));
				} else {
					if (this.type == useCertSN) { // type = 2: use cert serial
						// number to verify signed data
						element1 = sequence.getObjectAt(size - 4);
						// 3.1 检查第二个元素是否是TAG [1]
						if (!(element1 instanceof DERTaggedObject)) {
							throw new SVSException("01040005", SVSException.REQUEST_VerifySignedData_CERTSN_ERR_DESC);
						}
						DERTaggedObject tagged = (DERTaggedObject) element1;
						DERObject certSN = tagged.getObject();
						// 3.2 检查第二个元素是否是OCTET STRING
						if (!(certSN instanceof DEROctetString)) {
							throw new SVSException("01040005", SVSException.REQUEST_VerifySignedData_CERTSN_ERR_DESC);
						}
						this.certSN = ((DEROctetString) certSN).getOctets();
					} else {
						throw new SVSException("01040009", SVSException.REQUEST_VerifySignedData_TYPEVALUE_ERR_DESC);
					}
				}

				// 4. 读取inDataLen
				DEREncodable element2 = sequence.getObjectAt(size - 3);
				if (element2 instanceof DERInteger) {
					DERInteger inDataLen = (DERInteger) element2;
					// inDataLen is stored as sent and is never compared with the length of inData.
					this.inDataLen = inDataLen.getValue().intValue();

					// 5. 读取inData
					DEREncodable element3 = sequence.getObjectAt(size - 2);
					if (element3 instanceof DEROctetString) {
						DEROctetString inData = (DEROctetString) element3;
						this.inData = inData.getOctets();

						// 6. 读取signature
						DEREncodable element4 = sequence.getObjectAt(size - 1);
						if (element4 instanceof DEROctetString) {
							DEROctetString signature = (DEROctetString) element4;
							this.signature = signature.getOctets();
						} else {
							throw new SVSException("01040008", SVSException.REQUEST_VerifySignedData_SIGNATURE_ERR_DESC);
						}

					} else {
						throw new SVSException("01040007", SVSException.REQUEST_VerifySignedData_INDATA_ERR_DESC);
					}

				} else {
					throw new SVSException("01040006", SVSException.REQUEST_VerifySignedData_INDATALEN_ERR_DESC);
				}
			} else {
				throw new SVSException("01040003", SVSException.REQUEST_VerifySignedData_TYPE_ERR_DESC);
			}
		} else {
			throw new SVSException("01040001", SVSException.REQUEST_VerifySignedData_ERR_DESC);
		}

	}

	/**
	 * At most one of cert or certSN is written, chosen by type, so the output always has 5
	 * elements. If type is neither 1 nor 2, only 4 elements are written, and this constructor's
	 * own parser rejects that.
	 */
	public DERTaggedObject getTag() {

		DEREncodableVector vector = new DEREncodableVector();

		// 1. 添加type
		DERInteger type = new DERInteger(this.type);
		vector.add(type);

		// 2. 添加证书或证书序列号
		if (this.type == useCert) {
			X509CertificateStructure x509 = cert.getCertStructure();
			// The false flag gives implicit tagging, which matches the [0] IMPLICIT field in the
			// ASN.1 above. The parser reads it back through tagged.getObject().
			DERTaggedObject tag1 = new DERTaggedObject(false, 0, x509);
			vector.add(tag1);
		} else if (this.type == useCertSN) {
			DEROctetString certSN = new DEROctetString(this.certSN);
			DERTaggedObject tag2 = new DERTaggedObject(false, 1, certSN);
			vector.add(tag2);
		}

		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		DEROctetString signature = new DEROctetString(this.signature);

		vector.add(inDataLen);
		vector.add(inData);
		vector.add(signature);

		DERSequence req = new DERSequence(vector);
		// The outer tag number comes from getReqType, which is 4. It is also implicit, so the
		// parser takes the SEQUENCE straight from tag.getObject().
		DERTaggedObject tag = new DERTaggedObject(false, getReqType(), req);
		return tag;
	}

	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataType;
	}

	/**
	 * <pre>
	 * get type of using way
	 * </pre>
	 * 
	 * @return
	 * type of using way
	 */
	public int getType() {
		return type;
	}

	/**
	 * <pre>
	 * get signer's cert
	 * </pre>
	 * 
	 * @return
	 * cert
	 */
	public X509Cert getCert() {
		return cert;
	}

	/**
	 * <pre>
	 * get signer's cert serial number
	 * </pre>
	 * 
	 * @return
	 * cert serial number
	 */
	public byte[] getCertSN() {
		return certSN;
	}

	/**
	 * <pre>
	 * get length of inData
	 * </pre>
	 * 
	 * @return
	 * length of inData
	 */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
	 * <pre>
	 * get inData
	 * </pre>
	 * 
	 * @return
	 * inData
	 */
	public byte[] getInData() {
		return inData;
	}

	/**
	 * <pre>
	 * get signature
	 * </pre>
	 * 
	 * @return
	 * signature
	 */
	public byte[] getSignature() {
		return signature;
	}

	public int getReqType() {
		// This value is the context tag number placed on the outer DERTaggedObject by getTag. The
		// two must agree for the request to be told apart from other request kinds.
		return 4;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[type=").append(type);
		if (type == useCert) {
			// This branch depends on cert being non-null, which holds for type 1 whether the
			// object was built by the cert constructor or parsed.
			sb.append(",certSN=").append(cert.getStringSerialNumber());
			sb.append(",certDN=").append(cert.getSubject());
		} else if (type == useCertSN) {
			// Appending a byte[] prints the array's identity string, not the serial number bytes.
			sb.append(",certSN=").append(certSN);
		}
		sb.append(",inDataLen=").append(inDataLen);
		// Base64.encode is given inData and signature directly, so both must be non-null for
		// toString to succeed.
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append(",signature=").append(new String(Base64.encode(signature)));
		sb.append("]");
		return sb.toString();
	}
}
