/*
 * Tests PKCS10, which builds and reads PKCS#10 certificate requests through a crypto Session. The
 * constructor opens a session on the JSOFT_LIB library and generates a 1024-bit RSA key pair.
 * setUp then hands that session to a new PKCS10 for each test. Each generation test signs a
 * request with the private key using one digest algorithm, in DER and in Base64 form, then loads
 * each result back and checks that a subject and a public key can be read. A last test loads a
 * fixed request and reads only its public key.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.io.FileOutputStream;

import junit.framework.TestCase;

/**
 * P10解析器测试
 * 
 */
public class TestPKCS10Parser extends TestCase {
	/**
	 * P10解析器
	 */
	private PKCS10 pKCS10Parser = null;

	/**
	 * 密码服务会话
	 */
	private Session session = null;

	/**
	 * 公钥
	 */
	private JKey pubKey = null;

	/**
	 * 私钥
	 */
	private JKey prvKey = null;

	/**
	 * P10文件
	 */
	private static final byte[] P10FILE = "MIIBXjCByAIBADAjMQswCQYDVQQGEwJDTjEUMBIGA1UEAxMLMTMyMjIyMjIyMDAwgZ0wDQYJKoZIhvcNAQEBBQADgYsAMIGHAoGBAK2SGna/78NwOqXdqAQz3JKDrxkDOP17OKuDMIvgqK16YKS6pLVmpsfA7cKMkkt0OMQO4zQ0tdj8jiuVeSJR4AtTk5XEwL5F9k2GVVys1fHhU/scN47yzJMHccBalZDJ7Mmagdjdq+jiXxpKQxwuXQZhHFh8Ftb1XfrYUNYiRYhrAgEDMA0GCSqGSIb3DQEBBQUAA4GBADCRcYxHIGcqjz5vcftSL3ibpb+SeDrY0CLplQYvBetMvf0C148jLYS/v1wlpSwckaw/f0k/zpcorvf5HNG9tuK5Wt0HdPYOimZb3UtZMesIkMPTrFGuwh5o/bePNDHhYnMAR3RLoU4Ld5AfOBF/3f0kxcz1PlrSsuQr0mVRR0tg"
			.getBytes();

	/**
	 * Internet Explorer产生的P10文件
	 */
	private static final byte[] IEP10 = "MIICQjCCAewCAQAwADBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQDOsrJFKJrL86Ow3wI4bnr7OcIKLhDlYVxzcC4xKgAh8kS4fz0MFzWFQPurMeOFa01yc8p5SmCBpZCq8ArL/GfFAgMBAAGgggGFMBoGCisGAQQBgjcNAgMxDBYKNS4wLjIxOTUuMjBtBgorBgEEAYI3AgEOMV8wXTAOBgNVHQ8BAf8EBAMCBPAwNgYJKoZIhvcNAQkPBCkwJzANBggqhkiG9w0DAgIBODANBggqhkiG9w0DBAIBODAHBgUrDgMCBzATBgNVHSUEDDAKBggrBgEFBQcDAjCB9wYKKwYBBAGCNw0CAjGB6DCB5QIBAR5UAE0AaQBjAHIAbwBzAG8AZgB0ACAAQgBhAHMAZQAgAEMAcgB5AHAAdABvAGcAcgBhAHAAaABpAGMAIABQAHIAbwB2AGkAZABlAHIAIAB2ADEALgAwA4GJAEY6dZc90moHbdvrILu8MQXtaRhUD4Cq2Q0j7CWtQ2Aj8k8mBFyhDveawiSeXHFW5TO3BV722K+Fwpd2HsElLVa9Nfg7tY36QCVXDCaQYMU6covQPKakHlVh1ad2njJ7avZlXFt/PfOoNPeAbZCQBWymFAMYYk7pZrphOiCvEJg8AAAAAAAAAAAwDQYJKoZIhvcNAQEEBQADQQCRvVvKxR7H3vNiU2MMtudEu1lWy4GcQ10vfKz9zZHpNRiAMuGyFi+2/ZB4wO5OWTiv3fZXWyOjftHZ6cIKe1hy"
			.getBytes();

