/*
 * Converts ECDSA, SM2 and RSA signature values and public keys between DER structures and
 * fixed-width raw byte strings, as the mechanism type names them. Each signature method reads
 * mech.getMechanismType() and picks a branch by exact string match. A type no branch names yields
 * null, except that deConvert2JNI returns the input unchanged and deConvertSECP returns an array
 * of two nulls. derKey2RawKey strips a SubjectPublicKeyInfo down to its bit-string key, or for RSA
 * down to the modulus followed by the exponent. The rawKey2* methods rebuild those structures,
 * keyed instead by the native mechanism type, and need the RSA key length in bits because only
 * that length splits modulus from exponent.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.sec.SECObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 *JKEY 转换方法
 * @see cn.com.talvevo.ida.util.pki.cipher.softsm.Util
 * @see cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result
 *
 */
public class FidoUtil 
{
    /**
     * 判断是否是SECP算法，转换签名值 
     * @param br
     * @param bs
     * @param mech
     * @return
     * @throws PKIException
     */
    public static byte[] convertSECP(BigInteger br, BigInteger bs, Mechanism mech)
			throws PKIException {
		String mType = mech.getMechanismType();
		byte[] signData = null;
		if (("ECDSA_secp384r1_der".equals(mType))
				|| ("ECDSA_secp256r1_der".equals(mType))
				|| ("ECDSA_secp256k1_der".equals(mType))) {
			// The DER form is SEQUENCE { INTEGER r, INTEGER s }, the usual ECDSA signature
			// encoding.
			ASN1EncodableVector v = new ASN1EncodableVector();
			DERInteger d_r = new DERInteger(br);
			DERInteger d_s = new DERInteger(bs);
			v.add(d_r);
			v.add(d_s);
			DERSequence sign = new DERSequence(v);
			signData = Parser.writeDERObj2Bytes(sign);
		} else if (("ECDSA_secp256r1_raw".equals(mType))
				|| ("ECDSA_secp256k1_raw".equals(mType))
				|| ("SM3withSM2Encryption_RAW".equals(mType))) {
			// The raw form is r followed by s, with 32 bytes copied from each into a 64-byte
			// buffer (r at offset 0, s at 32); the SM2 raw type shares this layout.
			byte[] r = Util.byteconvert32(br);
			byte[] s = Util.byteconvert32(bs);
			signData = new byte[64];
			System.arraycopy(r, 0, signData, 0, 32);
			System.arraycopy(s, 0, signData, 32, 32);
		} else if ("ECDSA_secp384r1_raw".equals(mType)) {
			// Same layout for the 384-bit curve with 48-byte halves, giving 96 bytes.
			byte[] r = Util.byteconvert48(br);
			byte[] s = Util.byteconvert48(bs);
			signData = new byte[96];
			System.arraycopy(r, 0, signData, 0, 48);
			System.arraycopy(s, 0, signData, 48, 48);
		}
		return signData;
	}

    /**
     * 判断是否是RSA算法，转换签名值
     * @param sign
     * @param mech
     * @return
     * @throws PKIException
     */
    public static byte[] convertRSA(byte[] sign,Mechanism mech) throws PKIException
    {
       String mType=mech.getMechanismType();
       byte[] signData=null;
       
       // Raw types return the caller's array itself rather than a copy, DER types wrap it as a
       // single OCTET STRING, and any other type returns null.
       if(("SHA256withRSA/PSS_raw".equals(mType))||("SHA256withRSAEncryption_raw".equals(mType)))
       {
    	   signData=sign;
       }else if(("SHA256withRSA/PSS_der".equals(mType))||("SHA256withRSAEncryption_der".equals(mType)))
       {
    	   DEROctetString oct=new DEROctetString(sign);
    	   signData=Parser.writeDERObj2Bytes(oct);
       }
       return signData;
    
    }



