/*
 * Holds the final step of a signature verification: a sign method, a signer given either as a full
 * certificate or as a certificate serial number, a hash value with its length, and the signature.
 * The type field records which signer form is in use, and both decoding and encoding depend on it.
 * getTag writes the certificate under context tag 0 or the serial number under tag 1, followed by
 * the hash length, the hash and the signature, all inside a SEQUENCE tagged 10. The DER
 * constructor accepts six or seven elements and reads the last three counted from the end of the
 * sequence. It throws SVSException with a step-specific code at the first mismatch.
 */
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
 * 签名验证结束请求
 */

public class VerifySignedDataFinalRequest implements IRequest {

	/**
	 * These are the only values of type that carry a signer; the DER constructor refuses any other
	 * value with code 01100007, and getTag writes no signer element for it.
	 */
	private static final int useCert = 1;
	private static final int useCertSN = 2;

	private int signMethod;
	private int type;
	private X509Cert cert;
	private byte[] certSN;
	private int hashValueLen;
	private byte[] hashValue;
	private byte[] signature;

	/**
	 * Sets type to useCert; certSN stays null.
	 */
	public VerifySignedDataFinalRequest(int signMethod, X509Cert cert,
			int hashValueLen, byte[] hashValue, byte[] signature) {
		this.type = useCert;
		this.signMethod = signMethod;
		this.cert = cert;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signature = signature;
	}

	/**
	 * Sets type to useCertSN; cert stays null.
	 */
	public VerifySignedDataFinalRequest(int signMethod, byte[] certSN,
			int hashValueLen, byte[] hashValue, byte[] signature) {
		this.type = useCertSN;
		this.signMethod = signMethod;
		this.certSN = certSN;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signature = signature;
	}

