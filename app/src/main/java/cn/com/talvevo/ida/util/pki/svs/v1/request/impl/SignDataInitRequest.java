/*
 * Holds the fields of an initial signing request and converts them to and from an ASN.1 tagged
 * object with tag number 5. The layout depends on the sign method. For 65537 and 131585 the body
 * has six elements, with a signer public key, a signer ID length and a signer ID between the
 * method and the user data. For any other method, only the method, the data length and the data
 * are written. The tag constructor, getTag and toString each test the same two method values, so
 * all three must change together.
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
 * 数据签名请求消息, 初始请求.
 *
 */
public class SignDataInitRequest implements IRequest {

	/** 签名方法. */
	private int signMethod;
	/** 签名公钥. */
	private byte[] signerPublicKey;
	/** 签名ID长度. */
	private int signerIDLen;
	/** 签名ID. */	
	private byte[] signerID;
	/** 用户数据明文长度. */	
	private int inDataLen;
	/** 用户数据明文. */
	private byte[] inData;
	
	/**
	 * 构造函数.
	 *
	 * @param signMethod			签名方法
	 * @param signerPublicKey		签名公钥
	 * @param signerIDLen	    	签名ID长度
	 * @param signerID	    		签名ID
	 * @param inDataLen	    		用户数据明文长度
	 * @param inData				用户数据明文
	 */
	public SignDataInitRequest(int signMethod, byte[] signerPublicKey, int signerIDLen, byte[] signerID, int inDataLen, byte[] inData) {
		this.signMethod = signMethod;
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造函数.
	 *
	 * @param signMethod	 		签名方法
	 * @param inDataLen	    		用户数据明文长度
	 * @param inData				用户数据明文
	 */
	public SignDataInitRequest(int signMethod, int inDataLen, byte[] inData) {
		// This form leaves signerPublicKey and signerID null and signerIDLen zero. It therefore
		// suits methods other than 65537 and 131585, since the encoding reads those fields for
		// those two methods.
		this.signMethod = signMethod;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造函数, 用于从ASN1消息构成请求消息对象.
	 *
	 * @param tag			ASN1消息表示实体
	 * @throws SVSException 	如果签名方法不为整型, 或签名公钥不为字节数组, 或签名ID长度不为整型, 或签名ID不为字节数组, 或用户数据明文长度不为整型, 或用户数据明文不为字节数组
	 */
	public SignDataInitRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			// At least three elements are needed, for the method, the data length and the data.
			if (size >= 3 ) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) derObj0;
					// intValue keeps only the low 32 bits, so values outside the int range wrap.
					// The resulting method number then decides which layout is read below.
					this.signMethod = signMethod.getValue().intValue();
				} else {
					throw new SVSException("01050003", SVSException.REQUEST_SignDataInit_SIGNMETHOD_ERR_DESC);
				}
				//用户自定义ID
				if((this.signMethod == 65537) ||
				   (this.signMethod == 131585)){
					// For these two methods the body must have exactly six elements, with the
					// signer fields at positions 1 to 3. Any other size throws the same code as a
					// body that is too short.
					if (size == 6 ) {
						
						DEREncodable derObj1 = sequence.getObjectAt(1);
						if (derObj1 instanceof DEROctetString) {
							DEROctetString signerPublicKey = (DEROctetString) derObj1;
							this.signerPublicKey = signerPublicKey.getOctets();
						} else {
							throw new SVSException("01050004", SVSException.REQUEST_SignDataInit_SIGNERPUBLICKEY_ERR_DESC);
						}
					
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DERInteger) {
							DERInteger signerIDLen = (DERInteger) derObj2;
							this.signerIDLen = signerIDLen.getValue().intValue();
						} else {
							throw new SVSException("01050005", SVSException.REQUEST_SignDataInit_SIGNERIDLEN_ERR_DESC);
						}
					
						DEREncodable derObj3 = sequence.getObjectAt(3);
						if (derObj3 instanceof DEROctetString) {
							DEROctetString signerID = (DEROctetString) derObj3;
							this.signerID = signerID.getOctets();
						} else {
							throw new SVSException("01050006", SVSException.REQUEST_SignDataInit_SIGNERID_ERR_DESC);
						}
					} else {
						throw new SVSException("01050002", SVSException.REQUEST_SignDataInit_SIZE_ERR_DESC);
					}
				}
			
				// The data length and the data are read from the last two positions, not fixed
				// ones, so one path serves both layouts. With six elements they come from
				// positions 4 and 5; with three, from positions 1 and 2. For other methods with
				// more than three elements, the middle elements are not read.
				DEREncodable derObj4 = sequence.getObjectAt(size - 2);
				if (derObj4 instanceof DERInteger) {
					DERInteger inDataLen = (DERInteger) derObj4;
					this.inDataLen = inDataLen.getValue().intValue();
				} else {
					throw new SVSException("01050007", SVSException.REQUEST_SignDataInit_INDATALEN_ERR_DESC);
				}
				
				DEREncodable derObj5 = sequence.getObjectAt(size - 1);
				if (derObj5 instanceof DEROctetString) {
					DEROctetString inData = (DEROctetString) derObj5;
					this.inData = inData.getOctets();
				} else {
					throw new SVSException("01050008", SVSException.REQUEST_SignDataInit_INDATA_ERR_DESC);
				}
			} else {
				throw new SVSException("01050002", SVSException.REQUEST_SignDataInit_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01050001", SVSException.REQUEST_SignDataInit_ERR_DESC);
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	public DERTaggedObject getTag() {
		
		// Elements are appended in the order the tag constructor expects: the method first, then
		// the optional signer fields, with the data length and the data last. This matches the
		// constructor reading those two from the final positions.
		DEREncodableVector v = new DEREncodableVector();
		
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		
		if((this.signMethod == 131585) ||
		   (this.signMethod == 65537)){
			// These fields are encoded only for the two methods, so they must be set, as the
			// six-argument constructor does, before such a request is encoded.
			DEROctetString signerPublicKey = new DEROctetString(this.signerPublicKey);
			DERInteger signerIDLen = new DERInteger(this.signerIDLen);
			DEROctetString signerID = new DEROctetString(this.signerID);
			v.add(signerPublicKey);
			v.add(signerIDLen);
			v.add(signerID);
		}
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 5 matches the value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 5, req);
		return tag;
	}

	/**
	 * {@inheritDoc}
	 */
	public DERInteger getRequestType() {
		return SVSType.SignDataInitType;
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
	 * 获取签名公钥.
	 *
	 * @return byte[]			签名公钥
	 */
	public byte[] getSignerPublicKey() {
		return signerPublicKey;
	}

	/**
	 * 获取签名ID长度.
	 *
	 * @return int			签名ID长度
	 */
	public int getSignerIDLen() {
		return signerIDLen;
	}

	/**
	 * 获取签名ID.
	 *
	 * @return byte[]			签名ID
	 */
	public byte[] getSignerID() {
		return signerID;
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
		return 5;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(this.signMethod);
		// Signer fields are printed only for the same two methods that carry them in the encoding.
		if((this.signMethod == 131585) ||
		   (this.signMethod == 65537)){
			sb.append(",signerPublicKey=").append(new String(Base64.encode(this.signerPublicKey)));
			sb.append(",signerIDLen=").append(this.signerIDLen);
			sb.append(",signerID=").append(new String(Base64.encode(this.signerID)));
		}
		sb.append(",inDataLen=").append(this.inDataLen);
		// The user data is printed in full, Base64-encoded, with nothing masked.
		sb.append(",inData=").append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}
}