    /**
     * 判断是否是SECP算法，转换签名值
     * @param SHA1WithSECP
     * @param mech
     * @return
     * @throws PKIException
     */
    public static BigInteger[] deConvertSECP(byte[] SHA1WithSECP,Mechanism mech) throws PKIException
    {
       String mType=mech.getMechanismType();
       
       // Both slots stay null when the type matches no branch.
       BigInteger[] sigs=new BigInteger[2];
       
       if( ("ECDSA_secp384r1_der".equals(mType))||("ECDSA_secp256r1_der".equals(mType))||("ECDSA_secp256k1_der".equals(mType)) )
       {
           // The input must decode to a sequence whose first two elements are INTEGERs, otherwise
           // the casts throw ClassCastException; abs() turns a value decoded as negative into its
           // magnitude.
           DERObject derObj=Parser.writeBytes2DERObj(SHA1WithSECP);
           Enumeration e = ((ASN1Sequence)derObj).getObjects();
           sigs[0]=((DERInteger)e.nextElement()).getValue().abs();
           sigs[1]=((DERInteger)e.nextElement()).getValue().abs();
       }else if( ("ECDSA_secp256r1_raw".equals(mType))||("ECDSA_secp256k1_raw".equals(mType)) )
       {
           // The input must hold at least 64 bytes or System.arraycopy throws
           // IndexOutOfBoundsException; bytes 0-31 become r, bytes 32-63 become s, and anything
           // beyond is ignored.
           byte[] r=new byte[32];
           byte[] s=new byte[32];
           System.arraycopy(SHA1WithSECP, 0, r, 0, 32);
           System.arraycopy(SHA1WithSECP, 32, s, 0, 32);
           sigs[0]=Util.byteconvertInteger(r).abs();
           sigs[1]=Util.byteconvertInteger(s).abs();
       }else if( ("ECDSA_secp384r1_raw".equals(mType)) )
       {
    	   // A 96-byte input is split into 48-byte halves for secp384r1.
    	   byte[] r = new byte[48];
			byte[] s = new byte[48];
			System.arraycopy(SHA1WithSECP, 0, r, 0, 48);
			System.arraycopy(SHA1WithSECP, 48, s, 0, 48);
			sigs[0] = Util.byteconvertInteger(r).abs();
			sigs[1] = Util.byteconvertInteger(s).abs();
       }
       return sigs;
    }

    /**
     * 由sign 返回sm2返回值
     * @param sign
     * @return
     */
    public static SM2Result deConvertSM2(byte[] sign)
    {
       // Reads the same 64-byte r-then-s layout that convertSECP writes for
       // SM3withSM2Encryption_RAW, without looking at any mechanism type.
       SM2Result sm2result=new SM2Result();
       byte[] r=new byte[32];
       byte[] s=new byte[32];
       System.arraycopy(sign, 0, r, 0, 32);
       System.arraycopy(sign, 32, s, 0, 32);
       sm2result.r=Util.byteconvertInteger(r).abs();
       sm2result.s=Util.byteconvertInteger(s).abs();

       return sm2result;
    }


    
    /**
     * 判断是否是RSA算法，转换签名值
     * @param signData
     * @param mech
     * @return
     * @throws PKIException
     */
    public static byte[] deConvertRSA(byte[] signData,Mechanism mech) throws PKIException
    {
       String mType=mech.getMechanismType();
       
       byte[] sign=null;
       // Inverse of convertRSA: raw types return the input as is, DER types must decode to an
       // OCTET STRING whose content is returned, and other types give null.
       if(("SHA256withRSA/PSS_raw".equals(mType))||("SHA256withRSAEncryption_raw".equals(mType)) )
       {
    	   sign=signData;
       }else if(("SHA256withRSA/PSS_der".equals(mType))||("SHA256withRSAEncryption_der".equals(mType))) 
       {
           DERObject derObj=Parser.writeBytes2DERObj(signData);
           DEROctetString oct=(DEROctetString)derObj;
           sign=oct.getOctets();
       }
       
       return  sign;
    }

