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
 * <pre>
 * The request data type for VerifySignedDataUpdate .
 * </pre>
 */
public class VerifySignedDataUpdateRequest implements IRequest {

	/**
	 * <pre>
	 * sign method
	 *                                                      
	 * </pre>
	 */
	private int signMethod;

	/**
	 * <pre>
	 * the length  of the hash value
	 *                                                      
	 * </pre>
	 */
	private int hashValueLen;

	/**
	 * <pre>
	 * the hash value
	 *                                                      
	 * </pre>
	 */
	private byte[] hashValue;

	/**
	 * <pre>
	 * the length of inData
	 *                                                      
	 * </pre>
	 */
	private int inDataLen;

	/**
	 * <pre>
	 * the inData
	 *                                                      
	 * </pre>
	 */
	private byte[] inData;

	/**
	 * <pre>
	 * the constructor to initialize its member signMethod,hashValueLen, hashValue , inDataLen, inData
	 * @param signMethod,hashValueLen, hashValue , inDataLen, inData
	 *                                                      
	 * </pre>
	 */
	public VerifySignedDataUpdateRequest(int signMethod,
			int hashValueLen,
			byte[] hashValue,
			int inDataLen,
			byte[] inData) {
		// The arguments are stored as given, with no check that hashValueLen or inDataLen matches
		// the length of the array beside it.
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.inDataLen = inDataLen;
		this.inData = inData;
	}

	/**
	 * <pre>
	 * the constructor to initialize the member from the tag ,the tag must be :
	 * VerifySignedDataUpdateRequest ::= SEQUENCE{
	 *     signMethod INTEGER,
	 *     hashValueLen INTEGER,
	 *     hashValue OCTET STRING,
	 *     inDataLen INTEGER,
	 *     inData OCTET STRING
	 * }
	 * then the member can not  initialize excepting catch the exception SVSException.
	 * if the tag is null ,can not construct VerifySignedDataUpdateRequest!
	 *                                                      
	 * </pre>
	 */
	public VerifySignedDataUpdateRequest(DERTaggedObject tag)
			throws SVSException {
		// A null tag throws NullPointerException here, not SVSException.
		DERObject obj = tag.getObject();
		if (obj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) obj;
			int size = sequence.size();
			// Exactly five elements are required, all in fixed positions. There are no optional
			// fields, so a sequence that is longer or shorter is rejected with 01090002 before any
			// element is read.
			if (size == 5) {
				DEREncodable element0 = sequence.getObjectAt(0);
				if (element0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) element0;
					// intValue keeps only the low 32 bits. The value of signMethod is not
					// range-checked here.
					this.signMethod = signMethod.getValue().intValue();
					DEREncodable element1 = sequence.getObjectAt(1);
					if (element1 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger) element1;
						// The declared length is stored as sent and is never checked against the
						// number of bytes in hashValue.
						this.hashValueLen = hashValueLen.getValue().intValue();
						DEREncodable element2 = sequence.getObjectAt(2);
						if (element2 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString) element2;
							this.hashValue = hashValue.getOctets();
							DEREncodable element3 = sequence.getObjectAt(3);
							if (element3 instanceof DERInteger) {
								DERInteger inDataLen = (DERInteger) element3;
								// As with hashValueLen, inDataLen is not checked against the
								// length of inData.
								this.inDataLen = inDataLen.getValue()
										.intValue();
								DEREncodable element4 = sequence
										.getObjectAt(4);
								if (element4 instanceof DEROctetString) {
									DEROctetString inData = (DEROctetString) element4;
									this.inData = inData.getOctets();
								} else {
									throw new SVSException(
											"01090007",
											SVSException.REQUEST_VerifySignedDataUpdate_INDATA_ERR_DESC);
								}

							} else {
								throw new SVSException(
										"01090006",
										SVSException.REQUEST_VerifySignedDataUpdate_INDATALEN_ERR_DESC);
							}
						} else {
							throw new SVSException(
									"01090005",
									SVSException.REQUEST_VerifySignedDataUpdate_HASHVALUE_ERR_DESC);
						}
					} else {
						throw new SVSException(
								"01090004",
								SVSException.REQUEST_VerifySignedDataUpdate_HASHVALUELEN_ERR_DESC);
					}
				} else {
					throw new SVSException(
							"01090003",
							SVSException.REQUEST_VerifySignedDataUpdate_SIGNMETHOD_ERR_DESC);
				}
			} else {
				throw new SVSException(
						"01090002",
						SVSException.REQUEST_VerifySignedDataUpdate_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException(
					"01090001",
					SVSException.REQUEST_VerifySignedDataUpdate_ERR_DESC);
		}
	}

	/**
	 * <pre>
	 * transfer the member of VerifySignedDataUpdateRequest into DERTaggedObject
	 *                                                      
	 * </pre>
	 */
	public DERTaggedObject getTag() {
		// The elements are written in the same order that the tag constructor reads them.
		// Reordering either side breaks the round trip.
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DERInteger inDataLen = new DERInteger(this.inDataLen);
		DEROctetString inData = new DEROctetString(this.inData);

		DEREncodableVector vector = new DEREncodableVector();
		vector.add(signMethod);
		vector.add(hashValueLen);
		vector.add(hashValue);
		vector.add(inDataLen);
		vector.add(inData);
		DERSequence req = new DERSequence(vector);
		// The outer tag uses the implicit number 9 from getReqType, which the parser relies on by
		// calling tag.getObject() directly.
		DERTaggedObject tag = new DERTaggedObject(false, getReqType(), req);
		return tag;
	}

	/**
	 * <pre>
	 * get the request type
	 *                                                      
	 * </pre>
	 */
	public DERInteger getRequestType() {
		return SVSType.VerifySignedDataUpdateType;
	}

	/**
	 * <pre>
	 * get the signMethod
	 *                                                      
	 * </pre>
	 */
	public int getSignMethod() {
		return signMethod;
	}

	/**
	 * <pre>
	 * get hashValueLen
	 *                                                      
	 * </pre>
	 */
	public int getHashValueLen() {
		return hashValueLen;
	}

	/**
	 * <pre>
	 * get hashValue
	 *                                                      
	 * </pre>
	 */
	public byte[] getHashValue() {
		return hashValue;
	}

	/**
	 * <pre>
	 * get inDataLen
	 *                                                      
	 * </pre>
	 */
	public int getInDataLen() {
		return inDataLen;
	}

	/**
	 * <pre>
	 * get inData
	 *                                                      
	 * </pre>
	 */
	public byte[] getInData() {
		return inData;
	}

	/**
	 * <pre>
	 * get the request type
	 *                                                      
	 * </pre>
	 */
	public int getReqType() {
		// This is the context tag number on the outer object that getTag produces. It must stay
		// distinct from the numbers used by the other request types.
		return 9;
	}

	/**
	 * <pre>
	 * get the member of the VerifySignedDataUpdateRequest as a string。
	 *                                                      
	 * </pre>
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",hashValueLen=").append(hashValueLen);
		// Base64.encode is given hashValue and inData directly, so both arrays must be non-null
		// before toString is called.
		sb.append(",hashValue=").append(new String(Base64.encode(hashValue)));
		sb.append(",inDataLen=").append(inDataLen);
		sb.append(",inData=").append(new String(Base64.encode(inData)));
		sb.append("]");
		return sb.toString();
	}
}
