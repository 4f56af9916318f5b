/*
 * Carries an info-type number and an X509Cert, and converts both to and from an ASN.1 tagged
 * object with tag number 1. The tag constructor checks the incoming SEQUENCE element by element
 * and builds the certificate from its nested structure. getTag writes the same two elements back
 * in the same order, so a decoded request re-encodes to the same layout.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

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
 * 证书解析请求消息.
 *
 */
public class ParseCertRequset implements IRequest {
	
	/** 操作信息类型说明. */
	private int infoType;
	/** 被解析的证书实例. */
	private X509Cert cert;
	
	/**
	 * 构造函数.
	 *
	 * @param infoType 		操作信息类型说明
	 * @param cert 			被解析的证书实例
	 */
	public ParseCertRequset(int infoType, X509Cert cert) {
		this.infoType = infoType;
		this.cert = cert;
	}
	
	/**
	 * 构造函数, 用于从ASN1消息构成请求消息对象.
	 *
	 * @param tag			ASN1消息表示实体
	 * @throws SVSException 	如果操作信息类型说明不为整型数字, 或被解析的证书实例不为与ASN1结构对应的证书实例
	 */
	public ParseCertRequset(DERTaggedObject tag) throws SVSException {
		// The body must be a SEQUENCE of exactly two elements: an INTEGER info type, then the
		// certificate as a nested SEQUENCE. Each check throws its own error code, which shows
		// which step failed.
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			if (size == 2) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger infoType = (DERInteger) derObj0;
					// intValue keeps only the low 32 bits of the BigInteger, so an info type
					// outside the int range wraps instead of failing.
					this.infoType = infoType.getValue().intValue();
				} else {
					throw new SVSException("01010003", SVSException.REQUEST_ParseCert_INFOTYPE_ERR_DESC);
				}
				
				DEREncodable derObj1 = sequence.getObjectAt(1);
				if (derObj1 instanceof DERSequence) {
					DERSequence seq = (DERSequence) derObj1;
					// Only the outer SEQUENCE type is checked here; X509CertificateStructure
					// interprets the certificate content itself.
					this.cert = new X509Cert(new X509CertificateStructure(seq));
				} else {
					throw new SVSException("01010004", SVSException.REQUEST_ParseCert_CERT_ERR_DESC);
				}
			} else {
				throw new SVSException("01010002", SVSException.REQUEST_ParseCert_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01010001", SVSException.REQUEST_ParseCert_ERR_DESC);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DERTaggedObject getTag() {
		DERInteger infoType = new DERInteger(this.infoType);
		// cert must be set before encoding, because its structure is read here.
		X509CertificateStructure x509 = this.cert.getCertStructure();
		DEREncodableVector v = new DEREncodableVector();
		v.add(infoType);
		v.add(x509);
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false, 1, req);
		return tag;
	}

	/**
	 * {@inheritDoc}
	 */
	public DERInteger getRequestType() {
		return SVSType.ParseCertType;
	}
	
	/**
	 * 获取操作信息类型说明.
	 *
	 * @return int			操作信息类型说明
	 */
	public int getInfoType() {
		return infoType;
	}

	/**
	 * 获取被解析的证书实例.
	 *
	 * @return X509Cert			被解析的证书实例
	 */
	public X509Cert getCert() {
		return cert;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getReqType() {
		return 1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		// The certificate is shown only by its serial number and subject, not by its full
		// encoding.
		StringBuffer sb = new StringBuffer();
		sb.append("[infoType=")
				.append(this.infoType)
				.append(",certSN=")
				.append(this.cert.getStringSerialNumber())
				.append(",certDN=")
				.append(this.cert.getSubject())
				.append("]");
		return sb.toString();
	}
}