    /**
     * 把签名转成JNI返回签名
     * @param signData
     * @param mech
     * @return
     * @throws PKIException
     */
    public static byte[] deConvert2JNI(byte[] signData,Mechanism mech) throws PKIException
    {
       String mType=mech.getMechanismType();
       byte[] sign=signData;
       
       BigInteger big_r=null;
       BigInteger big_s=null;
       
       // ECDSA DER and raw RSA signatures already have the form this method returns, so they pass
       // straight through.
       if( ("ECDSA_secp384r1_der".equals(mType))||("ECDSA_secp256r1_der".equals(mType))||("ECDSA_secp256k1_der".equals(mType)) || ("SHA256withRSA/PSS_raw".equals(mType)) ||("SHA256withRSAEncryption_raw".equals(mType))  )
       {
           return signData;
       }else if( ("SHA256withRSA/PSS_der".equals(mType))||("SHA256withRSAEncryption_der".equals(mType)) )
       {
    	   // DER RSA is unwrapped to its bare octets; a non-OCTET STRING input throws
    	   // ClassCastException.
    	   DERObject derObj=Parser.writeBytes2DERObj(signData);
           DEROctetString oct=(DEROctetString)derObj;
           return  oct.getOctets();
       }else if( ("ECDSA_secp256r1_raw".equals(mType))||("ECDSA_secp256k1_raw".equals(mType)) || ("SM3withSM2Encryption_RAW".equals(mType)))
       {
           // Raw EC and SM2 signatures are split into r and s, then fall through to be re-encoded
           // below; for example, a 64-byte secp256r1 raw value becomes SEQUENCE { INTEGER r,
           // INTEGER s }.
           byte[] r=new byte[32];
           byte[] s=new byte[32];
           System.arraycopy(signData, 0, r, 0, 32);
           System.arraycopy(signData, 32, s, 0, 32);
           big_r=Util.byteconvertInteger(r).abs();
           big_s=Util.byteconvertInteger(s).abs();
       }else if("ECDSA_secp384r1_raw".equals(mType)){
    	   byte[] r = new byte[48];
			byte[] s = new byte[48];
			System.arraycopy(signData, 0, r, 0, 48);
			System.arraycopy(signData, 48, s, 0, 48);
			big_r = Util.byteconvertInteger(r).abs();
			big_s = Util.byteconvertInteger(s).abs();
       }else
       {
           // Unknown types are returned unchanged, unlike convertSECP, which returns null for
           // them.
           return sign;
       }
       // Reached only from the two raw EC branches, so big_r and big_s are both set here.
       ASN1EncodableVector v = new ASN1EncodableVector();
       DERInteger d_r = new DERInteger(big_r);
       DERInteger d_s = new DERInteger(big_s);
       v.add(d_r);
       v.add(d_s);
       DERSequence sign1 = new DERSequence(v);
       sign=Parser.writeDERObj2Bytes(sign1);
       return sign;
    }


