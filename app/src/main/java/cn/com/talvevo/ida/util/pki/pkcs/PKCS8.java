/*
 * Wraps RSA private keys as PKCS#8 EncryptedPrivateKeyInfo and unwraps them, using password-based
 * SHA with 3-key triple-DES in CBC mode. The constructor opens a session once, and both methods
 * depend on it. generateEPKI encrypts the raw key bytes under a password with a fresh random salt
 * and the default iteration count. It then stores the salt and count as the algorithm parameters.
 * decodeEPKI reads the OID, salt and count back from that layout, derives the key again from the
 * password, decrypts, and returns an RSA_Private JKey.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8.EncryptedPrivateKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.security.SecureRandom;

public class PKCS8 {
	/**
	 * Shared by generateEPKI and decodeEPKI. It stays null if the constructor's initialisation
	 * fails.
	 */
	private Session session;
	
	/**
	 * pkcs8封装密钥
	 *
	 */
	public PKCS8(){
		// Initialisation errors are printed, not thrown, so a failure only shows up later when the
		// session is used.
		try {
			JCrypto jc = JCrypto.getInstance();
			jc.initialize("JSOFT_LIB", null);
			session = jc.openSession("JSOFT_LIB");
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}	
	    
		public byte[] generateEPKI(JKey pk, char[] passw) throws Exception {
			// 1.make sure this is a RSA private key
			byte[] encodedList = null;
			// Only RSA_Private keys are accepted, and any other type throws before encryption.
			if (!"RSA_Private".equals(pk.getKeyType())) {
			    throw new Exception("Unsupported JKey type:" + pk.getKeyType());
			}
			// 2.get jkey's encoded byte[], which to be encrypted
			byte[] encodepk = pk.getKey();
			// 3.generate a random salt and take the iteration count from the default PBE parameters
			PBEParam param = new PBEParam();
			// The salt gets the same length as the default parameter's salt, and its bytes come
			// from SecureRandom. The same key and password therefore give different output on each
			// call.
			byte[] salt = new byte[param.getSalt().length];
			new SecureRandom().nextBytes(salt);
			param.setSalt(salt);
			int iterCount = param.getIterations();
			// 4.generate a jkey by pwd（使用Mechanism产生密钥）
			Mechanism m = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
			// The PBE key comes from the password alone. The salt and iteration count enter
			// through the mechanism parameters below.
			JKey pbeKey = session.generatePBEKey(m, passw);
			// 5.encrypt the key data
			Mechanism mechparam = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC",
			    param);
			encodedList = session.encrypt(mechparam, pbeKey, encodepk);
			// The parameter sequence is salt then count. decodeEPKI reads them back at index 0 and
			// 1, so the two methods must keep this order.
			DEREncodableVector v = new DEREncodableVector();
			DEROctetString salts = new DEROctetString(salt);
			DERInteger counts = new DERInteger(iterCount);
			v.add(salts);
			v.add(counts);
			DERSequence seq = new DERSequence(v);
			// 6.build the algorithm identifier carrying salt and iteration count
			AlgorithmIdentifier Ali = new AlgorithmIdentifier(
			    PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC, seq);
			// Returns the DER encoding of the algorithm identifier together with the ciphertext.
			return Parser.writeDERObj2Bytes(new EncryptedPrivateKeyInfo(Ali, encodedList));
		}
	    
	    public JKey decodeEPKI(byte[] bytes, char[] passw) throws Exception {
            ASN1Sequence ans = (ASN1Sequence) Parser.writeBytes2DERObj(bytes);
            EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(ans);
            AlgorithmIdentifier alid = epki.getEncryptionAlgorithm();

		        // Only the pbeWithSHAAnd3DESCBC OID written by generateEPKI is accepted.
		        if (alid.getObjectId().equals(PKCSObjectIdentifiers.pbeWithSHAAnd3DESCBC) == false) {
		            throw new Exception("Unsupported encryption algorithm:"
		                    + alid.getObjectId().getId());
		        }
		
		        // These casts assume the salt-then-count sequence written by generateEPKI. Any
		        // other parameter layout throws ClassCastException.
		        ASN1Sequence as = (ASN1Sequence) alid.getParameters();
		        ASN1OctetString salts = (ASN1OctetString) as.getObjectAt(0);
		        DERInteger counts = (DERInteger) as.getObjectAt(1);
		
		        byte[] salt = salts.getOctets();
		        // BigInteger.intValue keeps only the low 32 bits of the stored count.
		        int iterCount = counts.getValue().intValue();
		        PBEParam p = new PBEParam();
		        p.setSalt(salt);
		        p.setIterations(iterCount);
		
		        Mechanism m = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
		        JKey pbeKey = session.generatePBEKey(m, passw);
		        Mechanism mechparam = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", p);
		        byte[] epk = epki.getEncryptedData();
		        byte[] pkbyte = session.decrypt(mechparam, pbeKey, epk);
		
		        // The result is always tagged RSA_Private, which matches the only key type
		        // generateEPKI accepts.
		        JKey pk = new JKey("RSA_Private", pkbyte);
		        return pk;
		    	}
	    
	    
}
