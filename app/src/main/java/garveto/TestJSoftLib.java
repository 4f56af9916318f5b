/*
 * Runs JUnit 3 round-trip tests against the software library that JCrypto registers as
 * "JSOFT_LIB". The constructor initialises that library. Every test opens its own Session by name,
 * so the tests share no fields beyond the JCrypto reference. Each test checks a digest length,
 * checks that a key pair is generated, or passes SOURCE through encrypt then decrypt, sign then
 * verifySign, or mac then verifyMac with the same key and mechanism. The result is then compared
 * with the input through isEqualArray or the verify result.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

import java.io.FileOutputStream;

import javax.crypto.SecretKeyFactory;

import junit.framework.TestCase;

public class TestJSoftLib extends TestCase
{

	/**
	 * The JCrypto singleton; set in the constructor, not in setUp.
	 */
	private JCrypto jcrypto = null;
	
	/**
	 * Encoded with the platform default charset: 52 bytes under UTF-8 and 37 under GBK, which sets
	 * the padded ciphertext lengths worked out in the block-cipher tests.
	 */
	private static final byte[] SOURCE = "中华人民共和国示例科技有限公司ACME327".getBytes();
	private static final byte[] SOURCE2 = "12".getBytes();
	
	/**
	 * Because JUnit 3 constructs one instance per test method, initialize runs before every test;
	 * an exception from it is caught and ignored, so construction never fails on it.
	 */
	public TestJSoftLib(String name)
	{
		super(name);
		jcrypto = JCrypto.getInstance();
		try
		{
			jcrypto.initialize("JSOFT_LIB", null);
		}
		catch (PKIException e)
		{
		}
	}

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testDigest_MD2() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");		
		Mechanism mechanism = new Mechanism("MD2");
		byte[] sourceData = SOURCE;
		// MD2 produces a 128-bit digest, so 16 bytes for any input; only the length is asserted.
		int expectedReturn = 16;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}
	
	public void testDigest_MD5() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");		
		Mechanism mechanism = new Mechanism("MD5");
		byte[] sourceData = SOURCE;
		int expectedReturn = 16;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}
	
	public void testDigest_SHA1() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");		
		Mechanism mechanism = new Mechanism("SHA1");
		byte[] sourceData = SOURCE;
		int expectedReturn = 20;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}
	
	public void testCipher_RSA512() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("RSA");
		// The second argument is the RSA key size in bits, as 1024 is in the other RSA tests.
		JKeyPair keyPair = session.generateKeyPair(mechanism, 512);
		assertNotNull(keyPair.getPublicKey());
		assertNotNull(keyPair.getPrivateKey());
		
		// Writes the encoded private key to a fixed path on drive D before the round trip; if that
		// path cannot be opened, FileOutputStream throws and the cipher steps never run.
		FileOutputStream os = new FileOutputStream("D:/softPriKey");
		os.write(keyPair.getPrivateKey().getKey());
		os.flush();
		os.close();
		
		// With PKCS#1 v1.5 padding a 512-bit block holds at most 64 - 11 = 53 bytes, so the
		// 52-byte UTF-8 SOURCE still fits in one block.
		Mechanism m2 =new Mechanism("RSA/ECB/PKCS1PADDING");
		byte[] enData = session.encrypt(m2, keyPair.getPublicKey(), SOURCE);
		byte[] deData = session.decrypt(m2, keyPair.getPrivateKey(), enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testCipher_RSA1024() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("RSA");
		// At 1024 bits one block holds up to 128 - 11 = 117 bytes, ample for SOURCE in either
		// encoding.
		JKeyPair keyPair = session.generateKeyPair(mechanism, 1024);
		assertNotNull(keyPair.getPublicKey());
		assertNotNull(keyPair.getPrivateKey());
				
		Mechanism m2 =new Mechanism("RSA/ECB/PKCS1PADDING");
		byte[] enData = session.encrypt(m2, keyPair.getPublicKey(), SOURCE);
		byte[] deData = session.decrypt(m2, keyPair.getPrivateKey(), enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testSign_MD2RSA() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("MD2withRSAEncryption");
		
		Mechanism keyGen = new Mechanism("RSA");
		// A fresh 1024-bit pair per test; the mechanism names both the digest and RSA, so the same
		// mechanism is given to sign and verifySign.
		JKeyPair keyPair = session.generateKeyPair(keyGen, 1024);
		byte[] signData = session.sign(mechanism, keyPair.getPrivateKey(), SOURCE);
		assertTrue(session.verifySign(mechanism, keyPair.getPublicKey(), SOURCE, signData));
	}
	
	public void testSign_MD5RSA() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("MD5withRSAEncryption");
		
		Mechanism keyGen = new Mechanism("RSA");
		JKeyPair keyPair = session.generateKeyPair(keyGen, 1024);
		byte[] signData = session.sign(mechanism, keyPair.getPrivateKey(), SOURCE);
		assertTrue(session.verifySign(mechanism, keyPair.getPublicKey(), SOURCE, signData));
	}
	
	public void testSign_SHA1RSA() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("SHA1withRSAEncryption");
		
		Mechanism keyGen = new Mechanism("RSA");
		JKeyPair keyPair = session.generateKeyPair(keyGen, 1024);
		byte[] signData = session.sign(mechanism, keyPair.getPrivateKey(), SOURCE);
		assertTrue(session.verifySign(mechanism, keyPair.getPublicKey(), SOURCE, signData));
	}
	
	public void testHMAC_MD2() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		// The HMAC key comes from the DES key generator; mac and verifyMac get the same key,
		// mechanism and SOURCE, and the test requires verifyMac to accept the tag that mac
		// produced.
		Mechanism mechanism = new Mechanism("HMac-MD2");
		
		Mechanism keyGen = new Mechanism("DES");
		JKey key = session.generateKey(keyGen, 8);
		assertNotNull(key);
		
		byte[] macData = session.mac(mechanism, key, SOURCE);
		assertTrue(session.verifyMac(mechanism, key, SOURCE, macData));
	}
	
	public void testHMAC_MD5() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("HMac-MD5");
		
		Mechanism keyGen = new Mechanism("DES");
		JKey key = session.generateKey(keyGen, 8);
		assertNotNull(key);
		
		byte[] macData = session.mac(mechanism, key, SOURCE);
		assertTrue(session.verifyMac(mechanism, key, SOURCE, macData));
	}
	
	public void testHMAC_SHA1() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("HMac-SHA1");
		
		Mechanism keyGen = new Mechanism("DES");
		JKey key = session.generateKey(keyGen, 8);
		assertNotNull(key);
		
		byte[] macData = session.mac(mechanism, key, SOURCE);
		assertTrue(session.verifyMac(mechanism, key, SOURCE, macData));
	}
	
	/**
	 * Only checks that a 192-bit ECIES pair is produced with both halves present; no encryption is
	 * attempted.
	 */
	public void testECC_GEN() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism mechanism = new Mechanism("ECIES");
		JKeyPair keyPair = session.generateKeyPair(mechanism, 192);
		assertNotNull(keyPair.getPublicKey());
		assertNotNull(keyPair.getPrivateKey());
	}
	
	public void testDES_ECB() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("DES");
		// PKCS7 padding always adds 1 to 8 bytes to reach a multiple of the 8-byte DES block: 52
		// bytes become 56, and 37 become 40; decrypt removes the padding so the lengths match
		// again.
		Mechanism mechanism = new Mechanism("DES/ECB/PKCS7Padding");
		
		JKey key = session.generateKey(keyGen, 8);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testDES_CBC() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("DES");
		// The same Mechanism object, carrying a default-constructed CBCParam, is used for encrypt
		// and decrypt, so both calls get the same CBCParam object.
		Mechanism mechanism = new Mechanism("DES/CBC/PKCS7Padding",new CBCParam());
		
		JKey key = session.generateKey(keyGen, 64);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testCAST5_ECB() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("CAST5");
		// CAST5 also has an 8-byte block, so the padded lengths match the DES case.
		Mechanism mechanism = new Mechanism("CAST5/ECB/PKCS7Padding");
		
		JKey key = session.generateKey(keyGen, 8);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}

	public void testCAST5_CBC() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("CAST5");
		Mechanism mechanism = new Mechanism("CAST5/CBC/PKCS7Padding",new CBCParam());
		
		JKey key = session.generateKey(keyGen, 64);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key,enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void test3DES_ECB() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("DESede");
		Mechanism mechanism = new Mechanism("DESede/ECB/PKCS7Padding");
		
		// Key size 192 here, the length of a three-key DESede key in bits; the cipher block stays
		// 8 bytes.
		JKey key = session.generateKey(keyGen, 192);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}

	public void test3DES_CBC() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("DESede");
		Mechanism mechanism = new Mechanism("DESede/CBC/PKCS7Padding",new CBCParam());
		
		JKey key = session.generateKey(keyGen, 192);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testRC4() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("RC4");
		// RC4 is a stream cipher, so the mechanism names no mode or padding and the ciphertext is
		// as long as the input.
		Mechanism mechanism = new Mechanism("RC4");
		
		JKey key = session.generateKey(keyGen, 64);
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testPBE_MD5_DES() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		Mechanism keyGen = new Mechanism("PBEWithMD5AndDES");
		// The factory is looked up from the provider registered as "BC"; if none is registered,
		// getInstance throws NoSuchProviderException and the test ends before encryption.
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHMD5ANDDES", "BC");
		Mechanism mechanism = new Mechanism("PBEWithMD5AndDES",new PBEParam());
		
		// The key is derived from the password "HELLO"; the PBEParam on the cipher mechanism is
		// default-constructed and shared by encrypt and decrypt.
		JKey key = session.generatePBEKey(keyGen, "HELLO".toCharArray());
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key, enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	public void testPBE_SHA1_DES() throws Exception
	{
		Session session = jcrypto.openSession("JSOFT_LIB");
		// The key comes from the same MD5-named generator as the previous test, while the cipher
		// mechanism names SHA1.
		Mechanism keyGen = new Mechanism("PBEWithMD5AndDES");
		Mechanism mechanism = new Mechanism("PBEWithSHA1AndDES",new PBEParam());
		
		JKey key = session.generatePBEKey(keyGen, "HELLO".toCharArray());
		assertNotNull(key);
		
		byte[] enData = session.encrypt(mechanism, key, SOURCE);
		byte[] deData = session.decrypt(mechanism, key,enData);
		assertTrue(isEqualArray(SOURCE, deData));
	}
	
	/**
	 * Same byte-wise comparison as in the hardware test: lengths first, then each position, false
	 * at the first mismatch. For example, 52-byte deData against the 52-byte SOURCE passes the
	 * length check and then compares all 52 bytes; a null argument throws NullPointerException.
	 */
	private boolean isEqualArray(byte[] src, byte[] des)
	{
		if(src.length != des.length)
			return false;
		for(int i=0;i<src.length;i++) {
			if(src[i] != des[i])
				return false;
		}
		return true;
	}
}
