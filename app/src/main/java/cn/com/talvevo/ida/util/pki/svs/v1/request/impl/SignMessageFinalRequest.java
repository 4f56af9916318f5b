/*
 * Carries a SignMessageFinal request as five values: a sign method, a key index, key bytes, and a
 * hash value with its declared length. It is built either from these values or from a tagged ASN.1
 * sequence. getTag writes the values back as a five-element sequence in the order they are read,
 * under tag number 15, the same number getReqType returns. Decoding stops at the first element of
 * the wrong type and throws an SVSException with a code for that element.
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

public class SignMessageFinalRequest implements IRequest {

	private int signMethod;
	/**
	 * keyIndex and keyValue are parsed and encoded side by side; this class sets no rule about
	 * which of them applies.
	 */
	private int keyIndex;
	private byte[] keyValue;
	/**
	 * hashValueLen is stored as given and is never compared with hashValue.length here.
	 */
	private int hashValueLen;
	private byte[] hashValue;
	
	
	public SignMessageFinalRequest(int signMethod, int keyIndex,
			byte[] keyValue, int hashValueLen, byte[] hashValue) {
		super();
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.hashValueLen = hashValueLen;
		// Arrays are kept by reference, so the caller and this object share them.
		this.hashValue = hashValue;
	}
	
	
	public SignMessageFinalRequest(DERTaggedObject tag) throws SVSException {
		// Checks run from the outside in. The content must be a DERSequence with exactly five
		// elements, and then each element is type-checked by position from 0 to 4. The first
		// mismatch throws, and no later element is read.
		DERObject derObj = tag.getObject();
		if(derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			// Example: a four-element sequence fails here with code 01150002 before any field is
			// assigned, even if every element it holds is well formed.
			if(size == 5) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if(derObj0 instanceof DERInteger) {
					// 获取签名方法
					DERInteger signMethod = (DERInteger)derObj0;
					this.signMethod = signMethod.getValue().intValue();
					
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if(derObj1 instanceof DERInteger) {
						// 获取密钥索引
						DERInteger keyIndex = (DERInteger) derObj1;
						this.keyIndex = keyIndex.getValue().intValue();
						
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if(derObj2 instanceof DEROctetString) {
							// 获取密钥值
							DEROctetString keyValue = (DEROctetString) derObj2;
							this.keyValue = keyValue.getOctets();
							
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if(derObj3 instanceof DERInteger) {
								// 获取hash值长度
								DERInteger hashValueLen = (DERInteger) derObj3;
								this.hashValueLen = hashValueLen.getValue().intValue();
								
								DEREncodable derObj4 = sequence.getObjectAt(4);
								if(derObj4 instanceof DEROctetString) {
									// 获取hash值
									DEROctetString hashValue = (DEROctetString) derObj4;
									this.hashValue = hashValue.getOctets();
								}
								else {
									throw new SVSException("01150007" ,SVSException.REQUEST_SignMessageFinal_HASHVALUE_ERR_DESC);
								}
								
							}
							else {
								throw new SVSException("01150006" ,SVSException.REQUEST_SignMessageFinal_HASHVALUELEN_ERR_DESC);
							}
						}else {
							throw new SVSException("01150005" ,SVSException.REQUEST_SignMessageFinal_KEYVALUE_ERR_DESC);
						}
					}
					else {
						throw new SVSException("01150004" ,SVSException.REQUEST_SignMessageFinal_KEYINDEX_ERR_DESC);
					}
				}
				else {
					throw new SVSException("01150003" ,SVSException.REQUEST_SignMessageFinal_SIGNMETHOD_ERR_DESC);
				}
			}
			else {
				throw new SVSException("01150002" ,SVSException.REQUEST_SignMessageFinal_SIZE_ERR_DESC);
			}
		}
		else {
			// Reached when the tagged content is not a sequence.
			throw new SVSException("01150001" ,SVSException.REQUEST_SignMessageFinal_ERR_DESC);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getTag()
	 */
	public DERTaggedObject getTag() {
		// The element order mirrors the parsing constructor, so a decoded request re-encodes to
		// the same layout.
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger keyIndex = new DERInteger(this.keyIndex);
		DEROctetString keyValue = new DEROctetString(this.keyValue);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(keyIndex);
		v.add(keyValue);
		v.add(hashValueLen);
		v.add(hashValue);
		DERSequence req = new DERSequence(v);
		// Tag number 15 must match getReqType. The parsing constructor only unwraps the tag's
		// object and never inspects this number.
		DERTaggedObject tag = new DERTaggedObject(false, 15, req);
		return tag;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getRequestType()
	 */
	public DERInteger getRequestType() {
		// The DERInteger form of the request type, taken from SVSType.
		return SVSType.SignMessageFinalType;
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
		// Returns the stored key array itself, not a copy.
		return keyValue;
	}



	/**
	 * @return the hashValueLen
	 */
	public int getHashValueLen() {
		return hashValueLen;
	}



	/**
	 * @return the hashValue
	 */
	public byte[] getHashValue() {
		return hashValue;
	}



	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getReqType()
	 */
	public int getReqType() {
		// Kept equal to the tag number in getTag.
		return 15;
	}
	
	
	/**
	 * Lists the fields in encoding order. The hash appears Base64 encoded, and the index and
	 * length appear as plain numbers.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",keyIndex=");
		sb.append(this.keyIndex);
		sb.append(",keyValue=");
		// The key value is masked, so anything that logs this string does not include it.
		sb.append("******");
		sb.append(",hashValueLen=");
		sb.append(this.hashValueLen);
		sb.append(",hashValue=");
		sb.append(new String(Base64.encode(hashValue)));
		sb.append("]");
		return sb.toString();
	}

}
