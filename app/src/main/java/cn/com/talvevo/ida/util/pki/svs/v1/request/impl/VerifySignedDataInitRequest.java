/*
 * Holds the first step of a signature verification: a sign method, an optional signer public key
 * and signer ID with its length, and the input data with its length. The sign method values 65537
 * and 131585 switch on the three signer fields. For those two values the DER constructor requires
 * six elements, and getTag and toString include the signer fields. For any other method only the
 * method and the last two elements are used. Decoding stops at the first mismatch with an
 * SVSException carrying a step-specific code.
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
 * 签名验证初始化请求
 */

public class VerifySignedDataInitRequest implements IRequest {

	private int signMethod;
	
	/**
	 * Set only by the six-argument constructor, or when a request with one of the two
	 * signer-carrying methods is decoded; otherwise it stays null.
	 */
	private byte[] signerPublicKey;
	private int signerIDLen;
	private byte[] signerID;
	
	private int inDataLen;
	private byte[] inData;

	/**
	 * Whichever constructor ran, getTag writes the signer fields only when signMethod is 65537 or
	 * 131585, so the caller must pick the constructor that matches signMethod.
	 */
	public VerifySignedDataInitRequest(int signMethod, byte[] signerPublicKey,
			int signerIDLen, byte[] signerID, int inDataLen, byte[] inData) 
	{	
		this.signMethod = signMethod;
		
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		
		this.inDataLen =inDataLen;
		this.inData = inData;		
	}
	
	/**
	 * Leaves signerPublicKey and signerID null and signerIDLen 0, which matches the layout getTag
	 * writes for sign methods other than 65537 and 131585.
	 */
	public VerifySignedDataInitRequest(int signMethod, int inDataLen, byte[] inData) {
		
		this.signMethod = signMethod;
		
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
	//	VerifySignedDataInit Request ::=SEQUENCE
//	{
//		signMethod Integer,
//		signerPublicKey OCTET STRING, 
//		signerIDLen Integer,
//      	signerID OCTET STRING,
//		inDataLen Integer,
//		inData OCTET STRING
//	}
	
	public VerifySignedDataInitRequest(DERTaggedObject tag) throws SVSException {
		//获取请求的主体
		DERObject derObj = tag.getObject();

		
		if (derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			//检查该请求对象的成员个数
			int size = sequence.size();
			// At least three elements are needed: signMethod followed by the trailing inDataLen
			// and inData.
			if (size>=3) {
			//判断signMethod可否强制转为DERInteger类
			DEREncodable derObj0 = sequence.getObjectAt(0);
			if (derObj0 instanceof DERInteger) {

				DERInteger signMethod = (DERInteger) derObj0;
				this.signMethod = signMethod.getValue().intValue();
				
				//这两种签名方法还需携带签名者公钥和签名者ID
				if(this.signMethod==65537 || this.signMethod==131585) {
					// The signer methods need exactly six elements. Any other size fails with
					// 01080002, the same code used when fewer than three elements are present.
					if (size!=6) throw new SVSException("01080002",
							SVSException.REQUEST_VerifySignedDataInit_SIZE_ERR_DESC);

					//判断signerPublicKey可否强制转为DEROctetString类
					DEREncodable derObj1 = sequence.getObjectAt(1);
					if (derObj1 instanceof DEROctetString) {
						DEROctetString signerPublicKey = (DEROctetString) derObj1;
						this.signerPublicKey = signerPublicKey.getOctets();

						//判断signerIDLen可否强制转为DERInteger类
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if (derObj2 instanceof DERInteger) {
							DERInteger signerIDLen = (DERInteger) derObj2;
							this.signerIDLen = signerIDLen.getValue().intValue();

							//判断signerID可否强制转为DEROctetString类
							DEREncodable derObj3 = sequence.getObjectAt(3);
							if (derObj3 instanceof DEROctetString) {
								DEROctetString signerID = (DEROctetString) derObj3;
								this.signerID = signerID.getOctets();
							} else
								throw new SVSException("01080006",
										SVSException.REQUEST_VerifySignedDataInit_SIGNERID_ERR_DESC);
						} else
							throw new SVSException("01080005",
									SVSException.REQUEST_VerifySignedDataInit_SIGNERIDLEN_ERR_DESC);
					} else
						throw new SVSException("01080004",
								SVSException.REQUEST_VerifySignedDataInit_SIGNERPUBLICKEY_ERR_DESC);
				}

				//判断inDataLen可否强制转为DERInteger类
				DEREncodable derObj4 = sequence.getObjectAt(size-2);
				// These fields are read from the end so both layouts work: with three elements
				// inDataLen and inData are at 1 and 2, and with six they are at 4 and 5. For other
				// sign methods, any elements between index 0 and size - 2 are not examined.
				if (derObj4 instanceof DERInteger) {
					DERInteger inDataLen = (DERInteger) derObj4;
					this.inDataLen =  inDataLen.getValue().intValue();

					//判断inData可否强制转为DEROctetString类
					DEREncodable derObj5 = sequence.getObjectAt(size-1);
					if (derObj5 instanceof DEROctetString) {
						DEROctetString inData = (DEROctetString) derObj5;
						this.inData = inData.getOctets();
					} else
						throw new SVSException("01080008",
								SVSException.REQUEST_VerifySignedDataInit_INDATA_ERR_DESC);
				} else
					throw new SVSException("01080007",
							SVSException.REQUEST_VerifySignedDataInit_INDATALEN_ERR_DESC);
			} else
				throw new SVSException("01080003",
						SVSException.REQUEST_VerifySignedDataInit_SIGNMETHOD_ERR_DESC);
		} else
			throw new SVSException("01080002",
					SVSException.REQUEST_VerifySignedDataInit_SIZE_ERR_DESC);
		} else
			throw new SVSException("01080001",
					SVSException.REQUEST_VerifySignedDataInit_ERR_DESC);
	}

	/**
	 * 获取该请求的DER编解码对象
	 * 
	 * @return DER编解码对象
	 */
	public DERTaggedObject getTag() {
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		// This uses the same two values as the DER constructor, so the sequence has six elements
		// for them and three otherwise, and both sizes pass its checks.
		if(this.signMethod==131585||this.signMethod==65537) {
			DEROctetString signerPublicKey = new DEROctetString(
				this.signerPublicKey);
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
		// Tag number 8 is the same value getReqType returns.
		DERTaggedObject tag = new DERTaggedObject(false,
				8, req);
		return tag;
	}

	/**
	 * 获取该请求对应的请求类型OID
	 * 
	 * @return 请求类型OID
	 */
	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataInitType;
	}

	/**
	 * @return 返回 signMethod。
	 */
	public int getSignMethod() {
		return signMethod;
	}
	/**
	 * @return 返回 signerPublicKey。
	 */
	public byte[] getSignerPublicKey() {
		return signerPublicKey;
	}
	/**
	 * @return 返回 signerIDLen。
	 */
	public int getSignerIDLen() {
		return signerIDLen;
	}
	/**
	 * @return 返回 signerID。
	 */
	public byte[] getSignerID() {
		return signerID;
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
		return 8;
	}
	
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);

		// Uses the same condition as getTag, so the fields printed match the fields encoded.
		if(signMethod==131585 || signMethod==65537) 
		{
			sb.append(",signerPublicKey=").append(new String(Base64.encode(signerPublicKey)));
			sb.append(",signerIDLen=").append(signerIDLen);
			sb.append(",signerID=").append(new String(Base64.encode(signerID)));				
		}
		
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
