/*
 * Holds the fields of a final signing request (a sign method, a key index, a password value, a
 * hash length and the hash bytes) and converts them to and from an ASN.1 tagged object with tag
 * number 7. The tag constructor and getTag use one fixed five-element order, so whatever getTag
 * produces is accepted by the tag constructor and yields the same field values. The getters return
 * the stored arrays themselves. toString masks the password value and prints the hash in Base64.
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
 * 数据签名请求消息, 最终请求.
 *
 */
public class SignDataFinalRequest implements IRequest {

	/** 签名方法. */
	private int signMethod;
	/** 私钥索引. */
	private int keyIndex;
	/** passwd明文. */
	private byte[] keyValue;
	/** 哈希值的长度. */
	private int hashValueLen;
	/** 哈希值. */	
	private byte[] hashValue;
	
	/**
	 * 构造函数.
	 *
	 * @param signMethod	 		签名方法
	 * @param keyIndex		    	私钥索引
	 * @param keyValue	    		passwd明文
	 * @param hashValueLen	    	哈希值的长度
	 * @param hashValue				哈希值
	 */
	public SignDataFinalRequest(int signMethod, int keyIndex, byte[] keyValue, int hashValueLen, byte[] hashValue) {
		this.signMethod = signMethod;
		this.keyIndex = keyIndex;
		this.keyValue = keyValue;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
	}
	
	/**
	 * 构造函数, 用于从ASN1消息构成请求消息对象.
	 *
	 * @param tag			ASN1消息表示实体
	 * @throws SVSException 	如果签名方法不为整型, 或私钥索引不为整型, 或passwd明文不为字节数组, 或哈希值的长度不为整型, 或哈希值不为字节数组
	 */
	public SignDataFinalRequest(DERTaggedObject tag) throws SVSException {
		// The body must be a SEQUENCE of exactly five elements. A wrong type or count throws, and
		// each position has its own error code: 01070001 for a body that is not a sequence,
		// 01070002 for a wrong count, and 01070003 through 01070007 for a wrong type at positions
		// 0 to 4.
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			if (size == 5) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) derObj0;
					// Each INTEGER field is narrowed with intValue, which keeps the low 32 bits,
					// so an out-of-range value wraps instead of being rejected; the same holds for
					// keyIndex and hashValueLen.
					this.signMethod = signMethod.getValue().intValue();
				} else {
					throw new SVSException("01070003", SVSException.REQUEST_SignDataFinal_SIGNMETHOD_ERR_DESC);
				}
				
				DEREncodable derObj1 = sequence.getObjectAt(1);
				if (derObj1 instanceof DERInteger) {
					DERInteger keyIndex = (DERInteger) derObj1;
					this.keyIndex = keyIndex.getValue().intValue();
				} else {
					throw new SVSException("01070004", SVSException.REQUEST_SignDataFinal_KEYINDEX_ERR_DESC);
				}
				
				DEREncodable derObj2 = sequence.getObjectAt(2);
				if (derObj2 instanceof DEROctetString) {
					DEROctetString keyValue = (DEROctetString) derObj2;
					// The password value is taken as raw octets, with no character decoding.
					this.keyValue = keyValue.getOctets();
				} else {
					throw new SVSException("01070005", SVSException.REQUEST_SignDataFinal_KEYVALUE_ERR_DESC);
				}
				
				DEREncodable derObj3 = sequence.getObjectAt(3);
				if (derObj3 instanceof DERInteger) {
					DERInteger hashValueLen = (DERInteger) derObj3;
					// The declared hash length is stored as sent, apart from the length of the
					// hash bytes read next.
					this.hashValueLen = hashValueLen.getValue().intValue();
				} else {
					throw new SVSException("01070006", SVSException.REQUEST_SignDataFinal_HASHVALUELEN_ERR_DESC);
				}
				
				DEREncodable derObj4 = sequence.getObjectAt(4);
				if (derObj4 instanceof DEROctetString) {
					DEROctetString hashValue = (DEROctetString) derObj4;
					this.hashValue = hashValue.getOctets();
				} else {
					throw new SVSException("01070007", SVSException.REQUEST_SignDataFinal_HASHVALUE_ERR_DESC);
				}
			} else {
				throw new SVSException("01070002", SVSException.REQUEST_SignDataFinal_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01070001", SVSException.REQUEST_SignDataFinal_ERR_DESC);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public DERTaggedObject getTag() {
		// Fields are written in the order the tag constructor reads them: signMethod, keyIndex,
		// keyValue, hashValueLen, hashValue. Reordering either side stops the tag constructor from
		// decoding what getTag produces.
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
		// Tag number 7 matches the value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 7, req);
		return tag;
	}

	/**
	 * {@inheritDoc}
	 */
	public DERInteger getRequestType() {
		return SVSType.SignDataFinalType;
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
	 * 获取哈希值的长度.
	 *
	 * @return int			哈希值的长度
	 */
	public int getHashValueLen() {
		return hashValueLen;
	}

	/**
	 * 获取哈希值.
	 *
	 * @return byte[]			哈希值
	 */
	public byte[] getHashValue() {
		return hashValue;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int getReqType() {
		return 7;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(this.signMethod);
		sb.append(",keyIndex=").append(this.keyIndex);
		// A fixed mask replaces the password value, so the password is never part of the returned
		// string.
		sb.append(",keyValue=").append("******");
		sb.append(",hashValueLen=").append(this.hashValueLen);
		// The hash bytes are Base64-encoded so binary data prints as text.
		sb.append(",hashValue=").append(new String(Base64.encode(this.hashValue)));
		sb.append("]");
		return sb.toString();
	}
}
