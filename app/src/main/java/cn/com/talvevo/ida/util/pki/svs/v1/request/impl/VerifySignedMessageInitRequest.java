/*
 * Holds one request that starts signed-message verification and converts it between plain fields
 * and a tagged ASN.1 sequence. Objects come either from field values, through two constructors, or
 * from parsing a DERTaggedObject, which checks each element's type and position and throws an
 * SVSException with a distinct code for each failure. getTag writes the fields in the order the
 * parser reads them. The signer public key, ID length and ID are carried only when signMethod
 * equals 0x010001 or 0x020201; other method values carry just the method, the data length and the
 * data.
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
 * 类説明：验证签名初始化请求包
 */
public class VerifySignedMessageInitRequest implements IRequest {
	
	/**
	 * 签名算法标识
	 */
	private int signMethod;
	/**
	 * 签名者公钥
	 */
	private byte[] signerPublicKey;
	/**
	 * 签名者ID长度
	 */
	private int signerIDLen;
	/**
	 * 签名者ID
	 */
	private byte[] signerID;
	/**
	 * 数据长度
	 */
	private int inDataLen;
	/**
	 * 数据
	 */
	private byte[] inData;
	
	/**
	 * 构造方法1
	 * @param signMethod 签名算法标识
	 * @param signerPublicKey 签名者公钥
	 * @param signerIDLen 签名者ID长度
	 * @param signerID 签名者ID
	 * @param inDataLen 数据长度
	 * @param inData 数据
	 */
	public VerifySignedMessageInitRequest(int signMethod, byte[] signerPublicKey,
			int signerIDLen, byte[] signerID, int inDataLen, byte[] inData) {
		// Arrays are stored by reference, and the two length values are kept as given; nothing
		// here compares them with the array lengths.
		this.signMethod = signMethod;
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造方法2
	 * @param signMethod 签名算法标识
	 * @param inDataLen 数据长度
	 * @param inData 数据
	 */
	public VerifySignedMessageInitRequest(int signMethod, int inDataLen, byte[] inData) {
		// Leaves signerPublicKey, signerIDLen and signerID at their defaults (null, 0, null).
		// getTag and toString read those fields when signMethod is 0x010001 or 0x020201, so this
		// form fits the other method values.
		this.signMethod = signMethod;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}
	
	/**
	 * 构造方法，解析ASN1对象
	 * @param tag ASN1对象
	 * @throws SVSException
	 */
	public VerifySignedMessageInitRequest(DERTaggedObject tag) throws SVSException {
		// Parsing checks the layout from the outside in, and each mismatch throws an SVSException
		// whose code names the step: 01160001 for a non-sequence up to 01160008 for bad data.
		DERObject derObj = tag.getObject();
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence)derObj;
			int size = sequence.size();
			// Three elements is the smallest layout: method, data length and data.
			if (size >= 3) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if (derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger)derObj0;
					this.signMethod = signMethod.getValue().intValue();
					
					// These two method values require the six-element layout of method, public
					// key, ID length, ID, data length and data. Any other size, such as 5, throws
					// the same size error 01160002 as the fewer-than-three check.
					if (this.signMethod == 0x010001 || this.signMethod == 0x020201) {
						if(size == 6) {
							DEREncodable derObj1 = sequence.getObjectAt(1);
							if (derObj1 instanceof DEROctetString) {
								DEROctetString signerPublicKey = (DEROctetString)derObj1;
								this.signerPublicKey = signerPublicKey.getOctets();
								
								DEREncodable derObj2 = sequence.getObjectAt(2);
								if (derObj2 instanceof DERInteger) {
									DERInteger signerIDLen = (DERInteger)derObj2;
									this.signerIDLen = signerIDLen.getValue().intValue();
									
									DEREncodable derObj3 = sequence.getObjectAt(3);
									if (derObj3 instanceof DEROctetString) {
										DEROctetString signerID = (DEROctetString)derObj3;
										this.signerID = signerID.getOctets();
									} else {
										throw new SVSException("01160006", SVSException.REQUEST_VerifySignedMessageInit_SIGNERID_ERR_DESC);
									}
								} else {
									throw new SVSException("01160005", SVSException.REQUEST_VerifySignedMessageInit_SIGNERIDLEN_ERR_DESC);
								}
							} else {
								throw new SVSException("01160004", SVSException.REQUEST_VerifySignedMessageInit_SIGNERPUBLICKEY_ERR_DESC);
							}
						} else {
							throw new SVSException("01160002", SVSException.REQUEST_VerifySignedMessageInit_SIZE_ERR_DESC);
						}
					}
					
					// Data length and data are read from the last two positions rather than from
					// fixed indices, so the same code serves both layouts. With size 6 they are
					// elements 4 and 5; with size 3 they are elements 1 and 2.
					DEREncodable derObj4 = sequence.getObjectAt(size -2);
					if (derObj4 instanceof DERInteger) {
						DERInteger inDataLen = (DERInteger)derObj4;
						this.inDataLen = inDataLen.getValue().intValue();
						DEREncodable derObj5 = sequence.getObjectAt(size -1);
						if (derObj5 instanceof DEROctetString) {
							DEROctetString inData = (DEROctetString)derObj5;
							this.inData = inData.getOctets();
						} else {
							throw new SVSException("01160008", SVSException.REQUEST_VerifySignedMessageInit_INDATA_ERR_DESC);
						}
					} else {
						throw new SVSException("01160007", SVSException.REQUEST_VerifySignedMessageInit_INDATALEN_ERR_DESC);
					}
				} else {
					throw new SVSException("01160003", SVSException.REQUEST_VerifySignedMessageInit_SIGNMETHOD_ERR_DESC);
				}
			} else {
				throw new SVSException("01160002", SVSException.REQUEST_VerifySignedMessageInit_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException("01160001", SVSException.REQUEST_VerifySignedMessageInit_ERR_DESC);
		}
	}
	
	/**
	 * 将请求类转换成ASN1对象
	 * @return 返回Tag对象
	 */
	public DERTaggedObject getTag(){
		DERInteger signMethod;
		DEROctetString signerPublicKey;
		DERInteger signerIDLen;
		DEROctetString signerID;
		DERInteger inDataLen;
		DEROctetString inData;
		
		DEREncodableVector v = new DEREncodableVector();
		
		// Elements are added in the order the parsing constructor expects. The signer fields go
		// between the method and the data only for the two method values checked below, giving six
		// elements; otherwise the sequence has three.
		signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		
		if (this.signMethod == 0x020201 || this.signMethod == 0x010001) {
			signerPublicKey = new DEROctetString(this.signerPublicKey);
			signerIDLen = new DERInteger(this.signerIDLen);
			signerID = new DEROctetString(this.signerID);
			
			v.add(signerPublicKey);
			v.add(signerIDLen);
			v.add(signerID);
		}
		
		inDataLen = new DERInteger(this.inDataLen);
		inData = new DEROctetString(this.inData);
		v.add(inDataLen);
		v.add(inData);
		DERSequence req = new DERSequence(v);
		// Tag number 16 is the same value that getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false, 16, req);
		return tag;
	}
	
	/**
	 * 获取包序列类型
	 * @return 包序列类型
	 */
	public DERInteger getRequestType(){
		return SVSType.VerifySignedMessageInitType;
	}

	/**
	 * 签名算法标识
	 * @return 签名算法标识
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * 签名者公钥
	 * @return 签名者公钥
	 */
	public byte[] getSignerPublicKey() {
		return signerPublicKey;
	}

	/**
	 * 签名者ID长度
	 * @return 签名者ID长度
	 */
	public int getSignerIDLen() {
		return signerIDLen;
	}

	/**
	 * 签名者ID
	 * @return 签名者ID
	 */
	public byte[] getSignerID() {
		return signerID;
	}
	
	/**
	 * 数据长度
	 * @return 数据长度
	 */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
	 * 数据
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
		return 16;
	}
	
	/**
	 * toString方法
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(this.signMethod);
		// Mirrors getTag: the signer fields appear only for the two method values, and byte arrays
		// are shown Base64-encoded.
		if (this.signMethod == 0x020201 || this.signMethod == 0x010001) {
			sb.append(",signerPublicKey=").append(new String(Base64.encode(this.signerPublicKey)));
			sb.append(",signerIDLen=").append(this.signerIDLen);
			sb.append(",signerID=").append(new String(Base64.encode(this.signerID)));
		}
		sb.append(",inDataLen=").append(this.inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(this.inData)));
		sb.append("]");
		return sb.toString();
	}

}
