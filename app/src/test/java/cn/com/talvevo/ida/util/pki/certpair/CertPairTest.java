/*
 * Builds two certificates that cross two CAs. Subject A is signed by B's SM2 key, and subject B is
 * signed by A's RSA key. CertPairGenerator packs them, and CertPair reads each encoding back. The
 * loop runs the same assertions on the DER output and on the Base64 output, so CertPair's stream
 * constructor must accept both.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

/**
 * A cross-certificate pair of two CAs, written by CertPairGenerator and read by CertPair.
 */
public class CertPairTest {

	@Test
	public void pairRoundTripsInDerAndBase64() throws Exception {
		// initialize must run before openSession. The software library is given a null
		// configuration.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair a = session.generateKeyPair(Mechanisms.RSA, 1024);
		JKeyPair b = session.generateKeyPair(Mechanisms.SM2, 256);
		byte[] forward = cert(session, "CN=A,C=CN", a, "CN=B,C=CN", b, "SM3withSM2Encryption", 1);
		byte[] reverse = cert(session, "CN=B,C=CN", b, "CN=A,C=CN", a, "SHA1withRSAEncryption", 2);

		CertPairGenerator gen = new CertPairGenerator(forward, reverse);
		for (byte[] data : new byte[][] { gen.generateCertPair(), gen.generateCertPair_BASE64() }) {
			CertPair pair = new CertPair(new ByteArrayInputStream(data));
			assertEquals("CN=A,C=CN", pair.getForward().getSubject());
			// Serial 2 belongs only to the reverse certificate, so a swapped pair would fail here.
			assertEquals(BigInteger.valueOf(2), pair.getReverse().getSerialNumber());
			// Each certificate verifies with its issuer's public key: the forward one with B's,
			// the reverse one with A's.
			assertTrue(pair.getForward().verify(b.getPublicKey(), session));
			assertTrue(pair.getReverse().verify(a.getPublicKey(), session));
		}
	}

	/**
	 * Builds a certificate valid for 86400000 ms (one day) from now, with the subject's public key
	 * embedded and the issuer's private key signing. The result is passed through X509Cert to get
	 * its DER bytes.
	 */
	private static byte[] cert(Session session, String subject, JKeyPair subjectKey, String issuer,
			JKeyPair issuerKey, String sigAlg, int sn) throws Exception {
		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(BigInteger.valueOf(sn));
		gen.setSubject(subject);
		gen.setIssuer(issuer);
		gen.setNotBefore(new Date());
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(subjectKey.getPublicKey());
		gen.setSignatureAlg(sigAlg);
		return new X509Cert(gen.generateX509Cert(issuerKey.getPrivateKey(), session)).getEncoded();
	}
}
