/*
 * Recovers a plaintext SM2 encryption private key from an envelope in two decryption steps through
 * the given session. Parsing the envelope yields the symmetric algorithm, the encrypted symmetric
 * key and the encrypted private key. The symmetric key is decrypted first with signPrvKey under
 * SM2_RAW, and only then used as an SM4 key in ECB mode, without padding, to decrypt the private
 * key.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class SMEncPrivateKeyUtil {
	/**
	 * 解密SM2加密私钥的私钥值
	 * @param session
	 * @param envPriKey 封装的加密私钥；首元素为版本号时按 SignedAndEnvelopedData 解析，否则首元素为 AlgorithmIdentifier
	 * @param signPrvKey 
	 * @return 私钥的明文
	 * @throws PKIException 
	 */
	public static byte[] decryptEncPriKey(Session session,byte[] envPriKey,JKey signPrvKey) throws PKIException{
		
		   String encType = "";
		   byte[] encedSysKey = null;
		   byte[] encedPriKey = null;
		   String SymmetricAlg = "";
		   String asymmetricAlg = "";
		   //先判断封装结构：首元素为版本号时是 SignedAndEnvelopedData
		   ASN1Sequence seq = (ASN1Sequence)DERSequence.getInstance(Parser.writeBytes2DERObj(envPriKey));
		   Object obj = (Object)seq.getObjectAt(0);
		   // The first element decides the layout: an INTEGER version means
		   // SignedAndEnvelopedData, and anything else means a bare sequence led by an
		   // AlgorithmIdentifier.
		   if( obj instanceof DERInteger ){
			   
			   SignedAndEnvelopedData senvData = SignedAndEnvelopedData.getInstance(Parser.writeBytes2DERObj(envPriKey));
			   String oid = senvData.getEncryptedContentInfo().getContentEncryptionAlgorithm().getObjectId().getId();
			   // Only the SM4 OID sets the algorithm names used below, and SM1 is rejected with
			   // error code 8251.
			   if( oid.equals( PKCSObjectIdentifiers.gm_SM4.getId() ) ){
				   encType = "SM4";
				   asymmetricAlg = "SM2_RAW";
				   SymmetricAlg = "SM4_ECB";
			   }else if(oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())){//不支持sm1
				   throw new PKIException("8251", "no support symmetric mechanism");
			   }
			   // Only the first recipient's encrypted key is taken, and any further RecipientInfo
			   // entries are ignored.
			   DERSet set=(DERSet)(senvData.getRecipientInfos());
			   RecipientInfo info = RecipientInfo.getInstance(set.getObjectAt(0)); 
               encedSysKey = info.getEncryptedKey().getOctets();
			   encedPriKey = senvData.getEncryptedContentInfo().getEncryptedContent().getOctets();
			   
		   }else{
			   
			   AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(seq.getObjectAt(0));
			   String oid = algo.getObjectId().getId();
			   if( oid.equals( PKCSObjectIdentifiers.gm_SM4.getId() ) ){
				   encType = "SM4";
				   asymmetricAlg = "SM2_RAW";
				   SymmetricAlg = "SM4_ECB";
			   }else if(oid.equals(PKCSObjectIdentifiers.gm_SM1.getId())){//不支持sm1
				   throw new PKIException("8251", "no support symmetric mechanism");
			   }
			   // In the bare layout, element 1 is re-encoded whole as the SM2 ciphertext, element
			   // 2 is not read, and element 3 must be a BIT STRING holding the encrypted private
			   // key.
			   encedSysKey = Parser.writeDERObj2Bytes(seq.getObjectAt(1));
			   encedPriKey = ((DERBitString)seq.getObjectAt(3)).getBytes();
			   
		   }
		   Mechanism envMech = new Mechanism( asymmetricAlg );
		   envMech.setVerifyHash(true);
		   byte[] sysData = session.decrypt( envMech, signPrvKey, encedSysKey );
		   Mechanism sysEnc = new Mechanism( SymmetricAlg );
		   //不使用填充
		   sysEnc.setPad( false );
		   // The symmetric key recovered in the first step becomes a JKey typed by encType, so
		   // this step depends on the SM2 decryption succeeding first.
		   byte[] priEnckey = session.decrypt( sysEnc, new JKey( encType, sysData ), encedPriKey );
		   return priEnckey;
	}
}
