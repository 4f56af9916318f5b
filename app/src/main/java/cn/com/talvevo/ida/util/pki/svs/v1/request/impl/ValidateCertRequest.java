/*
 * Holds a certificate-validation request, made of a certificate and an OCSP flag, and converts it
 * to and from a context-tagged two-element DER SEQUENCE. The DER constructor rebuilds the
 * certificate from the first element and reads the flag from the second. It throws SVSException
 * with a step-specific code at the first mismatch. getTag writes the same two elements in the same
 * order under tag number 2.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

/**
 * 证书验证请求
 */

public class ValidateCertRequest implements IRequest {
	private X509Cert cert;
	/**
	 * Defaults to false, so the one-argument constructor asks for validation without OCSP.
	 */
	private boolean ocsp = false;

	/**
	 * 根据待验证的证书构造证书验证请求
	 * 
	 * @param cert
	 *            待验证的证书
	 */
	public ValidateCertRequest(X509Cert cert) {
		this.cert = cert;
	}

	/**
	 * 根据待验证的证书和验证方式构造证书验证请求
	 * 
	 * @param cert
	 *            待验证的证书
	 * @param ocsp
	 *            是否采用OSCP方式验证证书
	 */
	public ValidateCertRequest(X509Cert cert, boolean ocsp) {
		this.cert = cert;
		this.ocsp = ocsp;
	}

	/**
	 * 根据DER编解码对象构造请求对象
	 * 
	 * @param tag
	 *            DER编解码对象
	 * @exception SVSException
	 */
	public ValidateCertRequest(DERTaggedObject tag) throws SVSException {
		//获取请求的主体
		DERObject derObj = tag.getObject();

		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			//检查该请求对象的成员个数
			int size = sequence.size();
			// Exactly two elements are required; the flag must be present in the encoded form even
			// though the one-argument constructor lets callers leave it out in memory.
			if (size == 2) {
				//判断cert可否强制转为Sequence类
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERSequence) {
					DERSequence seq = (DERSequence) derObj0;
					// The certificate is parsed from an untagged SEQUENCE; an exception raised
					// while building X509CertificateStructure is not caught here and reaches the
					// caller as it is.
					this.cert = new X509Cert(new X509CertificateStructure(seq));

					//判断ocsp可否强制转为DERBoolean类
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if (derObj1 instanceof DERBoolean) {
						DERBoolean ocsp = (DERBoolean) derObj1;
						this.ocsp = ocsp.isTrue();
					} else
						throw new SVSException("01020004",
								SVSException.REQUEST_ValidateCert_OCSP_ERR_DESC);
				} else
					throw new SVSException("01020003",
							SVSException.REQUEST_ValidateCert_CERT_ERR_DESC);
			} else
				throw new SVSException("01020002",
						SVSException.REQUEST_ValidateCert_SIZE_ERR_DESC);
		} else
			throw new SVSException("01020001",
					SVSException.REQUEST_ValidateCert_ERR_DESC);
	}

	/**
	 * 获取该请求的DER编解码对象
	 * 
	 * @return DER编解码对象
	 */
	public DERTaggedObject getTag() {
		X509CertificateStructure x509 = cert.getCertStructure();
		DERBoolean ocsp = new DERBoolean(this.ocsp);
		DEREncodableVector v = new DEREncodableVector();
		// The certificate structure goes first and the flag second, matching the indexes the DER
		// constructor reads.
		v.add(x509);
		v.add(ocsp);
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false,
				2, req);
		return tag;
	}

	/**
	 * 获取该请求对应的请求类型OID
	 * 
	 * @return 请求类型OID
	 */
	public DERInteger getRequestType() {
		return SVSType.ValidateCertType;
	}

	/**
	 * @return 返回 cert。
	 */
	public X509Cert getCert() {
		return cert;
	}
	/**
	 * @return 返回 ocsp。
	 */
	public boolean isOcsp() {
		return ocsp;
	}


	/**
	 * @return 返回 请求的类型
	 */
	public int getReqType()
	{
		return 2;
	}
	
	/**
	 * Reads the serial number and subject from cert, so cert must be non-null.
	 */
	public String toString()
	{
		return new StringBuilder("[certSN=").append(cert.getStringSerialNumber())
		.append(",certDN=").append(cert.getSubject()).append(",ocsp=").append(ocsp).append("]").toString();
	}
}
