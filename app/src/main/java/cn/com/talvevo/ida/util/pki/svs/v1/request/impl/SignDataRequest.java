/*
 * Holds the fields of a single-step signing request (a sign method, a key index, a password value,
 * a data length and the user data) and converts them to and from an ASN.1 tagged object with tag
 * number 3. The tag constructor accepts only a five-element SEQUENCE in a fixed order, and getTag
 * writes the same order back, so each encoding decodes to equal field values. toString masks the
 * password value and prints the user data in Base64.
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
 * 数据签名请求消息.
 *
 */
public class SignDataRequest implements IRequest {
	
	/** 签名方法. */
	private int signMethod;
	/** 私钥索引. */
	private int keyIndex;
	/** passwd明文. */
	private byte[] keyValue;
	/** 用户数据明文长度. */
	private int inDataLen;
	/** 用户数据明文. */
	private byte[] inData;
	
	/**
	 * 构造函数.
	 *
	 * @param signMethod	 		签名方法
	 * @param keyIndex		    	私钥索引
	 * @param keyValue	    		passwd明文
	 * @param inDataLen	    		用户数据明文长度
	 * @param inData				用户数据明文
	 */
	public SignDataRequest(int signMethod, int keyIndex, byte[] keyValue, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造函数, 用于从ASN1消息构成请求消息对象.
	 *
	 * @param tag			ASN1消息表示实体
	 * @throws SVSException 	如果签名方法不为整型, 或私钥索引不为整型, 或passwd明文不为字节数组, 或用户数据长度不为整型, 或用户数据不为字节数组
	 */
	public SignDataRequest(DERTaggedObject tag) throws SVSException {
		// Each failure has its own code: 01030001 for a body that is not a SEQUENCE, 01030002 for
		// a count other than five, and 01030003 to 01030007 for a wrong type at positions 0 to 4.
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			if (size == 5) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) derObj0;
					// intValue keeps only the low 32 bits, so an INTEGER outside the int range
					// wraps instead of being rejected; the same holds for keyIndex and inDataLen.
					this.signMethod = signMethod.getValue().intValue();
				} else {
					throw new SVSException("01030003", SVSException.REQUEST_SignData_SIGNMETHOD_ERR_DESC);
				}
				
				DEREncodable derObj1 = sequence.getObjectAt(1);
				if (derObj1 instanceof DERInteger) {
					DERInteger keyIndex = (DERInteger) derObj1;
					this.keyIndex = keyIndex.getValue().intValue();
				} else {
					throw new SVSException("01030004", SVSException.REQUEST_SignData_KEYINDEX_ERR_DESC);
				}
				
				DEREncodable derObj2 = sequence.getObjectAt(2);
				if (derObj2 instanceof DEROctetString) {
					DEROctetString keyValue = (DEROctetString) derObj2;
					// The password value is kept as raw octets, with no character decoding.
					this.keyValue = keyValue.getOctets();
				} else {
					throw new SVSException("01030005", SVSException.REQUEST_SignData_KEYVALUE_ERR_DESC);
				}
				
				DEREncodable derObj3 = sequence.getObjectAt(3);
				if (derObj3 instanceof DERInteger) {
					DERInteger inDataLen = (DERInteger) derObj3;
					// The data length is stored as sent, separate from the length of the data
					// bytes read next.
					this.inDataLen = inDataLen.getValue().intValue();
				} else {
					throw new SVSException("01030006", SVSException.REQUEST_SignData_INDATALEN_ERR_DESC);
				}
				
				DEREncodable derObj4 = sequence.getObjectAt(4);
				if (derObj4 instanceof DEROctetString) {
					DEROctetString inData = (DEROctetString) derObj4;
					this.inData = inData.getOctets();
				} else {
					throw new SVSException("01030007", SVSException.REQUEST_SignData_INDATA_ERR_DESC);
				}
			} else {
				throw new SVSException("01030002", SVSException.REQUEST_SignData_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01030001", SVSException.REQUEST_SignData_ERR_DESC);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	public DERTaggedObject getTag() {
		// The five fields become ASN.1 values in the same order the tag constructor reads them.
		// Reordering either side stops the tag constructor from decoding what getTag produces.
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
		// Tag number 3 matches the value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 3, req);
		return tag;
	}

	/**
	 * {@inheritDoc}
	 */
	public DERInteger getRequestType() {
		return SVSType.SignDataType;
	}

	/**
	 * 获取签名方法.
	 *
	 * @return int			签名方法
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * 获取私钥索引.
	 *
	 * @return int			私钥索引
	 */
	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * 获取passwd明文.
	 *
	 * @return byte[]			passwd明文
	 */
	public byte[] getKeyValue() {
		return keyValue;
	}

	/**
	 * 获取用户数据明文长度.
	 *
	 * @return int			用户数据明文长度
	 */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
	 * 获取用户数据明文.
	 *
	 * @return byte[]			用户数据明文
	 */
	public byte[] getInData() {
		return inData;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int getReqType() {
		return 3;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(this.signMethod);
		sb.append(",keyIndex=").append(this.keyIndex);
		// A fixed mask stands in for the password value, so the password does not appear in the
		// returned string.
		sb.append(",keyValue=").append("******");
		sb.append(",inDataLen=").append(this.inDataLen);
		// The user data is Base64-encoded so binary bytes print as text.
		sb.append(",inData=").append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}
}
