/*
 * Carries a SignMessage request: a sign method, a key index, key bytes, and input data with its
 * declared length. It is built from those values or decoded from a tagged ASN.1 sequence of
 * exactly five elements. getTag writes the same five values back in the order they are read, under
 * tag number 11, the number getReqType returns. A malformed sequence raises an SVSException at the
 * first element that fails, with a code for that element.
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

public class SignMessageRequest implements IRequest {

	private int signMethod;
	/**
	 * keyIndex and keyValue are both carried; this class does not decide which one applies.
	 */
	private int keyIndex;
	private byte[] keyValue;
	/**
	 * inDataLen is stored as given, and nothing here compares it with inData.length.
	 */
	private int inDataLen;
	private byte[] inData;
	
	
	// 构造函数
	public SignMessageRequest(int signMethod, int keyIndex, byte[] keyValue,
			int inDataLen, byte[] inData) {
		super();
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.inDataLen = inDataLen;
		// Arrays are kept by reference, so the caller and this object share them.
		this.inData = inData;
	}
	
	
	
	public SignMessageRequest(DERTaggedObject tag) throws SVSException {
		// Checks run from the outside in: sequence type, a size of exactly five, then element
		// types at positions 0 to 4. The first failure throws, and later positions are not read.
		DERObject derObj = tag.getObject();
		if(derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			// Example: a six-element sequence is rejected here with 01110002, even if its first
			// five elements are correct.
			if (size == 5) {
				// 获取签名方法
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if(derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger)derObj0;
					this.signMethod = signMethod.getValue().intValue();
					
					// 获取密钥索引
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if(derObj1 instanceof DERInteger) {
						DERInteger keyIndex = (DERInteger) derObj1;
						this.keyIndex = keyIndex.getValue().intValue();
						
						// 获取密钥值
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if(derObj2 instanceof DEROctetString) {
							DEROctetString keyValue = (DEROctetString) derObj2;
							this.keyValue = keyValue.getOctets();
							
							// 获取待签名数据的长度
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if(derObj3 instanceof DERInteger) {
								DERInteger inDataLen = (DERInteger)derObj3;
								this.inDataLen = inDataLen.getValue().intValue();
								
								// 获取待签名数据
								DEREncodable derObj4 = sequence.getObjectAt(4);
								if(derObj4 instanceof DEROctetString) {
									DEROctetString inData = (DEROctetString) derObj4;
									this.inData = inData.getOctets();
								}
								else {
									throw new SVSException("01110007" ,SVSException.REQUEST_SignMessage_INDATA_ERR_DESC);
								}
							}
							else {
								throw new SVSException("01110006" ,SVSException.REQUEST_SignMessage_INDATALEN_ERR_DESC);
							}
						}
						else {
							throw new SVSException("01110005" ,SVSException.REQUEST_SignMessage_KEYVALUE_ERR_DESC);
						}
					}
					else {
						throw new SVSException("01110004" ,SVSException.REQUEST_SignMessage_KEYINDEX_ERR_DESC);
					}
				}
				else {
					throw new SVSException("01110003" ,SVSException.REQUEST_SignMessage_SIGNMETHOD_ERR_DESC);
				}
			}
			else {
				throw new SVSException("01110002" ,SVSException.REQUEST_SignMessage_SIZE_ERR_DESC);
			}
		}
		else {
			// Reached when the tagged content is not a sequence at all.
			throw new SVSException("01110001" ,SVSException.REQUEST_SignMessage_ERR_DESC);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getTag()
	 */
	public DERTaggedObject getTag() {
		// The elements are built and added in parser order, so a decoded request re-encodes to the
		// same layout.
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger keyIndex = new DERInteger(this.keyIndex);
		DEROctetString keyValue = new DEROctetString(this.keyValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(keyIndex);
		v.add(keyValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 11 must match getReqType, and the parser does not inspect the tag number.
		DERTaggedObject tag = new DERTaggedObject(false , 11 , req);
		return tag;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getRequestType()
	 */
	/**
	 * @return the requestType
	 */
	public DERInteger getRequestType() {
		// The DERInteger form of the request type, from SVSType.
		return SVSType.SignMessageType;
	}

	/**
	 * @return the signMethod
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * @return the keyIndex
	 */
	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * @return the keyValue
	 */
	public byte[] getKeyValue() {
		// Returns the stored array itself, not a copy.
		return keyValue;
	}

	/**
	 * @return the inDataLen
	 */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
	 * @return the inData
	 */
	public byte[] getInData() {
		return inData;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getReqType()
	 */
	public int getReqType() {
		// Kept equal to the tag number in getTag.
		return 11;
	}
	
	/**
	 * Writes every field in encoding order. keyValue and inData appear Base64 encoded, and the
	 * index and the length appear as numbers.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",keyIndex=");
		sb.append(this.keyIndex);
		sb.append(",keyValue=");
		sb.append(new String(Base64.encode(keyValue)));
		sb.append(",inDataLen=");
		sb.append(this.inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}

}
