/*
 * Checks VerifyTrust against a JKS trust store, and Crl against a CRL that an in-process LDAP
 * directory serves. Every key, certificate and CRL is made on the fly with Bouncy Castle. rsa
 * makes 1024-bit RSA pairs, and cert issues certificates valid one day either side of now.
 * VerifyTrust returns 0 for a certificate from the trusted CA and 2 for one from another issuer.
 * Crl returns "0" for a serial not listed and "1" for one listed, whether given a certificate or a
 * hex serial. The LDAP address reaches Crl only through the quarivel.ldapCrlUrl system property,
 * which is cleared in finally. The second test requires myX509TrustManager to reject a self-signed
 * certificate it has no CA for.
 */
package cn.quarivel.cert;

import static org.junit.Assert.assertEquals;

import cn.quarivel.alg.VerifyTrust;

import com.ralvalor.stub.ldap.CrlDirectory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VerifyTrust against a trust store, and Crl with the CRL that LdapCrl fetches from the LDAP
 * stand-in.
 */
public class CrlTest {

	/**
	 * This name is the CA's subject and issuer, the issuer of the good and revoked certificates,
	 * and the CRL issuer; they must match for the CRL to apply to them.
	 */
	private static final String CA = "CN=Quarivel CA,O=Test";

	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void trustStoreAndTheCrlFetchedOverLdap() throws Exception {
		KeyPair caKey = rsa();
		// The certificate is self-signed: the same name and key sit on both sides, with serial 1.
		X509Certificate ca = cert(CA, caKey, CA, caKey, BigInteger.ONE);
		X509Certificate good = cert("CN=good", rsa(), CA, caKey, new BigInteger("5b6e0f1c2d", 16));
		// The good and revoked certificates have distinct serials, so only the revoked one matches
		// the CRL entry.
		X509Certificate revoked = cert("CN=revoked", rsa(), CA, caKey, new BigInteger("7a5c4e91d2", 16));
		KeyPair otherKey = rsa();
		// The stranger is signed by an unrelated key under another CA name, so it cannot chain to
		// the trust store.
		X509Certificate stranger = cert("CN=stranger", rsa(), "CN=Other CA", otherKey, BigInteger.TEN);
		X509v2CRLBuilder crl = new X509v2CRLBuilder(new X500Name(CA), new Date());
		crl.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
		// Only the revoked serial is listed, so the good certificate must come back as "0".
		crl.addCRLEntry(revoked.getSerialNumber(), new Date(), CRLReason.keyCompromise);

		File trust = tmp.newFile("trust.jks");
		KeyStore ks = KeyStore.getInstance("JKS");
		// Loading with nulls creates an empty keystore, which must happen before any entry is set.
		ks.load(null, null);
		ks.setCertificateEntry("ca", ca);
		FileOutputStream out = new FileOutputStream(trust);
		ks.store(out, "123456".toCharArray());
		out.close();
		VerifyTrust vt = new VerifyTrust();
		// The path, password and type must match the store written above; 0 means the trust
		// certificate was accepted.
		assertEquals(0, vt.setTrustCert(trust.getPath(), "123456", "JKS"));
		assertEquals(0, vt.verify(good));
		assertEquals(2, vt.verify(stranger));

		// The directory's actual port is read back with getPort when the URL is built.
		CrlDirectory ldap = new CrlDirectory("o=stub", 0);
		ldap.start();
		// The CRL is signed with the CA key and stored DER-encoded under an entry below the
		// directory's base.
		ldap.putCrl("cn=crl1,o=stub", crl.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded());
		System.setProperty("quarivel.ldapCrlUrl", "ldap://127.0.0.1:" + ldap.getPort() + "/o=stub");
		try {
			// The last check reads the CRL from this path, so Crl leaves the fetched CRL here.
			String crlPath = new File(tmp.getRoot(), "crl1.crl").getPath();
			Crl crls = new Crl();
			assertEquals("0", crls.crl(good, crlPath));
			assertEquals("1", crls.crl(revoked, crlPath));
			// Given as a hex string (toString(16)), the revoked serial gives the same "1" as the
			// certificate itself.
			assertEquals("1", crls.crl(revoked.getSerialNumber().toString(16), crlPath));
			assertEquals("0", crls.crlOnly(good.getSerialNumber().toString(16), crlPath));
			// The CRL Crl saved must itself verify as issued by the trusted CA, which yields 0.
			assertEquals(0, vt.verify((X509CRL) CertificateFactory.getInstance("X.509")
					.generateCRL(new FileInputStream(crlPath))));
		} finally {
			// The property is cleared even on failure so no later test inherits this URL.
			System.clearProperty("quarivel.ldapCrlUrl");
			ldap.close();
		}
	}

	static KeyPair rsa() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	@Test(expected = CertificateException.class)
	public void httpsTrustsNoCertificateThatNoTrustedCaIssued() throws Exception {
		KeyPair key = rsa();
		// A fresh self-signed certificate with an untrusted key must raise the expected
		// CertificateException.
		new myX509TrustManager().checkServerTrusted(new X509Certificate[] { cert(CA, key, CA, key, BigInteger.ONE) }, "RSA");
	}

	static X509Certificate cert(String subject, KeyPair key, String issuer, KeyPair issuerKey, BigInteger sn)
			throws Exception {
		// Reading the time once gives both validity bounds the same base, one day back and one day
		// ahead.
		long now = System.currentTimeMillis();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
				sn, new Date(now - DAY), new Date(now + DAY), new X500Name(subject), key.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey.getPrivate())));
	}
}