	/**
	 * 初始化方法
	 * 
	 * @param name
	 *            测试名称
	 */
	public TestPKCS10Parser(String name) {
		// JUnit 3 builds one instance per test method, so the session setup and key generation
		// below run again for each test.
		super(name);
		
		// Any exception in this block is printed and not rethrown, so the instance is still
		// created; fields assigned before the failure keep their values and the rest stay null.
		try {
			// 创建密码服务对象
			JCrypto jcrypto = JCrypto.getInstance();
			// initialize has to run before openSession, which then opens a session under the same
			// library name.
			jcrypto.initialize("JSOFT_LIB", null);
			
			// 打开密码服务会话
			session = jcrypto.openSession("JSOFT_LIB");
			
			// 生成密钥对
			JKeyPair keyPair = session.generateKeyPair(new Mechanism("RSA"),
					1024);
			
			// 获取公私钥对象
			pubKey = keyPair.getPublicKey();
			// This key pair is shared by the tests on this instance: the public key goes into each
			// request and the private key signs it.
			prvKey = keyPair.getPrivateKey();
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * 每个用例测试初始化方法
	 * 
	 * @throws Exception
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The parser is built on the constructor's session, so it relies on that setup having
		// succeeded.
		pKCS10Parser = new PKCS10(session);
	}

	/**
	 * 用例测试结束方法
	 * 
	 * @throws Exception
	 */
	@Override
	protected void tearDown() throws Exception {
		pKCS10Parser = null;
		super.tearDown();
	}

	/*******************************************************************************************************
	 * 生成符合PKCS#10标准的证书请求文件测试<br>
	 * 
	 * @throws PKIException
	 ******************************************************************************************************/
	public void testGenerateCertificationRequestData_SHA1_RSA() throws PKIException {
		// The algorithm name and the subject are passed to the generator as plain text, and the
		// subject is written as comma-separated attribute=value pairs.
		String signatureAlgorithm = "SHA1withRSAEncryption";
		String subject = "c=cn, cn=SH1_RSA";
		ASN1Set attributes = null;
		byte[] p10 = pKCS10Parser.generateCertificationRequestData_DER(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);

		assertNotNull(p10);
		// load must come before getSubject and getPubKey, which read from the last loaded request;
		// only non-null results are checked, not whether they match the inputs.
		pKCS10Parser.load(p10);
		String res = pKCS10Parser.getSubject();
		assertNotNull(res);
		JKey key = pKCS10Parser.getPubKey();
		assertNotNull(key);
		
		// Reloading the same parser with the Base64 output replaces the DER request, so load has
		// to accept Base64 text as well as binary data.
		byte[] p10_2 = pKCS10Parser.generateCertificationRequestData_B64(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);
		assertNotNull(p10_2);
		pKCS10Parser.load(p10_2);
		String res2 = pKCS10Parser.getSubject();
		assertNotNull(res2);
		JKey key2 = pKCS10Parser.getPubKey();
		assertNotNull(key2);
	}
	
	/*******************************************************************************************************
	 * 生成符合PKCS#10标准的证书请求文件测试<br>
	 * 
	 * @throws PKIException
	 ******************************************************************************************************/
	public void testGenerateCertificationRequestData_MD2_RSA() throws PKIException {
		// This is the same DER-then-Base64 round trip as the SHA-1 test, here with an MD2-based
		// signature.
		String signatureAlgorithm = "MD2withRSAEncryption";
		String subject = "c=cn, cn=MD2_RSA";
		ASN1Set attributes = null;
		byte[] p10 = pKCS10Parser.generateCertificationRequestData_DER(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);

		assertNotNull(p10);
		pKCS10Parser.load(p10);
		String res = pKCS10Parser.getSubject();
		assertNotNull(res);
		JKey key = pKCS10Parser.getPubKey();
		assertNotNull(key);
		
		byte[] p10_2 = pKCS10Parser.generateCertificationRequestData_B64(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);
		// The Base64 request is also written to a local file; any failure there is caught and
		// ignored, so the assertions below still run.
		try {
			FileOutputStream fos = new FileOutputStream("c:/p10req.txt");
			fos.write(p10_2);
			fos.close();
			
		} catch (Exception ex) {

		}
		assertNotNull(p10_2);
		pKCS10Parser.load(p10_2);
		String res2 = pKCS10Parser.getSubject();
		assertNotNull(res2);
		JKey key2 = pKCS10Parser.getPubKey();
		assertNotNull(key2);
	}
	
	/*******************************************************************************************************
	 * 生成符合PKCS#10标准的证书请求文件测试<br>
	 * 
	 * @throws PKIException
	 ******************************************************************************************************/
	public void testGenerateCertificationRequestData_MD5_RSA() throws PKIException {
		// This is the same round trip again, here with an MD5-based signature.
		String signatureAlgorithm = "MD5withRSAEncryption";
		String subject = "c=cn, cn=MD5_RSA";
		ASN1Set attributes = null;
		byte[] p10 = pKCS10Parser.generateCertificationRequestData_DER(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);

		assertNotNull(p10);
		pKCS10Parser.load(p10);
		String res = pKCS10Parser.getSubject();
		assertNotNull(res);
		JKey key = pKCS10Parser.getPubKey();
		assertNotNull(key);
		
		byte[] p10_2 = pKCS10Parser.generateCertificationRequestData_B64(
				signatureAlgorithm, subject, pubKey, attributes, prvKey);
		assertNotNull(p10_2);
		pKCS10Parser.load(p10_2);
		String res2 = pKCS10Parser.getSubject();
		assertNotNull(res2);
		JKey key2 = pKCS10Parser.getPubKey();
		assertNotNull(key2);
	}

	/*******************************************************************************************************
	 * IE产生的P10文件解析测试
	 * 
	 * @throws PKIException
	 ******************************************************************************************************/
	public void testParser_IEP10() throws PKIException {
		// This request is fixed input not built by the generate methods, and only getPubKey is
		// asserted, so its subject and attributes are not checked.
		pKCS10Parser.load(IEP10);
		JKey pubKey = pKCS10Parser.getPubKey();
		assertNotNull(pubKey);
	}
}
