/*
 * Carries a certificate identifier as raw bytes and converts it to and from an ASN.1 tagged
 * object. The tag constructor reads the identifier out of the incoming structure, and getTag
 * builds the outgoing structure with tag number 0, which is also the value getReqType returns.
 * getRequestType returns the shared SVSType constant.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSType;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;

/**
 * 证书导出请求消息.
 *
 */
public class ExportCertRequest implements IRequest {
	
	/** 证书标识. */
	private byte[] identification;
	
	/**
	 * 构造函数.
	 *
	 * @param identification 		证书标识
	 */
	public ExportCertRequest(byte[] identification) {
		this.identification = identification;
	}
	
	/**
	 * 构造函数, 用于从ASN1消息构成请求消息对象.
	 *
	 * @param tag			ASN1消息表示实体
	 * @throws SVSException 	如果证书标识不为字节数组
	 */
	public ExportCertRequest(DERTaggedObject tag) throws SVSException {
		// Two incoming shapes are accepted: a bare OCTET STRING, or a SEQUENCE whose first element
		// is an OCTET STRING. Any further elements in that sequence are ignored.
		DERObject derObj = tag.getObject();
		if (derObj instanceof DEROctetString) {
			DEROctetString value = (DEROctetString) derObj;
			this.identification = value.getOctets();
		} else if (derObj instanceof DERSequence && ((DERSequence) derObj).size() > 0
				&& ((DERSequence) derObj).getObjectAt(0) instanceof DEROctetString) {
			DEROctetString value = (DEROctetString) ((DERSequence) derObj).getObjectAt(0);
			this.identification = value.getOctets();
		} else {
			// Neither shape matched, for example an empty SEQUENCE or an INTEGER body, so
			// construction fails with this fixed error code and no field is set.
			throw new SVSException("01000001", SVSException.REQUEST_ExportCert_ERR_DESC);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DERTaggedObject getTag() {
		// Output always uses the SEQUENCE form, so an object decoded from a bare OCTET STRING is
		// re-encoded as a one-element SEQUENCE.
		DEROctetString identification = new DEROctetString(this.identification);
		DEREncodableVector v = new DEREncodableVector();
		v.add(identification);
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false, 0, req);
		return tag;
	}

	/**
	 * {@inheritDoc}
	 */
	public DERInteger getRequestType() {
		return SVSType.ExportCertType;
	}
	
	/**
	 * 获取证书标识.
	 *
	 * @return byte[]			证书标识
	 */
	public byte[] getIdentification() {
		return identification;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int getReqType() {
		return 0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[identification=")
				.append(new String(Base64.encode(this.identification)))
				.append("]");
		return sb.toString();
	}
}
