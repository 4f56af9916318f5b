/*
 * Carries one update step of signature verification and converts it to and from a tagged ASN.1
 * sequence. It holds a signing method identifier, a hash value with its length, and a block of
 * data with its length. Unlike the initialisation request, every method value uses one fixed
 * five-element layout, so no field depends on signMethod. The parsing constructor checks elements
 * 0 to 4 in order and throws an SVSException with a code from 01170001 to 01170007 for the first
 * failure. getTag writes the same order under tag 17, the number getReqType returns.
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
 * 类説明：验证签名更新请求包
 */
public class VerifySignedMessageUpdateRequest implements IRequest {
	
	/**
	 * 签名算法标识
	 */
	private int signMethod;
	/**
	 * 被签名摘要长度
	 */
	private int hashValueLen;
	/**
	 * 被签名摘要
	 */
	private byte[] hashValue;
	/**
	 * 数据长度
	 */
	private int inDataLen;
	/**
	 * 数据
	 */
	private byte[] inData;
	
	/**
	 * 构造函数
	 * @param signMethod 签名算法标识
	 * @param hashValueLen 被签名摘要长度
	 * @param hashValue 被签名摘要
	 * @param inDataLen 数据长度
	 * @param inData 数据
	 */
	public VerifySignedMessageUpdateRequest(int signMethod, int hashValueLen,
			byte[] hashValue, int inDataLen, byte[] inData) {
		// Arrays are kept by reference, and the two length values are stored as given, without
		// comparison to their arrays.
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造方法，解析ASN1对象
	 * @param tag ASN1对象
	 * @throws SVSException
	 */
	public VerifySignedMessageUpdateRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence)derObj;
			int size = sequence.size();
			// Only a five-element sequence passes; any other size throws 01170002 before
			// signMethod is read.
			if (size == 5) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger)derObj0;
					// signMethod is stored but not checked against any list here, so any integer
					// value is accepted.
					this.signMethod = signMethod.getValue().intValue();
					
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if (derObj1 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger)derObj1;
						this.hashValueLen = hashValueLen.getValue().intValue();
						
						// Codes rise with position. A non-integer method at element 0 gives
						// 01170003, and failures at elements 1 to 4 give 01170004 to 01170007.
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString)derObj2;
							this.hashValue = hashValue.getOctets();
							
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if (derObj3 instanceof DERInteger) {
								DERInteger inDataLen = (DERInteger)derObj3;
								this.inDataLen = inDataLen.getValue().intValue();
								
								DEREncodable derObj4 = sequence.getObjectAt(4);
								if (derObj4 instanceof DEROctetString) {
									DEROctetString inData = (DEROctetString)derObj4;
									this.inData = inData.getOctets();
								} else {
									throw new SVSException("01170007", SVSException.REQUEST_VerifySignedMessageUpdate_INDATA_ERR_DESC);
								}
							} else {
								throw new SVSException("01170006", SVSException.REQUEST_VerifySignedMessageUpdate_INDATALEN_ERR_DESC);
							}
						} else {
							throw new SVSException("01170005", SVSException.REQUEST_VerifySignedMessageUpdate_HASHVALUE_ERR_DESC);
						}
					} else {
						throw new SVSException("01170004", SVSException.REQUEST_VerifySignedMessageUpdate_HASHVALUELEN_ERR_DESC);
					}
				} else {
					throw new SVSException("01170003", SVSException.REQUEST_VerifySignedMessageUpdate_SIGNMETHOD_ERR_DESC);
				}
			} else {
				throw new SVSException("01170002", SVSException.REQUEST_VerifySignedMessageUpdate_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01170001", SVSException.REQUEST_VerifySignedMessageUpdate_ERR_DESC);
		}
	}
	
	/**
	 * 将请求类转换成ASN1对象
	 * @return 返回Tag对象
	 */
	public DERTaggedObject getTag(){
		// All five fields are read unconditionally, so getTag uses whatever hashValue and inData
		// the constructor assigned.
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		// Order must match the indices the parsing constructor reads: method, hash length, hash,
		// data length, data.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		DERTaggedObject tag = new DERTaggedObject(false, 17, req);
		return tag;
	}
	
	/**
	 * 获取包序列类型
	 * @return 包序列类型
	 */
	public DERInteger getRequestType(){
		// SVSType supplies the package-type constant; the tag number 17 comes from getReqType
		// instead.
		return SVSType.VerifySignedMessageUpdateType;
	}

	/**
	 * 获取签名算法标识
	 * @return 签名算法标识
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * 获取被签名摘要长度
	 * @return 被签名摘要长度
	 */
	public int getHashValueLen() {
		return hashValueLen;
	}

	/**
	 * 获取被签名摘要
	 * @return 被签名摘要
	 */
	public byte[] getHashValue() {
		return hashValue;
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
	 * 获取请求包类型
	 * @return 请求包类型
	 */
	public int getReqType() {
		return 17;
	}
	
	/**
	 * toString
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(this.signMethod);
		sb.append(",hashValueLen=").append(this.hashValueLen);
		// Byte arrays appear as Base64 text, and the lengths and the method appear as decimal
		// integers.
		sb.append(",hashValue=").append(new String(Base64.encode(this.hashValue)));
		sb.append(",inDataLen=").append(this.inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}
}
