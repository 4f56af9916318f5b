/*
 * Carries one SignDataUpdate request as five values: a sign method, a hash value with its declared
 * length, and a chunk of input data with its declared length. One constructor takes the values
 * directly. The other decodes them from a tagged ASN.1 sequence, and getTag encodes them back into
 * a five-element sequence in the same order, so a decoded request re-encodes to the same layout. A
 * decoding mismatch ends in an SVSException whose code names the first element that failed.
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

public class SignDataUpdateRequest implements IRequest {

	private int signMethod;
	/**
	 * hashValueLen and inDataLen are kept exactly as passed in or parsed; nothing in this class
	 * compares them with hashValue.length or inData.length.
	 */
	private int hashValueLen;
	private byte[] hashValue;
	private int inDataLen;
	private byte[] inData;
	
	
	
	// 构造函数组
	public SignDataUpdateRequest(int signMethod, int hashValueLen,
			byte[] hashValue, int inDataLen, byte[] inData) {
		super();
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		// Arrays are stored by reference, so later changes by the caller show through the getters
		// and getTag.
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	
	
	
	
	/**
	 * 解析asn1编码请求，生成一个SignDataUpdate请求对象
	 * @param tag
	 * @throws SVSException
	 */
	public SignDataUpdateRequest(DERTaggedObject tag) throws SVSException {
		// The tag's content must be a DERSequence with exactly five elements, checked before any
		// field is read. Each element is then type-checked by position from 0 to 4, and a mismatch
		// throws at once, so later positions are never read.
		DERObject derObj = tag.getObject();
		if(derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			// Example: a five-element sequence whose fourth element is an OCTET STRING instead of
			// an INTEGER passes the checks for positions 0 to 2 and then throws with code
			// 01060006.
			if (size == 5) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if(derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger)derObj0;
					// Element 0 holds the sign method, narrowed to int through intValue().
					this.signMethod = signMethod.getValue().intValue();
					
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if(derObj1 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger) derObj1;
						this.hashValueLen = hashValueLen.getValue().intValue();
						
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if(derObj2 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString) derObj2;
							// Element 2 holds the hash bytes, stored as returned by getOctets.
							this.hashValue = hashValue.getOctets();
							
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if(derObj3 instanceof DERInteger) {
								DERInteger inDataLen = (DERInteger) derObj3;
								this.inDataLen = inDataLen.getValue().intValue();
								
								DEREncodable derObj4 = sequence.getObjectAt(4);
								if(derObj4 instanceof DEROctetString) {
									DEROctetString inData = (DEROctetString) derObj4;
									this.inData = inData.getOctets();
								}
								else {
									throw new SVSException("01060007" ,SVSException.REQUEST_SignDataUpdate_INDATA_ERR_DESC);
								}
							}
							else {
								throw new SVSException("01060006" ,SVSException.REQUEST_SignDataUpdate_INDATALEN_ERR_DESC);
							}
						}else {
							throw new SVSException("01060005" ,SVSException.REQUEST_SignDataUpdate_HASHVALUE_ERR_DESC);
						}
					}
					else {
						throw new SVSException("01060004" ,SVSException.REQUEST_SignDataUpdate_HASHVALUELEN_ERR_DESC);
					}
				}
				else {
					throw new SVSException("01060003" ,SVSException.REQUEST_SignDataUpdate_SIGNMETHOD_ERR_DESC);
				}
			}
			else {
				throw new SVSException("01060002" ,SVSException.REQUEST_SignDataUpdate_SIZE_ERR_DESC);
			}
		}
		else {
			// Reached when the tagged content is not a sequence at all, the outermost check.
			throw new SVSException("01060001" ,SVSException.REQUEST_SignDataUpdate_ERR_DESC);
		}
	}
	
	
	
	
	
	
	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getTag()
	 */
	public DERTaggedObject getTag() {
		// The elements are built in the order the parsing constructor reads them: method, hash
		// length, hash, data length, data.
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen= new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(inDataLen);
		v.add(inData);
		
		DERSequence req = new DERSequence(v);
		// Tag number 6 equals getReqType(). The parsing constructor reads only tag.getObject() and
		// does not check this number.
		DERTaggedObject tag = new DERTaggedObject(false, 6, req);
		return tag;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getRequestType()
	 */
	/**
	 * @return the requestType
	 */
	public DERInteger getRequestType() {
		// Returns the SVSType constant, the DERInteger counterpart of getReqType.
		return SVSType.SignDataUpdateType;
	}

	/**
	 * @return the signMethod
	 */
	public int getSignMethod() {
		return signMethod;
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
		// Returns the stored array itself, not a copy.
		return hashValue;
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
		// Must stay equal to the tag number used in getTag.
		return 6;
	}
	
	/**
	 * Builds a one-line summary in encoding order. Both byte arrays appear Base64 encoded, and the
	 * two lengths appear as plain numbers.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		sb.append(",hashValueLen=");
		sb.append(this.hashValueLen);
		sb.append(",hashValue=");
		sb.append(new String(Base64.encode(hashValue)));
		sb.append(",inDataLen=");
		sb.append(this.inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
