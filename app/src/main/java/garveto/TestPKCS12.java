/*
 * Round-trips RSA keys through PKCS#12 (PFX) encoding with the talvevo PKI library. Each
 * generation test makes a key pair in a software crypto session and builds a certificate for it,
 * signed by the pair's own private key. It packs key and certificate into PFX bytes, then reloads
 * and decrypts them and checks that both come back. The session is opened in the constructor and
 * shared by key generation and certificate signing, while setUp gives every test a new PKCS12. The
 * calls on it run in a fixed order: generatePfxData or reset, then load, decrypt, and finally the
 * getters.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.math.BigInteger;
import java.util.Date;

import junit.framework.TestCase;

public class TestPKCS12 extends TestCase {

	/**
	 * Created in setUp and nulled in tearDown, so no test sees state left by another.
	 */
	private PKCS12 pKCS12 = null;

	/**
	 * Opened on the "JSOFT_LIB" provider in the constructor, which has to call initialize with the
	 * same name before openSession.
	 */
	private Session session = null;


	private static final byte[] P12FILE = "MIIHdQIBAzCABgkqhkiG9w0BBwGggASCBygwggckMIAGCSqGSIb3DQEHAaCABIIC4jCCAt4wggLaBgsqhkiG9w0BDAoBAqCCAqYwggKiMBwGCiqGSIb3DQEMAQMwDgQIlRdyyqoMvjYCAgfQBIICgCrLeh6psFCoEAuHRgieKWAfVQj2UtqdZ6iECmL+LNDWEgHIykLdSUU4JONnVO7YXEBgcYd9aM9k2IBv+4TbxC0MBh4+yOSXlNO0kecATtUW1menYfS2IKAt+jRk/SF7peA6slt5r2mBq3uVXOMYr3tmuEwHmtovX0KLLvDhQphGeLu11wwHyy0dZXdZoGpnW2wv20dl4GjI3JpZZqHqOqYch0jiDL4Z2gFVW6hgO/x4nc4tTXAmd20q2iR76EwlRca0r1MhNd0hNX5CqXe7WNoLRNZs221QKSWq2oRQstZJaBr6Cr9Ujg8vUYqCer4sNtynZyrYjfo7gOgDy49NOoLVH5DD5CajgSxT0ZflAH8dDom1SnX9OuByBksYBPizfpSxzQa3pasRcs4/OjNMA/jjyiFIFkqjhFb8396lBILzL7PbZpJRENHCk/9pFyF136frNqnBvLTS9J/aNpxcsc5tflHi9d8ogae/WdDVdmf2KQ6wwctqqLhNeCX9AKdd3stULMzvbPJT4h+MapIoJaaFQUu6Rk6uupv5mrEeBxm+pQ93Wj+nWlliEDBLiXDVa2p6zzBEgblLPic/nu/TYQp6LyxpoaHJ7V75VKEuzYPVMKELeFaC+alCA7UmB6x5YpJCx+J3PfGu+qoJtiVm5eUyUeWnzJGUkLUdOaGkVw+bu7QwYxwkO+PX1RhBlrbZOQ0rW6OENbpv9aU4xa7133Lizwv38n4IBhnV5rCCn+nnqXK7no1mHaQktQ7v39MmNdNpAkHa/KFORIgqGNdb2U1rVkys7aUnb9UxfFFgJM9tSXM8Az+yZgEYnRv/t75YG0bW8iN1aIXP737xrNXlqooxITAfBgkqhkiG9w0BCRUxEgQQTOr4fB/iPP6CTFJNb0zZ5gAAAAAwgAYJKoZIhvcNAQcGoIAwggQUAgEAMIIEDQYJKoZIhvcNAQcBMBwGCiqGSIb3DQEMAQYwDgQI/hw3q2WUkecCAgfQgIID4EIWCWuVGy7K1E1E0/+JNz43rXwdQLbcFSOrisqoC+xElInAbnuPz0uJVt+4+tQvZICWyrPquZGvi4tituYxLUiHlqm2RHSVHtkG5u1HfzX+N10V+Vb1DY+kFjr4dtWWW6x9h1uKIWko+9/sILc9wdJgmnrKxecOqNPa7xzIEXWLNK45nd3Ul0quSoCFw7azHzekn6jZoBtUBZMOCy5mAmkq4AlAS+2nHGsHNorOR3KDPPMeSMbrJcuvhnTVdJRb0MIvlLhujWAeQ2YRMyYgmxG/5n+alj4xD9tSalgDxpUfrEBz5Pq5P0li+yyt4J98StCfOCmOMYTXh0PjfUmtDGROoI0rjqkpeBZ4FjRuLV8RkZYO9+0Lcb9YM5B9+BYAvoOQtzqAcg95ksYzdNzwk0Ssp6Hk7i9Zz7AtrUgnJbFRnkNwY6dWlyssqll38fMDUMs2PVoUMD9hSlu6IvKVf6C3eZOKIEFj7g/xELNm9lbAysx1IvIV3nx2XZjWg7Y3tt+oupYn+jZIX8P4Fn4OalrBZgEW9gYk3rV8M3UddNZ4zuTXL+jse2oJpazkxSXQqoxBjjUyym3UInwL0T++A9l4XaUBGfWoiSySO5nRKdql1fDkn38t27208P56Whpky91/L38YGWFLSe5hgrrkAAkyVQ07NObOegidMIkXPLAiJC/SWjup2DOX7npKQhhQrZaqgUACKnLFgMro64+RdtB62hh3twrdeNAjBR5SbU7UFTddnaZWpHmgL/uIeDKsgf8kwK0a3h7JiBkTO4QAieiSUkUCrjoT4MH0Pwj7RsgdLXPZYrkgU5nRKUE4Fjc1CuttO5cqgClbW8EY4lhVnH5DdeAt7sMNvRl0EY6hF/G/8IFwJaz185qPP7aevoWbfh2HK3kqrKn1pNeBP6P2uUqJE75KUKrtjcw508WD98dDjKOqQXk8drsNES0MZaVSL/Zb7rWl0kf4P9HswDE9KqTCGF8pvfLFQyb85egMh5SNVSpUjitZ0CcTkMNY1eCSnZXw0Rzo9kZC8ndFM4FUg9vQzFd8JkTK+pQhvnTWFH0u+F8kjzC04YxZjZQwpoouAxGogsFAvQTudajxxbjAS3MhZX0BLW9mRgTHNwc5JYdewYX/aOefFiRfsmFsh9Y3ZdiwopLHneGXLTwCk5Nnb1u3T3QJQZSQ3FQToAMQuPvNPFhT7swUuAVz5nttFUaw7w+XxtAoUvNItxZ1UctheTj02p8MhUkWCJ4ntc5h9H4Lm1upDhrqxC2vkpaYqjRUw7oilbN4kPGCkA8umrmVNTSAxJKVjYxPAHspKY0z1DQRAAAAAAAAAAAwMTAhMAkGBSsOAwIaBQAEFDsNTDfbQ3oGXIzErv/3xGj3OPrVBAjQ1DzOxrYe9AICB9A=".getBytes();

	public TestPKCS12(String name) throws Exception {
		super(name);
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
		session = jcrypto.openSession("JSOFT_LIB");
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		pKCS12 = new PKCS12();
	}

	@Override
	protected void tearDown() throws Exception {
		pKCS12 = null;
		super.tearDown();
	}

	/**
	 * The two generation tests are the same apart from the RSA modulus size (512 here, 1024
	 * below).
	 */
	public void testGeneratePfxData_RSA512() throws Exception {
		Mechanism keyGenM = new Mechanism("RSA");
		JKeyPair keyPair = session.generateKeyPair(keyGenM, 512);

		X509Cert cert = generateCert(keyPair);

		// The PFX is protected with the password "1234", and decrypt below is given the same
		// password; a different one there would not match what was used to build the bytes.
		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, "1234".toCharArray());
		// reset comes before load, so the getters read what was parsed back from p12Data and not
		// what was left from generating it.
		pKCS12.reset();
		pKCS12.load(p12Data);

		pKCS12.decrypt("1234".toCharArray());

		// These getters are called only after decrypt, because the private key inside the PFX is
		// encrypted under the password.
		JKey myPrvKey = pKCS12.getPrivateKey();
		X509Cert myCert = pKCS12.getCertificate();

		// Only non-null results are checked; the key and certificate are not compared with the
		// originals.
		assertNotNull(myPrvKey);
		assertNotNull(myCert);


	}

	public void testGeneratePfxData_RSA1024() throws Exception {
		Mechanism keyGenM = new Mechanism("RSA");
		JKeyPair keyPair = session.generateKeyPair(keyGenM, 1024);

		X509Cert cert = generateCert(keyPair);

		byte[] p12Data = pKCS12.generatePfxData(keyPair.getPrivateKey(), cert, "1234".toCharArray());
		pKCS12.reset();
		pKCS12.load(p12Data);

		pKCS12.decrypt("1234".toCharArray());

		JKey myPrvKey = pKCS12.getPrivateKey();
		X509Cert myCert = pKCS12.getCertificate();

		assertNotNull(myPrvKey);
		assertNotNull(myCert);


	}

	/**
	 * Builds the certificate from the fields set below, signs it through the shared session with
	 * the pair's private key, and parses the encoded result back into an X509Cert.
	 */
	private X509Cert generateCert(JKeyPair keyPair) throws PKIException {
		X509CertGenerator x509CertGenerator = new X509CertGenerator();

		String issuer = "CN=JIT IDA,C=CN";
		x509CertGenerator.setIssuer(issuer);

		// The certificate is valid for one day: 24 * 3600 * 1000 = 86,400,000 ms, which still fits
		// in int arithmetic before it is added to the long clock value.
		Date notAfter = new Date(System.currentTimeMillis() + 24 * 3600 * 1000);
		x509CertGenerator.setNotAfter(notAfter);

		Date notBefore = new Date();
		x509CertGenerator.setNotBefore(notBefore);

		x509CertGenerator.setPublicKey(keyPair.getPublicKey());

		// This has to be an RSA signature algorithm, because the signing key comes from an RSA key
		// pair.
		String signatureAlgorithm = "SHA1withRSAEncryption";
		x509CertGenerator.setSignatureAlg(signatureAlgorithm);

		String subject = "CN=PfxCertTest,C=CN";
		x509CertGenerator.setSubject(subject);

		// Parsed as hex with its leading zeros dropped, so the serial number is simply 1.
		BigInteger sn = new BigInteger("000000000000000000000001", 16);

		x509CertGenerator.setSerialNumber(sn);

		// The issuer and subject unique IDs get the same 27 ASCII bytes.
		byte[] issuerUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setIssuerUniqueID(issuerUniqueID);

		byte[] subjectUniqueID = "777777777777777777777777777".getBytes();
		x509CertGenerator.setSubjectUniqueID(subjectUniqueID);

		byte[] certData = x509CertGenerator.generateX509Cert(keyPair
				.getPrivateKey(), session);
		
		return new X509Cert(certData);
	}



	/**
	 * Reads a PFX from a fixed local file path instead of generated bytes, and decrypts it with
	 * the password "1"; the test can pass only where that file exists.
	 */
	public void testParseP12() throws Exception {
		pKCS12.reset();
		pKCS12.load("d:\\dsign_Encrypt.pfx");
		pKCS12.decrypt("1".toCharArray());
		JKey prvKey = pKCS12.getPrivateKey();
		X509Cert cert = pKCS12.getCertificate();
		assertNotNull(prvKey);
		assertNotNull(cert);
	}
}
