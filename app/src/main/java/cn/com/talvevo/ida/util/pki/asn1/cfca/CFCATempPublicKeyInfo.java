/*
 * Holds a temporary public key together with an algorithm OID and a number. Its encoding is
 * SEQUENCE {algId, OCTET STRING}, where the octet string carries the DER of the inner sequence
 * noted below. The key octets are an 8-byte key-type prefix followed by the raw key. The field
 * constructor prepends the prefix, and getKeyType and getTempPubKey split it back off.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

public class CFCATempPublicKeyInfo implements DEREncodable {

	// SEQUENCE {
	//		number INTEGER,
	//		tempPubKey OCTET STRING
	// }
	public static byte[] KEY_TYPE_SM2 = new byte[]{0x00, -0x4c, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00};
	/**
	 * Both prefixes are eight bytes long, the fixed length that getKeyType and getTempPubKey
	 * assume.
	 */
	public static byte[] KEY_TYPE_RSA = new byte[]{0x00, 0x34, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00};
	private DERObjectIdentifier algId;
	private DERInteger number;
	private DEROctetString tempPubKey;

	/**
	 * Reads the tagged object as a sequence, explicitly or implicitly according to the flag, then
	 * parses it as any other sequence.
	 */
	public static CFCATempPublicKeyInfo getInstance(ASN1TaggedObject obj, boolean explicit) {
		return getInstance(ASN1Sequence.getInstance(obj, explicit));
	}

	/**
	 * An existing instance is returned as is and a sequence is parsed; anything else, null
	 * included, throws IllegalArgumentException.
	 */
	public static CFCATempPublicKeyInfo getInstance(Object obj)  {
		if (obj instanceof CFCATempPublicKeyInfo) {
			return (CFCATempPublicKeyInfo)obj;
		} else if (obj instanceof ASN1Sequence) {
			return new CFCATempPublicKeyInfo((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}
	
	/**
	 * The stored octets are keyType followed by tempPubKey, so an 8-byte type and a 64-byte key
	 * give 72 octets. Any keyType length is accepted here, but the getters split at 8.
	 */
	public CFCATempPublicKeyInfo(DERObjectIdentifier algId, int number, byte[] keyType, byte[] tempPubKey){
		this.algId = algId;
		this.number = new DERInteger(number);
		byte[] key = new byte[keyType.length + tempPubKey.length];
		System.arraycopy(keyType, 0, key, 0, keyType.length);
		System.arraycopy(tempPubKey, 0, key, keyType.length, tempPubKey.length);
		this.tempPubKey = new DEROctetString(key);
	}
	
	public CFCATempPublicKeyInfo(ASN1Sequence seq) {
		Enumeration e = seq.getObjects();

		// The outer sequence holds the OID first, then an octet string whose contents are DER
		// themselves.
		algId = DERObjectIdentifier.getInstance(e.nextElement());
		DEROctetString derOct = (DEROctetString)e.nextElement();
		ByteArrayInputStream bis = new ByteArrayInputStream(derOct.getOctets());
		ASN1InputStream dis = new ASN1InputStream(bis);
		DERObject derObj = null;
		try {
			derObj = dis.readObject();
		} catch (Exception ex){
			// If the inner DER cannot be read, the constructor returns with only algId set,
			// leaving number and tempPubKey null.
			return;
		}
		// The inner object is expected to be a sequence of an INTEGER then an OCTET STRING, the
		// order getDERObject writes.
		ASN1Sequence asn1seq = (ASN1Sequence)derObj;
		e = asn1seq.getObjects();
		number = DERInteger.getInstance(e.nextElement());
		tempPubKey = (DEROctetString)e.nextElement();

	}

	public DERObjectIdentifier getAlgorithmId() {
		return algId;
	}
	
	public int getNumber(){
		return number.getValue().intValue();
	}
	
	public byte[] getKeyType(){
		byte[] keyType = new byte[8];
		// Returns a fresh copy of the first 8 octets.
		System.arraycopy(tempPubKey.getOctets(), 0, keyType, 0, 8);
		return keyType;
	}
	
	public byte[] getTempPubKey(){
		// Returns everything after the 8-byte prefix, so 72 octets yield a 64-byte key; fewer than
		// 8 octets give a negative array size, which throws.
		byte[] tempKey = new byte[(tempPubKey.getOctets()).length - 8];
		System.arraycopy(tempPubKey.getOctets(), 8, tempKey, 0, (tempPubKey.getOctets()).length - 8);
		return tempKey;
	}

	public DERObject getDERObject() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(number);
		v.add(tempPubKey);

		DERSequence seq = new DERSequence(v);
		// The inner sequence is encoded into the octet string's contents, which the sequence
		// constructor reparses with ASN1InputStream.
		DEROctetString derOct = new DEROctetString(seq);
		
		ASN1EncodableVector v1 = new ASN1EncodableVector();
		v1.add(algId);
		v1.add(derOct);

		return new DERSequence(v1);
	}
}
