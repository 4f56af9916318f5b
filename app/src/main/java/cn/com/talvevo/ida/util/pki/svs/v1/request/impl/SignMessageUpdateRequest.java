/*
 * Holds one signing-update request of five values and converts it to and from a context-tagged DER
 * SEQUENCE. The value constructor stores its arguments as given. The DER constructor checks the
 * body, then each of the five elements in order, and stops at the first mismatch with an
 * SVSException whose code names the failing step. getTag writes the same five elements in the same
 * order, so a tag it builds parses back through the DER constructor. getRequestType and getReqType
 * identify the request kind, and toString prints the byte fields as Base64.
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
 * 多数据项签名请求
 */

public class SignMessageUpdateRequest implements IRequest {

	private int signMethod;

	/**
	 * Each length field is kept exactly as supplied or decoded; nothing in this class compares it
	 * with the length of the matching byte array.
	 */
	private int hashValueLen;
	private byte[] hashValue;
	private int inDataLen;
	private byte[] inData;

	/**
	 * The arrays are stored by reference, so later changes the caller makes to them show through
	 * the getters and through getTag.
	 */
	public SignMessageUpdateRequest(int signMethod, int hashValueLen,
			byte[] hashValue, int inDataLen, byte[] inData) 
	{	
		this.signMethod = signMethod;
		
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen =inDataLen;
		this.inData = inData;
		
	}

	/**
	 * 根据DER编解码对象构造请求对象
	 * 
	 * @param tag
	 *            DER编解码对象
	 * @exception SVSException
	 */
	
//	SignMessageUpdate Request ::= SEQUENCE
//	{
//		signMethod Integer,
//		hashValueLen Integer,
//		hashValue OCTET STRING,
//		inDataLen Integer,
//		inData OCTET STRING,
//	}

	public SignMessageUpdateRequest(DERTaggedObject tag) throws SVSException {
		//获取请求的主体
		DERObject derObj = tag.getObject();

		// Only the content of the tag is examined; its tag number is not compared with 14 here.
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			//检查该请求对象的成员个数
			int size = sequence.size();
			// Exactly five elements are required, so a sequence of four or six fails with code
			// 01140002 before any element is read.
			if (size == 5) {
				
				//判断signMethod可否强制转为DERInteger类
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) derObj0;
					// BigInteger.intValue keeps only the low 32 bits, so an INTEGER outside the
					// int range is stored truncated.
					this.signMethod = signMethod.getValue().intValue();

					//判断hashValueLen可否强制转为DERInteger类
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if (derObj1 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger) derObj1;
						this.hashValueLen = hashValueLen.getValue().intValue();

						//判断hashValue可否强制转为DEROctetString类
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString) derObj2;
							this.hashValue = hashValue.getOctets();

							//判断inDataLen可否强制转为DERInteger类
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if (derObj3 instanceof DERInteger) {
								DERInteger inDataLen = (DERInteger) derObj3;
								this.inDataLen = inDataLen.getValue().intValue();

								//判断inData可否强制转为DEROctetString类
								DEREncodable derObj4 = sequence.getObjectAt(4);
								// The else branches after this check pair with the nested checks
								// from the innermost outward: inData 01140007, inDataLen 01140006,
								// hashValue 01140005, hashValueLen 01140004, signMethod 01140003,
								// size 01140002, and a body that is not a SEQUENCE 01140001.
								if (derObj4 instanceof DEROctetString) {
									DEROctetString inData = (DEROctetString) derObj4;
									this.inData = inData.getOctets();
								} else
									throw new SVSException("01140007",
											SVSException.REQUEST_SignMessageUpdate_INDATA_ERR_DESC);
							} else
								throw new SVSException("01140006",
										SVSException.REQUEST_SignMessageUpdate_INDATALEN_ERR_DESC);
						} else
							throw new SVSException("01140005",
									SVSException.REQUEST_SignMessageUpdate_HASHVALUE_ERR_DESC);
					} else
						throw new SVSException("01140004",
								SVSException.REQUEST_SignMessageUpdate_HASHVALUELEN_ERR_DESC);
				} else
					throw new SVSException("01140003",
							SVSException.REQUEST_SignMessageUpdate_SIGNMETHOD_ERR_DESC);
			} else
				throw new SVSException("01140002",
						SVSException.REQUEST_SignMessageUpdate_SIZE_ERR_DESC);
		} else
			throw new SVSException("01140001",
					SVSException.REQUEST_SignMessageUpdate_ERR_DESC);
	}

	/**
	 * 获取该请求的DER编解码对象
	 * 
	 * @return DER编解码对象
	 */
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		// The order of the adds must match indexes 0 to 4 read by the DER constructor, otherwise
		// its type checks fail on a round trip.
		DEREncodableVector v = new DEREncodableVector();
		v.add(signMethod);
		v.add(hashValueLen);
		v.add(hashValue);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 14 is the same value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false,
				14, req);
		return tag;
	}

	/**
	 * 获取该请求对应的请求类型OID
	 * 
	 * @return 请求类型OID
	 */
	public DERInteger getRequestType() {
		// Returns the shared constant held by SVSType instead of building a new INTEGER.
		return SVSType.SignMessageUpdateType;
	}

	/**
	 * @return 返回 signMethod。
	 */
	public int getSignMethod() {
		return signMethod;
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
	 * @return 返回 inDataLen。
	 */
	public int getInDataLen() {
		return inDataLen;
	}
	/**
	 * @return 返回 inData。
	 */
	public byte[] getInData() 
	{	
		return inData;
	}



	/**
	 * @return 返回 请求的类型
	 */
	public int getReqType()
	{
		// Kept equal to the tag number written by getTag.
		return 14;
	}	
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",hashValueLen=").append(hashValueLen);
		// Base64 output is ASCII, so decoding it with the platform default charset of new String
		// gives the same text on common charsets.
		sb.append(",hashValue=").append(new String(Base64.encode(hashValue)));
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
