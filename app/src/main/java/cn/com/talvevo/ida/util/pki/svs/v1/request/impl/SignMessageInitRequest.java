/*
 * Carries a SignMessageInit request whose layout depends on the sign method. For sign methods
 * 65537 and 131585 the sequence holds six elements: the method, a signer public key, a signer ID
 * length, the signer ID, an input data length and the input data. For any other method the signer
 * fields are left out. The parsing constructor, getTag and toString each test the same two method
 * values, and the three layouts agree only while those tests match. The input data length and the
 * data are always the last two elements.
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

public class 	SignMessageInitRequest implements IRequest {

	private int signMethod;
	/**
	 * The parser fills signerPublicKey, signerIDLen and signerID only for sign methods 65537 and
	 * 131585. Otherwise they keep their defaults of null and 0.
	 */
	private byte[] signerPublicKey;
	private int signerIDLen;
	private byte[] signerID;
	private int inDataLen;
	private byte[] inData;
	
	
	
	public SignMessageInitRequest(int signMethod, byte[] signerPublicKey,
			int signerIDLen, byte[] signerID, int inDataLen, byte[] inData) {
		super();
		this.signMethod = signMethod;
		this.signerPublicKey = signerPublicKey;
		this.signerIDLen = signerIDLen;
		this.signerID = signerID;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}


	/**
	 * Leaves the signer fields at null and 0. getTag and toString touch those fields only when
	 * signMethod is 65537 or 131585.
	 */
	public SignMessageInitRequest(int signMethod, int inDataLen, byte[] inData) {
		super();
		this.signMethod = signMethod;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}


	/**
	 * 剥析ASN1编码
	 * @param tag
	 * @throws SVSException 
	 */
	public SignMessageInitRequest(DERTaggedObject tag) throws SVSException {
		DERObject derObj = tag.getObject();
		if(derObj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) derObj;
			int size = sequence.size();
			// Three elements is the smallest accepted layout: method, data length, data.
			if (size >= 3) {
				DEREncodable derObj0 = sequence.getObjectAt(0);
				if(derObj0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger)derObj0;
					this.signMethod = signMethod.getValue().intValue();
					
					// 这两种签名方法还携带签名者公钥和签名者ID
					if(this.signMethod == 65537 || this.signMethod == 131585) {
						// These methods need exactly six elements, and a wrong count throws the
						// same code 01130002 as a sequence that is too short.
						if (size != 6) {
							throw new SVSException("01130002" ,SVSException.REQUEST_SignMessageInit_SIZE_ERR_DESC);
						}
						
						DEREncodable derObj1 = sequence.getObjectAt(1);
						if(derObj1 instanceof DEROctetString) {
							DEROctetString signerPublicKey = (DEROctetString) derObj1;
							this.signerPublicKey = signerPublicKey.getOctets();
						}
						else {
							throw new SVSException("01130004" ,SVSException.REQUEST_SignMessageInit_SIGNERPUBLICKEY_ERR_DESC);
						}
						
						DEREncodable derObj2 = sequence.getObjectAt(2);
						if(derObj2 instanceof DERInteger) {
							DERInteger signerIDLen = (DERInteger) derObj2;
							this.signerIDLen = signerIDLen.getValue().intValue();
						}
						else {
							throw new SVSException("01130005" ,SVSException.REQUEST_SignMessageInit_SIGNERIDLEN_ERR_DESC);
						}
						
						DEREncodable derObj3 = sequence.getObjectAt(3);
						if(derObj3 instanceof DEROctetString) {
							DEROctetString signerID = (DEROctetString) derObj3;
							this.signerID = signerID.getOctets();
						}
						else {
							throw new SVSException("01130006" ,SVSException.REQUEST_SignMessageInit_SIGNERID_ERR_DESC);
						}
					}
					
					// The data length and the data are found from the end of the sequence, not at
					// fixed indexes. With six elements they sit at 4 and 5, and with three at 1
					// and 2. For other methods, any elements between the method and these two are
					// never read, so a five-element sequence uses elements 3 and 4.
					DEREncodable derObj4 = sequence.getObjectAt(size - 2);
					if(derObj4 instanceof DERInteger) {
						DERInteger inDataLen = (DERInteger)derObj4;
						this.inDataLen = inDataLen.getValue().intValue();
						
						DEREncodable derObj5 = sequence.getObjectAt(size - 1);
						if(derObj5 instanceof DEROctetString) {
							DEROctetString inData = (DEROctetString)derObj5;
							this.inData = inData.getOctets();
						}
						else {
							throw new SVSException("01130008" ,SVSException.REQUEST_SignMessageInit_INDATA_ERR_DESC);
						}
						
					}
					else {
						throw new SVSException("01130007" ,SVSException.REQUEST_SignMessageInit_INDATALEN_ERR_DESC);
					}
				}
				else {
					throw new SVSException("01130003" ,SVSException.REQUEST_SignMessageInit_SIGNMETHOD_ERR_DESC);
				}
			}
			else {
				// Fewer than three elements.
				throw new SVSException("01130002" ,SVSException.REQUEST_SignMessageInit_SIZE_ERR_DESC);
			}
		}
		else {
			// Reached when the tagged content is not a sequence.
			throw new SVSException("01130001" ,SVSException.REQUEST_SignMessageInit_ERR_DESC);
		}
	}
	
	
	
	
	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getTag()
	 */
	public DERTaggedObject getTag() {
		// The vector is filled in the order the parser expects. The signer fields go between the
		// method and the data only for the two signer-bearing methods.
		DEREncodableVector v = new DEREncodableVector();
		DERInteger signMethod = new DERInteger(this.signMethod);
		v.add(signMethod);
		// This tests the same pair of values as the parser and toString, in swapped order, so the
		// encoded layout matches what the parser accepts for that method.
		if(this.signMethod == 131585 || this.signMethod == 65537) {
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
		// Tag number 13 matches getReqType, and the parser does not check it.
		DERTaggedObject tag = new DERTaggedObject(false, 13, req);
		return tag;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest#getRequestType()
	 */
	/**
	 * @return the requestType
	 */
	public DERInteger getRequestType() {
		// The SVSType constant for this request type.
		return SVSType.SignMessageInitType;
	}

	/**
	 * @return the signMethod
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * @return the signerPublicKey
	 */
	public byte[] getSignerPublicKey() {
		// Null when the request came from the short constructor, or was parsed with a method other
		// than the two signer-bearing ones.
		return signerPublicKey;
	}

	/**
	 * @return the signerIDLen
	 */
	public int getSignerIDLen() {
		return signerIDLen;
	}

	/**
	 * @return the signerID
	 */
	public byte[] getSignerID() {
		// Returns the stored array itself; it is null in the same cases as the public key.
		return signerID;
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
		return 13;
	}
	
	
	/**
	 * Prints the signer fields only for the two signer-bearing methods, as getTag encodes them.
	 * The byte arrays appear Base64 encoded.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=");
		sb.append(this.signMethod);
		if(signMethod == 131585 || signMethod == 65537) {
			sb.append(",signerPublicKey=");
			sb.append(new String(Base64.encode(signerPublicKey)));
			sb.append(",signerIDLen=");
			sb.append(this.signerIDLen);
			sb.append(",signerID=");
			sb.append(new String(Base64.encode(signerID)));
		}
		
		sb.append(",inDataLen=");
		sb.append(this.inDataLen);
		sb.append(",inData=");
		sb.append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}

}
