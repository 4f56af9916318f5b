/*
 * Runs JUnit 3 tests against a hardware crypto device reached through the JCrypto singleton under
 * JCrypto.JSJY05B_LIB. setUp initialises that library and keeps its session, cast to JHARDLib, for
 * the key generation, signing, certificate-object and master-key cipher tests. The digest tests
 * instead open another session by the name string. The certificate tests share one device object
 * under the label "rootCerttest", and reading and destroying it expect testCreateCertObject to
 * have stored it first. main calls setUp, the master-key round trip, provider release and tearDown
 * directly, without a test runner.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import junit.framework.TestCase;

public class TestJHARDLib extends TestCase
{
	
	/**
	 * Session from setUp, cast to the hardware implementation; tearDown sets it to null, so it is
	 * valid only between those two calls.
	 */
	private JHARDLib jHARDLib=null; 
	private JCrypto jcrypto = null;
	/**
	 * Filled by testGenerateHardRSA1024; testSign_SHA1RSA calls that test itself when it is
	 * still null.
	 */
	private JKeyPair hardKeyPair = null;
	/**
	 * Written by testGenerateSoftRSA1024; JUnit 3 builds a fresh instance for each test method, so
	 * no other test sees that value.
	 */
	private JKeyPair softKeyPair=null;
	/**
	 * getBytes() uses the platform default charset, so the length varies: 52 bytes under UTF-8 (15
	 * three-byte characters plus 7 ASCII) and 37 under GBK. The digest tests check only output
	 * length, which does not depend on it.
	 */
	private static final byte[] SOURCE = "中华人民共和国示例科技有限公司ACME327".getBytes();
	private static final byte[] SOURCE2 = "12".getBytes();
	/**
	 * Passed as bytes to createCertObject and later compared with the subject that X509Cert
	 * reports for the stored object, so the two must match character for character.
	 */
	private String dn="CN=testuser,O=example,C=cn";
	
	private static TestJHARDLib hardLib;
	
	public TestJHARDLib(String name) {
		super(name);
	
	}

	protected void setUp() throws Exception {
		super.setUp();
		// The device is initialised through JCrypto before its session, the library object, is
		// asked for; setUp runs per test, and a repeated initialize returns at once.
		jcrypto = JCrypto.getInstance();
		jcrypto.initialize(JCrypto.JSJY05B_LIB, null);
		jHARDLib=(JHARDLib)jcrypto.openSession(JCrypto.JSJY05B_LIB);
		
		
	}

	/**
	 * Only drops the reference; the device is neither closed nor finalised here, which is left to
	 * testFinalizeHardProvider.
	 */
	protected void tearDown() throws Exception {
		jHARDLib=null;
		super.tearDown();
		
	}
	public static void main(String[] args) throws PKIException,Exception
	{
		
		// The order matters: setUp must run first so jcrypto and jHARDLib are set, and
		// finalisation comes after the cipher test that still needs the device.
		hardLib=new TestJHARDLib(null);
		hardLib.setUp();
		 hardLib.testMasterKeyEncryptDecrypt();
		
		 hardLib.testFinalizeHardProvider();
		 hardLib.tearDown();	
		 System.out.println("成功结束！！！");
	}
	
	public void testDigest_MD2() throws PKIException 
	{	
		// Opens a session by the string name rather than using the field; the test checks only
		// that MD2 yields a 128-bit, 16-byte digest.
		Session session = jcrypto.openSession("JSJY05B_LIB");		
		Mechanism mechanism = new Mechanism("MD2");
		byte[] sourceData = SOURCE;
		int expectedReturn = 16;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}
   
	public void testDigest_MD5() throws PKIException 
	{	
		 
		Session session = jcrypto.openSession("JSJY05B_LIB");		
		Mechanism mechanism = new Mechanism("MD5");
		byte[] sourceData = SOURCE;
		int expectedReturn = 16;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}
	public void testDigest_SHA1() throws PKIException 
	{	
		 
		Session session = jcrypto.openSession("JSJY05B_LIB");		
		Mechanism mechanism = new Mechanism("SHA1");
		byte[] sourceData = SOURCE;
		int expectedReturn = 20;
		byte[] actualReturn = session.digest(mechanism, sourceData);
		assertEquals("return value", expectedReturn, actualReturn.length);
	}

	
	public void testGenerateSoftRSA1024() throws PKIException {
		Mechanism mech = new Mechanism("RSA");
        softKeyPair = jHARDLib.generateKeyPair(mech,1024);
        assertNotNull(softKeyPair.getPublicKey().getKey());
	}
	public void testGenerateHardRSA1024() throws PKIException 
	{
		// The attribute carries the export flag (false) and key number 1 and reaches the library
		// as the mechanism's parameter; the soft test sets no parameter.
		GenKeyAttribute attr=new GenKeyAttribute();
		attr.setIsExport(false);
		attr.setKeyNum(1);
		Mechanism mech = new Mechanism("RSA");
		mech.setParam(attr);
        hardKeyPair = jHARDLib.generateKeyPair(mech,1024);
        assertNotNull(hardKeyPair.getPublicKey().getKey());
	}
	 
	 
	 public void testSign_SHA1RSA() throws PKIException 
		{
		   	Mechanism mechanism = new Mechanism("SHA1withRSAEncryption");
		   	// Needed because JUnit 3 runs each test method on its own instance, so a pair made by
		   	// testGenerateHardRSA1024 in another instance is never visible here.
		   	if (hardKeyPair == null)
		   		testGenerateHardRSA1024();
	        // Signs with the device private key and verifies with the matching public key over the
	        // same SOURCE bytes, with one mechanism for both calls.
	        byte[] signData = jHARDLib.sign(mechanism,hardKeyPair.getPrivateKey(), SOURCE);   
	        boolean verified = jHARDLib.verifySign(mechanism,hardKeyPair.getPublicKey(),SOURCE, signData);
	        assertTrue(verified);
	    }
	 
	 /**
	  * DER certificate bytes decoded from Base64 each time an instance is constructed; they become
	  * the content of the device certificate object.
	  */
	 final byte[] cert=Base64.decode("MIIGfzCCBeqgAwIBAgIEAKmKxzALBgkqhkiG9w0BAQUwPjERMA8GA1UE"+
"Ax4IVAlZJ2tjUUMxDDAKBgNVBAoTA2ppdDEOMAwGA1UECBMFamlsaW4x"+
"CzAJBgNVBAYTAmNuMB4XDTA0MDgyNjEzMzkwOFoXDTA0MTIwNDEzMzkw"+
"OFowMDELMAkGA1UEBhMCY24xDDAKBgNVBAoTA2ppdDETMBEGA1UEAxMK"+
"emhhb3poaXdlaTBaMA0GCSqGSIb3DQEBAQUAA0kAMEYCQQCdAhs57A/i"+
"yRCkCGQlR6HljKe1CQgobeFI54hBvIMDN+mC7VMuoqs0J1EKavCwF4o3"+
"dnclgLUwNoX/zmVWYQbJAgEDgQYAMTIzNDWCBgAxMjM0NaOCBNAwggTM"+
"MCUGA1UdIQQeMBwwGgYLYIZIAYb4RQEHAQEGC2CGSAGG+EUBBwEBMGUG"+
"A1UdIAReMFwwWgYLYIZIAYb4RQEHAQEwSzAlBggrBgEFBQcCARYZaHR0"+
"cDovL3d3dy5qaXQuY29tLmNuL2NwczAiBggrBgEFBQcCAjAWMAoWA0pJ"+
"VDADAgEBGghKSVQgV1BLSTCBkQYDVR0fBIGJMIGGMFGgGqAYhhZodHRw"+
"Oi8vMTcyLjE2LjEuNTAvY3JsoQQDAgFioi2kKzApMQwwCgYDVQQDEwNj"+
"cmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wMaAvoC2kKzApMQww"+
"CgYDVQQDEwNjcmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wdAYD"+
"VR0eBG0wa6A/MD2kODA2MRkwFwYDVQQDExBOYW1lQ29udHN0cmFpbnRz"+
"MQwwCgYDVQQKEwNKaXQxCzAJBgNVBAYTAmNugQEDoSgwJqQhMB8xEDAO"+
"BgNVBAoTB0VudHJ1c3QxCzAJBgNVBAYTAmNugQEDMBIGA1UdEwEB/wQI"+
"MAYBAf8CAQgwOAYDVR0SBDEwL6QtMCsxDDAKBgNVBAMTA0pJVDEOMAwG"+
"A1UECBMFSklMSU4xCzAJBgNVBAYTAmNuMCsGA1UdEQQkMCKkIDAeMQ8w"+
"DQYDVQQDEwZsajY2ODQxCzAJBgNVBAYTAmNuMC8GA1UdEAQoMCagERgP"+
"MjAwNDA4MjYxMzM5MDhaoREYDzIwMDQxMjA0MTMzOTA4WjALBgNVHQ8E"+
"BAMCBPAwHQYDVR0OBBYEFKO3sOH62TXypqwKb19tfugj5OGTMBMGBSpW"+
"CwcFBAoTCFRONzU4NzU4MIHBBgNVHQkEgbkwgbYwWQYFKoZIAgExUBMm"+
"dGVzdDEgZm9yIFN1YmplY3QgRGlyZWN0b3J5IEF0cnJpYnV0ZXMTJnRl"+
"c3QyIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1dGVzMFkGBSqG"+
"SAICMVATJnRlc3QxIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1"+
"dGVzEyZ0ZXN0MiBmb3IgU3ViamVjdCBEaXJlY3RvcnkgQXRycmlidXRl"+
"czAVBgUqVgsHBAQMEwpJQ1JONjU4NjU4MBIGBSpWCwcDBAkTB09DMDA1"+
"MTIwFQYFKlYLBwIEDBMKQlg1NTY2Nzc4ODA8BgUqVgsHAQQzMTGgEBMO"+
"MjIyNDA1MTk4MDAxMDShCwwJamZqMTk0OTgxohATDkNONDU0ODYxMjc4"+
"MjMzMBkGCCpWmcL0cQACBA0TC0dBNDU4Njk5NDM5MBcGCCpWmcL0cQAB"+
"BAsTCUdBMTIzMzQ1NTAnBgNVHSUEIDAeBggrBgEFBQcDAgYIKwYBBQUH"+
"AwMGCCsGAQUFBwMBMA8GA1UdJAQIMAaAAQGBAQMwRwYIKwYBBQUHAQEE"+
"OzA5MDcGCCsGAQUFBzACpCswKTEMMAoGA1UEAxMDY3JsMQwwCgYDVQQK"+
"EwNKaXQxCzAJBgNVBAYTAmNuMEoGA1UdIwRDMEGAFKSoNeISkF3JYLx5"+
"nkH57P0BRc3joSSkIjAgMREwDwYDVQQDHghl4H6/W4lRaDELMAkGA1UE"+
"BhMCY26CAwowjDALBgkqhkiG9w0BAQUDgYEAA32aAIvXkfoYIq90XKmZ"+
"TPHyFslMEa89VrIJXpXz6EktXpZe/Nv/LQe8BVYCI2k9/fBJDO79It1B"+
"8YXzm4IbyyN/eg6XthtJQQa4/6aUu0ccqBpmvRPf4uF4FQ5bWUFSI4yo"+
"T0wtvPb16EVPvBKsB8uQacEa2kdk6rmcxbuLBcU=");
  	public void testCreateCertObject() throws PKIException
  	{   
       // Stores the certificate under the label "rootCerttest", the same label that
       // testGetCertObject and testDestroyCertObject use to find it.
       boolean b=jHARDLib.createCertObject(dn.getBytes(),cert,"rootCerttest".getBytes());
  	   assertTrue(b);    
  	}
  	public void testGetCertObject() throws PKIException
  	{   
  		byte[] cerdata=jHARDLib.getCertObject("rootCerttest".getBytes());
  		// Parses the returned bytes as an X.509 certificate; an exception from lookup or parsing
  		// fails the test before the subject comparison.
  		X509Cert certOb=new X509Cert(cerdata);
  		assertEquals("return value", dn, certOb.getSubject());
  	}
  	public void testDestroyCertObject() throws PKIException
  	{
  		// Passes null for the first argument where creation passed dn, and names the object by the
  		// same label.
  		boolean b=jHARDLib.destroyCertObject(null,"rootCerttest".getBytes());
  		assertTrue(b);
  	 	
  	}
  	/**
  	 * 主密钥加密解密
  	 * @throws PKIException
  	 */
  	public void testMasterKeyEncryptDecrypt() throws PKIException
    {   
    	byte[] sourceData ="abcdefghijklmnopqrstuvwxyz".getBytes();
    
    	// Key object holding only the name "MASTERKEY" and no key bytes; encrypt and decrypt both
    	// receive this same object.
    	JKey key = new JKey("MASTERKEY",null);
		Mechanism mech = new Mechanism("SF33_ECB");
		
    	// Round trip with one mechanism and key: the 26 input bytes must come back unchanged for
    	// the comparison below to hold.
    	byte[]  encryptData=jHARDLib.encrypt(mech,key,sourceData);
	    byte[] decryptData=jHARDLib.decrypt(mech,key,encryptData);
	    String bstr=new String(encryptData);
	    String ddd=new String(decryptData);
	    boolean b=isEqualArray(decryptData,sourceData);
	    assertTrue(b);    
    }
  
    /**
     * 释放硬件提供者
     */
    public void testFinalizeHardProvider() throws PKIException {
        // Releases the hardware provider; later calls then need initialize again, which setUp
        // performs.
        jcrypto.finalize(JCrypto.JSJY05B_LIB, null);
        // The assertion always holds, so the test fails only if finalize throws.
        assertTrue(true);  
      }
    
    /**
     * Compares lengths first, then byte by byte, returning at the first difference; for example
     * {1,2} against {1,2,3} stops at the length check. A null argument throws
     * NullPointerException.
     */
    private boolean isEqualArray(byte[] src, byte[] des) {
    	if (src.length != des.length)
    		return false;
    	for (int i = 0; i < src.length; i++) {
    		if (src[i] != des[i])
    			return false;
    	}
    	return true;
    }
   
}
