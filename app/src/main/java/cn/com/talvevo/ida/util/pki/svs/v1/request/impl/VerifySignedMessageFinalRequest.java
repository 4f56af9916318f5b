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
 * The request data type for VerifySignedMessageFinal.
 * </pre>
 */
public class VerifySignedMessageFinalRequest implements IRequest {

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
	 * the signedMessage
	 *                                                      
	 * </pre>
	 */
	private byte[] signedMessage;

	/**
	 * <pre>
	 * the constructor to initialize its member signMethod,hashValueLen, hashValue , signedMessage
	 * @param signMethod,hashValueLen, hashValue , signedMessage
	 *                                                      
	 * </pre>
	 */
	public VerifySignedMessageFinalRequest(int signMethod,
			int hashValueLen,
			byte[] hashValue,
			byte[] signedMessage) {
		// The fields are stored as given; hashValueLen is not checked against hashValue.length.
		this.signMethod = signMethod;
		this.hashValueLen = hashValueLen;
		this.hashValue = hashValue;
		this.signedMessage = signedMessage;
	}

	/**
	 * <pre>
	 * the constructor to initialize the member from the tag ,the tag must be :
	 * VerifySignedMessageFinalRequest ::= SEQUENCE{
	 *     signMethod INTEGER,
	 *     hashValueLen INTEGER,
	 *     hashValue OCTET STRING,
	 *     signedMessage OCTET STRING
	 * }
	 * then the member can not  initialize excepting catch the exception SVSException.
	 * if the tag is null ,can not construct VerifySignedMessageFinalRequest!
	 *                                                      
	 * </pre>
	 */
	public VerifySignedMessageFinalRequest(DERTaggedObject tag)
			throws SVSException {
		// A null tag throws NullPointerException here, not SVSException.
		DERObject obj = tag.getObject();
		if (obj instanceof DERSequence) {
			DERSequence sequence = (DERSequence) obj;
			int size = sequence.size();
			// Exactly four elements are required, in fixed order. Any other count is rejected with
			// 01180002 before any element is read.
			if (size == 4) {
				DEREncodable element0 = sequence.getObjectAt(0);
				if (element0 instanceof DERInteger) {
					DERInteger signMethod = (DERInteger) element0;
					this.signMethod = signMethod.getValue().intValue();
					DEREncodable element1 = sequence.getObjectAt(1);
					if (element1 instanceof DERInteger) {
						DERInteger hashValueLen = (DERInteger) element1;
						// intValue keeps only the low 32 bits, and the value is never compared
						// with the length of hashValue.
						this.hashValueLen = hashValueLen.getValue().intValue();
						DEREncodable element2 = sequence.getObjectAt(2);
						if (element2 instanceof DEROctetString) {
							DEROctetString hashValue = (DEROctetString) element2;
							this.hashValue = hashValue.getOctets();

							DEREncodable element3 = sequence.getObjectAt(3);
							if (element3 instanceof DEROctetString) {
								DEROctetString signedMessage = (DEROctetString) element3;
								// signedMessage is the last element and is the only payload in
								// this request, since there is no separate inData field.
								this.signedMessage = signedMessage.getOctets();
							} else {
								throw new SVSException(
										"01180006",
										SVSException.REQUEST_VerifySignedMessageFinal_SIGNEDMESSAGE_ERR_DESC);
							}

						} else {
							throw new SVSException(
									"01180005",
									SVSException.REQUEST_VerifySignedMessageFinal_HASHVALUE_ERR_DESC);
						}
					} else {
						throw new SVSException(
								"01180004",
								SVSException.REQUEST_VerifySignedMessageFinal_HASHVALUELEN_ERR_DESC);
					}
				} else {
					throw new SVSException(
							"01180003",
							SVSException.REQUEST_VerifySignedMessageFinal_SIGNMETHOD_ERR_DESC);
				}
			} else {
				throw new SVSException(
						"01180002",
						SVSException.REQUEST_VerifySignedMessageFinal_SIZE_ERR_DESC);
			}
		} else {
			throw new SVSException(
					"01180001",
					SVSException.REQUEST_VerifySignedMessageFinal_ERR_DESC);
		}
	}

	/**
	 * <pre>
	 * transfer the member of VerifySignedMessageFinalRequest into DERTaggedObject
	 *                                                      
	 * </pre>
	 */
	public DERTaggedObject getTag() {
		DERInteger signMethod = new DERInteger(this.signMethod);
		DERInteger hashValueLen = new DERInteger(this.hashValueLen);
		DEROctetString hashValue = new DEROctetString(this.hashValue);
		DEROctetString signedMessage = new DEROctetString(this.signedMessage);

		DEREncodableVector vector = new DEREncodableVector();
		// The elements are written in the order the tag constructor expects: signMethod,
		// hashValueLen, hashValue, signedMessage.
		vector.add(signMethod);
		vector.add(hashValueLen);
		vector.add(hashValue);
		vector.add(signedMessage);
		DERSequence req = new DERSequence(vector);
		// The outer tag is an implicit [18], the number from getReqType, and the parser unwraps it
		// with tag.getObject().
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
		return SVSType.VerifySignedMessageFinalType;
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
	 * get signedMessage
	 *                                                      
	 * </pre>
	 */
	public byte[] getSignedMessage() {
		return signedMessage;
	}

	/**
	 * <pre>
	 * get the request type
	 *                                                      
	 * </pre>
	 */
	public int getReqType() {
		// This is the context tag number that getTag writes on the outer object. It must stay
		// paired with SVSType.VerifySignedMessageFinalType.
		return 18;
	}

	/**
	 * <pre>
	 * get the member of the VerifySignedMessageFinalRequest as a string。
	 *                                                      
	 * </pre>
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[signMethod=").append(signMethod);
		sb.append(",hashValueLen=").append(hashValueLen);
		// hashValue and signedMessage must be non-null here, or Base64.encode is handed a null
		// array.
		sb.append(",hashValue=").append(new String(Base64.encode(hashValue)));
		sb.append(",signedMessage=").append(
				new String(Base64.encode(signedMessage)));
		sb.append("]");
		return sb.toString();
	}
}