    /**
     * derKey 转 rawKey
     * @param derKey
     * @return
     * @throws PKIException
     */
    public static JKey derKey2RawKey(JKey derKey)throws PKIException
    {
    	byte[] key=derKey.getKey();
    	// Expects SEQUENCE { SEQUENCE { algorithm OID, parameters }, BIT STRING key }, and reads
    	// the OID as the first element of the inner sequence.
    	DERObject derObj=Parser.writeBytes2DERObj(key);
        ASN1Sequence aseq=(ASN1Sequence)derObj;
        DEREncodable oid=((ASN1Sequence)((ASN1Sequence)aseq).getObjectAt(0)).getObjectAt(0);
        DERObjectIdentifier derOid=(DERObjectIdentifier)oid;
    	if(derOid.equals(PKCSObjectIdentifiers.rsaEncryption))
        {
        	// For RSA the bit string itself holds a DER SEQUENCE { INTEGER n, INTEGER e }.
        	key=((DERBitString)aseq.getObjectAt(1)).getBytes();
        	DERObject derObj1=Parser.writeBytes2DERObj(key);
            ASN1Sequence aseq1=(ASN1Sequence)derObj1;
            BigInteger n = ((DERInteger)aseq1.getObjectAt(0)).getValue();
            BigInteger e= ((DERInteger)aseq1.getObjectAt(1)).getValue();
            byte[] n_byte=n.toByteArray();
            byte[] e_byte=e.toByteArray();
            // toByteArray adds a leading zero byte when the top bit of n is set, to keep the value
            // positive, and dropping it gives the bare modulus width; for example, a 2048-bit n
            // gives 257 bytes starting with 0 and e = 65537 gives 01 00 01, so the raw key is 256
            // + 3 = 259 bytes.
            if(n_byte[0]==0)
            {
               key=new byte[n_byte.length+e_byte.length-1];
               System.arraycopy(n_byte, 1, key, 0, n_byte.length-1);
               System.arraycopy(e_byte, 0, key, n_byte.length-1, e_byte.length);
            }else
            {
               key=new byte[n_byte.length+e_byte.length];
               System.arraycopy(n_byte, 0, key, 0, n_byte.length);
               System.arraycopy(e_byte, 0, key, n_byte.length, e_byte.length);
            }
        }else
        {
        	// For any non-RSA algorithm the raw key is the bit-string content as is.
        	key=((DERBitString)aseq.getObjectAt(1)).getBytes();
        }
        return new JKey(derKey.getKeyType(),key);
    }



    /**
     * rawKey 转 derkey
     * @param rawKey
     * @param mech
     * @param rsaKeyLength
     * @return
     */
    public static JKey rawKey2DerKey(JKey rawKey,Mechanism mech,int rsaKeyLength)
    {
       // Delegates with skip false, so RSA input is read as a raw modulus followed by the
       // exponent.
       return rawKey2DerKey(rawKey, mech, rsaKeyLength, false);
    }

    /**
     * RSA 简单公钥模式（n和e组成的DER序列）转为标准公钥（带 AlgorithmIdentifier）
     * @param rawKey
     * @param mech
     * @return
     */
    public static JKey simpleDerKey2StandardDerKey4RSA(JKey rawKey, Mechanism mech)
    {
       // With skip true the RSA key must already be SEQUENCE { n, e } and only gets the algorithm
       // identifier and bit string around it, so the key length passed as 0 is never read.
       return rawKey2DerKey(rawKey, mech, 0, true);
    }

    /**
     * rawKey 转简单公钥模式，没有 AlgorithmIdentifier
     * @param rawKey
     * @param mech
     * @param rsaKeyLength
     * @return
     */
    public static JKey rawKey2SimpleDerKey(JKey rawKey,Mechanism mech,int rsaKeyLength)
    {
        byte[] key=rawKey.getKey();
    	// The first rsaKeyLength/8 bytes are the modulus and the rest the exponent, the layout
    	// derKey2RawKey produces; for example, 2048 bits gives len 256, and a 259-byte key leaves
    	// a 3-byte exponent.
    	int len=rsaKeyLength/8;
    	byte[] n_byte=null;
		byte[] e_byte=null;
    	// A first byte with its top bit set is negative as a Java byte, so a zero byte goes in
    	// front to make BigInteger read the modulus as positive.
    	if(key[0]<0)
    	{
    	   n_byte=new byte[len+1]; 
    	   n_byte[0]=0;
    	   System.arraycopy(key, 0, n_byte, 1, len);
    	}else
    	{
    	   n_byte=new byte[len];
    	   System.arraycopy(key, 0, n_byte, 0, len);
    	}
       
    	e_byte=new byte[key.length-len];
    	System.arraycopy(key, len, e_byte, 0, e_byte.length);
    	BigInteger n = new BigInteger(n_byte);
    	BigInteger e = new BigInteger(e_byte);
    	cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector vr = 
            new cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector();
    	vr.add(new cn.com.talvevo.ida.util.pki.asn1.DERInteger(n));
    	vr.add(new cn.com.talvevo.ida.util.pki.asn1.DERInteger(e));
    	cn.com.talvevo.ida.util.pki.asn1.DERSequence seqr = new cn.com.talvevo.ida.util.pki.asn1.DERSequence(vr);
        // Unlike rawKey2DerKey, no algorithm identifier or bit string wraps this sequence.
        key=seqr.getDEREncoded();
        return   new JKey(rawKey.getKeyType(),key);
    }

