/*
 * Carries one request to verify a signature over supplied data, holding the data length, the data
 * and the signature, and converts it to and from a tagged ASN.1 sequence. The parsing constructor
 * accepts only a three-element sequence in that fixed order. It throws an SVSException with a code
 * from 01120001 to 01120005 naming the first check that fails. getTag writes the same three
 * elements in the same order under tag number 12, the value getReqType returns.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.request.impl;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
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
 * 类説明：验证原文签名请求包
 */
public class VerifySignedMessageRequest implements IRequest {

	/**
	 * 数据长度
	 */
	private int inDataLen;
	/**
     * 数据
     */
	private byte[] inData;
	/**
	 * 待验证的签名
	 */
	private byte[] signedMessage;
	
	/**
	 * 构造方法
	 * @param inDataLen 数据长度
	 * @param inData 数据
	 * @param signedMessage 待验证的签名
	 */
	public VerifySignedMessageRequest(int inDataLen, byte[] inData, byte[] signedMessage) {
		// Arrays are stored by reference, and inDataLen is kept as given, without being compared
		// to inData's length.
		this.inDataLen = inDataLen;
		this.inData = inData;
		this.signedMessage = signedMessage;
	}
	
	/**
	 * 构造方法，解析asn1对象
	 * @param tag ASN1对象
	 * @throws SVSException 
	 */
	public VerifySignedMessageRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence)derObj;
			int size = sequence.size();
			// Exactly three elements are accepted; a sequence of 2 or 4 throws 01120002 before any
			// field is read.
			if (size == 3) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger inDataLen = (DERInteger)derObj0;
					// Fields are assigned as each check passes, but a later failure throws out of
					// the constructor, so no partly filled object reaches the caller.
					this.inDataLen = inDataLen.getValue().intValue();
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if (derObj1 instanceof DEROctetString) {
						DEROctetString inData = (DEROctetString)derObj1;
						this.inData = inData.getOctets();
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DEROctetString) {
							DEROctetString signedMessage = (DEROctetString)derObj2;
							this.signedMessage = signedMessage.getOctets();
						} else {
							throw new SVSException("01120005", SVSException.REQUEST_VerifySignedMessage_SIGNEDMESSAGE_ERR_DESC);
						}
					} else {
						throw new SVSException("01120004", SVSException.REQUEST_VerifySignedMessage_INDATA_ERR_DESC);
					}
				} else {
					throw new SVSException("01120003", SVSException.REQUEST_VerifySignedMessage_INDATALEN_ERR_DESC);
				}
			} else {
				throw new SVSException("01120002", SVSException.REQUEST_VerifySignedMessage_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01120001", SVSException.REQUEST_VerifySignedMessage_ERR_DESC);
		}
	}

	/**
	 * 将请求类转换为asn1的tag对象
	 * @return 返回Tag对象
	 */
	public DERTaggedObject getTag(){
		DERInteger inDataLen;
		DEROctetString inData;
		DEROctetString signedMessage;
		
		inDataLen = new DERInteger(this.inDataLen);
		inData = new DEROctetString(this.inData);
		signedMessage = new DEROctetString(this.signedMessage);
		// Element order here must match the indices 0, 1 and 2 that the parsing constructor reads.
		DEREncodableVector v = new DEREncodableVector();
		v.add(inDataLen);
		v.add(inData);
		v.add(signedMessage);
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false, 12, req);
		return tag;
	}
	
	/**
	 * 获取包序列类型
	 * @return 包序列类型
	 */
	public DERInteger getRequestType(){
		// The package-type constant comes from SVSType, while getReqType returns the plain tag
		// number 12.
		return SVSType.VerifySignedMessageType;
	}
	
	/**
     * 获取数据长度
     * @return 数据长度
     */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
     * 获取数据
     * @return 数据
     */
	public byte[] getInData() {
		return inData;
	}

	/**
     * 获取待验证的签名
     * @return 待验证的签名
     */
	public byte[] getSignedMessage() {
		return signedMessage;
	}
	
	/**
	 * 获取请求包类型
	 * @return 请求包类型
	 */
	public int getReqType() {
		return  12;
	}
	
	/**
	 * toString方法
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[inDataLen=").append(this.inDataLen);
		// Both byte arrays are shown as Base64 text.
		sb.append(",inData=").append(new String(Base64.encode((this.inData))));
		sb.append(",signedMessage=").append(new String(Base64.encode((this.signedMessage))));
		sb.append("]");
		return sb.toString();
	}
}
