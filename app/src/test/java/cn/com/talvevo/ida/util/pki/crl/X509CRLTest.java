/*
 * Builds CRLs with X509CRLGenerator signed on a shared JSOFT_LIB session, then reads them back
 * through X509CRL, X509CRLParser, X509CRLStreamParser and the JDK's CertificateFactory. The tests
 * check signature verification, issuer, version, dates, revoked serials, reasons and the CRL
 * number extension. newGenerator prepares a fresh generator with the issuer, a one-day validity
 * window, the signature algorithm and CRL number 42; each test adds its entries and signs with the
 * private key it later verifies against.
 */
package cn.com.talvevo.ida.util.pki.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.CRLNumberExt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.cert.CRLReason;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CRLs made with X509CRLGenerator on a JSOFT_LIB session, read with X509CRL, X509CRLParser and
 * X509CRLStreamParser.
 */
public class X509CRLTest {

	/**
	 * Compared verbatim with getIssuer, so each reader must return the name in this order and
	 * format.
	 */
	private static final String ISSUER = "CN=Test CA,O=Example,C=CN";

	private static Session session;

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void openSession() throws PKIException {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	@Test
	public void generateParseAndVerify() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
		// CRL times hold whole seconds, so the milliseconds are dropped first; 12345 ms becomes
		// 12000 ms, and only then can getThisUpdate equal thisUpdate.
		Date thisUpdate = new Date(System.currentTimeMillis() / 1000 * 1000);
		X509CRLGenerator gen = newGenerator("SHA1withRSAEncryption", thisUpdate);
		// A serial given as a hex string: "0a1b" is 2587; the entry for "ff" at 409 has no reason.
		gen.addRevokeCert("0a1b", thisUpdate, X509CRLGenerator.KEY_COMPROMISE);
		gen.addRevokeCert(new BigInteger("123456789"), thisUpdate, X509CRLGenerator.CERTIFICATE_HOLD);
		gen.addRevokeCert("ff", thisUpdate);
		byte[] der = gen.generateCRL(kp.getPrivateKey(), session);

		X509CRL crl = new X509CRL(der);
		assertTrue(crl.verify(kp.getPublicKey(), session));
		// A key from a different pair must not verify the CRL.
		assertFalse(crl.verify(session.generateKeyPair(Mechanisms.RSA, 1024).getPublicKey(), session));
		byte[] sha256 = newGenerator("SHA256withRSAEncryption", thisUpdate).generateCRL(kp.getPrivateKey(), session);
		assertTrue(new X509CRL(sha256).verify(kp.getPublicKey(), session));
		assertEquals(ISSUER, new X509CRLParser(sha256, kp.getPublicKey(), session).getIssuer());
		assertEquals(2, crl.getVersion());
		assertEquals(ISSUER, crl.getIssuer());
		assertEquals("SHA1withRSAEncryption", crl.getSignatureAlgName());
		assertEquals(thisUpdate, crl.getThisUpdate());
		// The hex lookup ignores case, so "0A1B" finds the entry added as "0a1b".
		assertTrue(crl.isRevoke("0A1B"));
		assertTrue(crl.isRevoke(new BigInteger("123456789")));
		assertFalse(crl.isRevoke("0a1c"));

		X509CRLParser parser = new X509CRLParser(der, kp.getPublicKey(), session);
		assertEquals(ISSUER, parser.getIssuer());
		assertEquals(new HashSet(java.util.Arrays.asList(BigInteger.valueOf(0x0a1b),
				new BigInteger("123456789"), BigInteger.valueOf(0xff))), parser.getRevokedCerts());
		assertTrue(parser.isRevoke("ff"));

		// the JDK reads the entries' reasons and the CRL number
		java.security.cert.X509CRL jdk = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509")
				.generateCRL(new ByteArrayInputStream(der));
		assertEquals(CRLReason.KEY_COMPROMISE, jdk.getRevokedCertificate(BigInteger.valueOf(0x0a1b)).getRevocationReason());
		assertEquals(CRLReason.CERTIFICATE_HOLD,
				jdk.getRevokedCertificate(new BigInteger("123456789")).getRevocationReason());
		// An entry added without a reason carries no reason extension, so the JDK returns null.
		assertEquals(null, jdk.getRevokedCertificate(BigInteger.valueOf(0xff)).getRevocationReason());
		assertTrue(jdk.getExtensionValue("2.5.29.20") != null);

		// PEM with the standard label, as openssl writes it
		byte[] pem = ("-----BEGIN X509 CRL-----\n"
				+ java.util.Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
				+ "\n-----END X509 CRL-----\n").getBytes();
		assertEquals(ISSUER, new X509CRL(pem).getIssuer());
		assertEquals(ISSUER, new X509CRLParser(pem, kp.getPublicKey(), session).getIssuer());

		byte[] tampered = der.clone();
		// With 1024-bit RSA the signature algorithm and the 128-byte signature fill only about the
		// last 150 bytes, so a byte 200 from the end lies in the signed part.
		tampered[tampered.length - 200] ^= 1;
		assertFalse(new X509CRL(tampered).verify(kp.getPublicKey(), session));
	}

	@Test
	public void streamParseManyEntries() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.SM2, 256);
		X509CRLGenerator gen = newGenerator("SM3withSM2Encryption", new Date());
		Set<BigInteger> revoked = new HashSet<BigInteger>();
		for (int i = 1; i <= 3000; i++) {
			// Shifting i left by i % 70 bits gives serials from a few bits to more than 70 bits
			// long, so the stream parser meets many INTEGER lengths; the Set absorbs any repeats.
			BigInteger sn = BigInteger.valueOf(i).shiftLeft(i % 70);
			revoked.add(sn);
			// The reason argument cycles through 0, 1 and 2.
			gen.addRevokeCert(sn, new Date(), i % 3);
		}
		File file = tmp.newFile("many.crl");
		FileOutputStream out = new FileOutputStream(file);
		out.write(gen.generateCRL(kp.getPrivateKey(), session));
		out.close();

		X509CRLStreamParser parser = new X509CRLStreamParser(file, kp.getPublicKey(), session);
		CRLInputStream in = parser.parseRevokeds();
		Set<BigInteger> read = new HashSet<BigInteger>();
		BigInteger[] buffer = new BigInteger[128];
		// read fills up to 128 entries per call and returns how many it filled; the loop stops at
		// a count of zero or less.
		for (int n; (n = in.read(buffer)) > 0;) {
			for (int i = 0; i < n; i++) {
				read.add(buffer[i]);
			}
		}
		in.close();
		assertEquals(revoked, read);
		X509CRLInfo info = parser.parseCRLInfo();
		assertEquals(ISSUER, info.getIssuer());
		assertEquals("1.2.156.10197.1.501", info.getSignatureAlgOID());
		// isVerify reports the signature check against the SM2 public key given to the parser's
		// constructor.
		assertTrue(info.isVerify());
	}

	private static X509CRLGenerator newGenerator(String sigAlg, Date thisUpdate) throws PKIException {
		X509CRLGenerator gen = new X509CRLGenerator();
		gen.setIssuer(ISSUER);
		gen.setThisUpdate(thisUpdate);
		// nextUpdate is one day later: 86,400,000 ms.
		gen.setNextUpdate(new Date(thisUpdate.getTime() + 86400000L));
		gen.setSignatureAlg(sigAlg);
		gen.addExtension(new CRLNumberExt(42));
		return gen;
	}
}