    /**
     * 按算法加上 AlgorithmIdentifier，生成标准公钥；skip 为 true 时RSA公钥不再转换
     * @param rawKey
     * @param mech
     * @param rsaKeyLength
     * @param skip
     * @return
     */
    private static JKey rawKey2DerKey(JKey rawKey,Mechanism mech,int rsaKeyLength,boolean skip)
    {
       
       
       // The curve is chosen by getNativeMechanismType, not by the getMechanismType strings the
       // signature methods match.
       String type=mech.getNativeMechanismType();
       byte[] key=rawKey.getKey();
       cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector v = 
        new cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector();
       boolean isRsa=false;
       
       // The three named curves get id_ecPublicKey plus the curve OID, while every other native
       // type, including unrecognized ones, takes the RSA branch.
       if(type.equals("secp256k1") )
       {
          v.add(X9ObjectIdentifiers.id_ecPublicKey);
          v.add(SECObjectIdentifiers.secp256k1);
       }else if(type.equals("secp256r1") )
       {
          v.add(X9ObjectIdentifiers.id_ecPublicKey);
          v.add(SECObjectIdentifiers.secp256r1);
       }
       else if(type.equals("secp384r1") )
       {
           
          v.add(X9ObjectIdentifiers.id_ecPublicKey);
          v.add(SECObjectIdentifiers.secp384r1);
           
       }else
       {
          v.add(cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers.rsaEncryption);
          //RSA需要加上空对象符
          v.add(DERNull.INSTANCE);
          isRsa=true;
       }
       cn.com.talvevo.ida.util.pki.asn1.DERSequence seq = 
            new cn.com.talvevo.ida.util.pki.asn1.DERSequence(v);
       // This uses the same modulus/exponent split as rawKey2SimpleDerKey; EC keys and skipped RSA
       // keys go into the bit string untouched.
       if(isRsa&&!skip)
       {
    	   int len=rsaKeyLength/8;
       	   byte[] n_byte=null;
    	   byte[] e_byte=null;
           if(key[0]<0)
		   {
	          n_byte=new byte[len+1]; 
	          n_byte[0]=0;
	          System.arraycopy(key, 0, n_byte, 1, len);
		   }else
		   {
			   n_byte=new byte[len];
			   System.arraycopy(key, 0, n_byte, 0, len);
		   }
           
       	   e_byte=new byte[key.length-len];
    	   System.arraycopy(key, len, e_byte, 0, e_byte.length);
    	   BigInteger n = new BigInteger(n_byte);
    	   BigInteger e = new BigInteger(e_byte);
    	   cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector vr = 
                new cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector();
    	   vr.add(new cn.com.talvevo.ida.util.pki.asn1.DERInteger(n));
    	   vr.add(new cn.com.talvevo.ida.util.pki.asn1.DERInteger(e));
    	   cn.com.talvevo.ida.util.pki.asn1.DERSequence seqr = new cn.com.talvevo.ida.util.pki.asn1.DERSequence(vr);
           key=seqr.getDEREncoded();
       }
          
       // The result is SEQUENCE { algorithm SEQUENCE, BIT STRING key }, the structure
       // derKey2RawKey takes apart.
       cn.com.talvevo.ida.util.pki.asn1.DERBitString bit = 
            new cn.com.talvevo.ida.util.pki.asn1.DERBitString(key);
       cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector v2 = 
           new cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector();
       v2.add(seq);
       v2.add(bit);
       cn.com.talvevo.ida.util.pki.asn1.DERSequence seq2 = 
           new cn.com.talvevo.ida.util.pki.asn1.DERSequence(v2);
        
       return   new JKey(rawKey.getKeyType(),seq2.getDEREncoded());
    }
}
