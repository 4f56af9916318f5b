/*
 * Converts elliptic-curve keys and signatures between raw byte layouts and DER structures.
 * customData2SoftPublicKey wraps a raw point into a SubjectPublicKeyInfo, and
 * softKey2HardCustomKey reverses it into hex. customData2SoftSignData turns r || s into a DER
 * SEQUENCE of two INTEGERs. customData2SoftECPrivKey builds a version/private/point SEQUENCE,
 * whose two- or three-element shape sm2_softKey2HardCustomKey reads back into a text-framed hex
 * record.
 */
package cn.com.talvevo.ida.util.pki;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

public class ECDSAParser {
    /*
    * byte[] => SoftPublicKey (SubjectPublicKeyInfo, SM2 curve)
    * */
	public static byte[] customData2SoftPublicKey(byte[] eccPublicKey, byte[] ecParams) throws PKIException{
		// The point gets 0x04, the uncompressed-point prefix, in front of the raw coordinates, so
		// 64 bytes of x || y become 65.
		byte[] publicKey = new byte[eccPublicKey.length + 1];
		publicKey[0] = 0x04;
		System.arraycopy(eccPublicKey, 0, publicKey, 1, eccPublicKey.length);

        // The algorithm parameters are always this fixed curve OID.
        AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, new DERObjectIdentifier("1.2.156.10197.1.301"));
        SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(algorithmIdentifier, publicKey);

        publicKey = info.getDEREncoded();

        return publicKey;
	}
	
	public static byte[] softKey2HardCustomKey(byte[] softKey) throws PKIException{
		byte[] key = (byte[]) null;

		ByteArrayInputStream bis = new ByteArrayInputStream(softKey);
    	ASN1InputStream dis = new ASN1InputStream(bis);
    	
    	DERObject derObj = null;
    	
    	try {
    		derObj = (DERObject) dis.readObject();		
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		}
        SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)derObj); 
    	byte[] pubKeyData = spki.getPublicKeyData().getBytes();

    	// Drops the leading point-format byte, so a 65-byte key yields 64 raw bytes before hex
    	// encoding.
    	byte[] pubKeyDataResult = new byte[pubKeyData.length - 1];
    	System.arraycopy(pubKeyData, 1, pubKeyDataResult, 0, pubKeyDataResult.length);

    	// 转换为16进制数
    	key = Hex.encode(pubKeyDataResult);
    	
    	return key;
	}
	
	public static byte[] customData2SoftSignData(byte[] hardSignData) throws PKIException{
		byte[] signData = (byte[]) null;

		// 签名数据为 r || s，各占一半
    	byte[] b_r = (byte[]) null;
    	byte[] b_s = (byte[]) null;
    	// Integer division puts an equal share in each half; an odd trailing byte is ignored, and
    	// a 64-byte input gives 32 bytes each for r and s.
    	int signDataLen = hardSignData.length / 2;
    	b_r = new byte[signDataLen];
    	b_s = new byte[signDataLen];
    	System.arraycopy(hardSignData, 0, b_r, 0, signDataLen);
    	System.arraycopy(hardSignData, signDataLen, b_s, 0, signDataLen);
    	// Signum 1 reads each half as unsigned, so a leading byte of 0x80 or more still gives a
    	// positive INTEGER.
    	BigInteger r = new BigInteger(1, b_r);
    	BigInteger s = new BigInteger(1, b_s);
    	DERInteger d_r = new DERInteger(r);
    	DERInteger d_s = new DERInteger(s);
    	ASN1EncodableVector v = new ASN1EncodableVector();
    	v.add(d_r);
    	v.add(d_s);
    	DERObject sign = new DERSequence(v);
    	
    	// 返回签名列表
    	signData = sign.getDEREncoded();
    	return signData;
	}
	
    public static byte[] customData2SoftECPrivKey(byte[] EcPoint, byte[] ecValue) throws PKIException{
    	// EC_POINT格式：//BIT STRING ::= { encodedparams}
    	DERBitString pubkey = new DERBitString(EcPoint);
    	// ECPrivateKey格式： // SEQUENCE ::= {
        ASN1EncodableVector v = new ASN1EncodableVector();
        // 版本号
        DERInteger version = new DERInteger(0X01);
        v.add(version);
        // 私钥
        if (ecValue != null) {
            v.add(new DEROctetString(ecValue));
        }
        v.add(pubkey);
    	DERSequence derseq = new DERSequence(v);
    	byte[] key = derseq.getDEREncoded();
    	return key;
	}
    
    public static byte[] sm2_softKey2HardCustomKey(byte[] softKey) throws PKIException{
    	ByteArrayInputStream bis = new ByteArrayInputStream(softKey);
    	ASN1InputStream dis = new ASN1InputStream(bis);
    	
    	DERObject derObj = null;
    	
    	try {
    		derObj = (DERObject) dis.readObject();		
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		}
    	ASN1Sequence asn1 = new DERSequence(derObj);
    	asn1 = DERSequence.getInstance(derObj);
    	int size = asn1.size();
    	byte[] derecpoint = (byte[])null;
    	byte[] derprvkey = (byte[])null;
    	byte[] key = (byte[])null;
    	// Element 0 is the version; two elements mean version and point only, otherwise the
    	// private octets sit at index 1 and the point at 2.
    	if (2 == size) {
    		//只返回公钥
    		derecpoint = ((DERBitString)asn1.getObjectAt(1)).getBytes();
    	} else {
    		//返回公钥和私钥
    		derprvkey = ((DEROctetString)asn1.getObjectAt(1)).getOctets();
        	derecpoint = ((DERBitString)asn1.getObjectAt(2)).getBytes();
    	}
    	
    	derecpoint = Hex.encode(derecpoint);
    	if (derprvkey != null) {
    		derprvkey = Hex.encode(derprvkey);
    	}
    	
    	if (derprvkey != null) {
	    	// Layout is an ASCII part count at 0, decimal length digits from 2, data from 7, a
	    	// second length from 7+len and the point from 12+len. Unwritten bytes stay zero. A
	    	// 32-byte private key and 65-byte point give 64 and 130 hex bytes and 206 in total,
	    	// with the point at 76.
	    	key = new byte[12+derprvkey.length+derecpoint.length];
	    	System.arraycopy("2".getBytes(), 0, key, 0, "2".getBytes().length);
	
	    	byte[] derprvkeyLen = Integer.toString(derprvkey.length).getBytes();
	    	byte[] derecpointLen = Integer.toString(derecpoint.length).getBytes();
	    	
	    	System.arraycopy(derprvkeyLen, 0, key, 2, derprvkeyLen.length);
	    	System.arraycopy(derprvkey, 0, key, 7, derprvkey.length);
	    	System.arraycopy(derecpointLen, 0, key, (7+derprvkey.length), derecpointLen.length);
	    	System.arraycopy(derecpoint, 0, key, (12+derprvkey.length), derecpoint.length);
    	} else {
    		// Public only: the marker "1", the length from 2 and the point from 7. A 130-byte hex
    		// point gives 142 bytes, the last five being zero.
    		key = new byte[12+derecpoint.length];
	    	System.arraycopy("1".getBytes(), 0, key, 0, "1".getBytes().length);
	    	byte[] derecpointLen = Integer.toString(derecpoint.length).getBytes();
	    	
	    	System.arraycopy(derecpointLen, 0, key, 2, derecpointLen.length);
	    	System.arraycopy(derecpoint, 0, key, 7, derecpoint.length);
    	}
    	return key;
    }
    
	public static void main(String[] args)
    {		
		
	}
}