	public VerifySignedDataFinalRequest(DERTaggedObject tag) throws SVSException {
		//获取请求的主体
		DERObject derObj = tag.getObject();

		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			//检查该请求对象的成员个数
			int size = sequence.size();
			// Any size other than 6 or 7 fails here, before any element is read.
			if (size != 6 && size != 7)
				throw new SVSException("01100002",
						SVSException.REQUEST_VerifySignedDataFinal_SIZE_ERR_DESC);

			//判断signMethod可否强制转为DERInteger类
			DEREncodable derObj0 = sequence.getObjectAt(0);
			if (derObj0 instanceof DERInteger) {
				DERInteger signMethod = (DERInteger) derObj0;
				this.signMethod = signMethod.getValue().intValue();

				//判断type可否强制转为DERInteger类
				DEREncodable derObj1 = sequence.getObjectAt(1);
				if (derObj1 instanceof DERInteger) {
					DERInteger type = (DERInteger) derObj1;
					this.type = type.getValue().intValue();

					//当类型为1时
					if (this.type == useCert) {
						//判断cert可否强制转为Sequence类
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DERTaggedObject) {
							// Only the content of the tagged element is checked, not its tag
							// number, so tag 0 and tag 1 are both accepted here.
							DERTaggedObject tagged = (DERTaggedObject) derObj2;
							DERObject cert = tagged.getObject();
							if (cert instanceof DERSequence) {
								this.cert = new X509Cert(new X509CertificateStructure((DERSequence) cert));
							} else
								throw new SVSException(
										"01100005",
										SVSException.REQUEST_VerifySignedDataFinal_CERT_ERR_DESC);
						} else
							throw new SVSException(
									"01100005",
									SVSException.REQUEST_VerifySignedDataFinal_CERT_ERR_DESC);
					} //当类型为2时
					else if (this.type == useCertSN) {
						//判断certSN有误可用强制转为DEROctetString类
						DEREncodable derObj2 = sequence.getObjectAt(size - 4);
						if (derObj2 instanceof DERTaggedObject) {
							DERTaggedObject tagged = (DERTaggedObject) derObj2;
							DERObject certSN = tagged.getObject();
							if (certSN instanceof DEROctetString) {
								this.certSN = ((DEROctetString) certSN).getOctets();
							} else
								throw new SVSException(
										"01100006",
										SVSException.REQUEST_VerifySignedDataFinal_CERTSN_ERR_DESC);
						} else
							throw new SVSException(
									"01100006",
									SVSException.REQUEST_VerifySignedDataFinal_CERTSN_ERR_DESC);
					} else
						throw new SVSException(
								"01100007",
								SVSException.REQUEST_VerifySignedDataFinal_TYPEVALUE_ERR_DESC);

					//判断hashValueLen可用强制转为DERInteger类
					DEREncodable derObj3 = sequence.getObjectAt(size - 3);
					// The last three fields are also addressed from the end: with six elements
					// hashValueLen, hashValue and signature are at 3, 4 and 5, and with seven
					// elements at 4, 5 and 6.
					if (derObj3 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger) derObj3;
						this.hashValueLen = hashValueLen.getValue().intValue();

						//判断hashValue可用强制转为DEROctetString类
						DEREncodable derObj4 = sequence.getObjectAt(size - 2);
						if (derObj4 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString) derObj4;
							this.hashValue = hashValue.getOctets();

							//判断signature可用强制转为DEROctetString类
							DEREncodable derObj5 = sequence.getObjectAt(size - 1);
							if (derObj5 instanceof DEROctetString) {
								DEROctetString signature = (DEROctetString) derObj5;
								this.signature = signature.getOctets();
							} else
								throw new SVSException(
										"01100010",
										SVSException.REQUEST_VerifySignedDataFinal_SIGNATURE_ERR_DESC);
						} else
							throw new SVSException(
									"01100009",
									SVSException.REQUEST_VerifySignedDataFinal_HASHVALUE_ERR_DESC);
					} else
						throw new SVSException(
								"01100008",
								SVSException.REQUEST_VerifySignedDataFinal_HASHVALUELEN_ERR_DESC);
				} else
					throw new SVSException("01100004",
							SVSException.REQUEST_VerifySignedDataFinal_TYPE_ERR_DESC);
			} else
				throw new SVSException(
						"01100003",
						SVSException.REQUEST_VerifySignedDataFinal_SIGNMETHOD_ERR_DESC);
		} else
			throw new SVSException("01100001",
					SVSException.REQUEST_VerifySignedDataFinal_ERR_DESC);
	}

	/**
	 * 获取该请求的DER编解码对象
	 * 
	 * @return DER编解码对象
	 */
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		DERInteger type = new DERInteger(this.type);
		v.add(type);
		// Only one signer form is written. If type is neither 1 nor 2, the sequence ends up with
		// five elements, which the DER constructor rejects by size with 01100002.
		if (this.type == useCert) {
			X509CertificateStructure x509 = cert.getCertStructure();
			// The first argument false is passed through to the DER library's tagging; the content
			// is the certificate structure itself.
			DERTaggedObject tag = new DERTaggedObject(false, 0, x509);
			v.add(tag);
		} else if (this.type == useCertSN) {
			DEROctetString certSN = new DEROctetString(this.certSN);
			DERTaggedObject tag = new DERTaggedObject(false, 1, certSN);
			v.add(tag);
		}
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DEROctetString signature = new DEROctetString(this.signature);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(signature);
		DERSequence req = new DERSequence(v);
		// Tag number 10 is the same value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false,
				10, req);
		return tag;
	}

	/**
	 * 获取该请求对应的请求类型OID
	 * 
	 * @return 请求类型OID
	 */
	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataFinalType;
	}

	/**
	 * @return 返回 signMethod。
	 */
	public int getSignMethod() {
		return signMethod;
	}
	/**
	 * @return 返回 type。
	 */
	public int getType() {
		return type;
	}
	/**
	 * @return 返回 cert。
	 */
	public X509Cert getCert() {
		return cert;
	}
	/**
	 * @return 返回 certSN。
	 */
	public byte[] getCertSN() {
		return certSN;
	}
	/**
	 * @return 返回 hashValueLen。
	 */
	public int getHashValueLen() {
		return hashValueLen;
	}
	/**
	 * @return 返回 hashValue。
	 */
	public byte[] getHashValue() {
		return hashValue;
	}
	/**
	 * @return 返回 signature。
	 */
	public byte[] getSignature() {
		return signature;
	}


	/**
	 * @return 返回 请求的类型
	 */
	public int getReqType()
	{
		return 10;
	}	
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",type=").append(type);
		// The useCert branch reads the serial number and subject from cert, so cert must be
		// non-null when type is 1.
		if (type==useCert)
		{
			sb.append(",certSN=").append(cert.getStringSerialNumber());
			sb.append(",certDN=").append(cert.getSubject());
		} else if (type==useCertSN)
		{
			sb.append(",certSN=").append(certSN);
		}
		sb.append(",hashValueLen=").append(hashValueLen);
		// Base64 keeps the binary hash and signature printable in the text.
		sb.append(",hashValue=").append(new String(Base64.encode(hashValue)));
		sb.append(",signature=").append(new String(Base64.encode(signature)));
		sb.append("]");
		return sb.toString();
	}
}
