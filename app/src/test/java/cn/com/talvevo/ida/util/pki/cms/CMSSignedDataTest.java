/*
 * Builds two self-signed RSA certificates and a CRL signed by the first key. It then signs the
 * same content with both keys into one CMS SignedData, loads it back, and checks the content,
 * certificates, CRL and signatures. Later rounds cover a SignedData without certificates, a
 * detached one, and verification against a certificate list that holds only the second signer's
 * certificate.
 */
package cn.com.talvevo.ida.util.pki.cms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

/**
 * CMS SignedData signed through a JSOFT_LIB session, with certificates and CRLs, loaded and verified.
 */
public class CMSSignedDataTest {

	private static final byte[] DATA = "hello word".getBytes();

	@Test
	public void signWithCertsAndCrlsThenVerify() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair[] kp = { session.generateKeyPair(Mechanisms.RSA, 1024), session.generateKeyPair(Mechanisms.RSA, 1024) };
		X509Cert[] certs = new X509Cert[2];
		// Issuer equals subject, so each certificate is self-signed by its own key, with serials 1
		// and 2.
		for (int i = 0; i < 2; i++) {
			X509CertGenerator gen = new X509CertGenerator();
			gen.setIssuer("CN=CMS " + i + ",C=CN");
			gen.setSubject("CN=CMS " + i + ",C=CN");
			gen.setNotBefore(new Date());
			gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
			gen.setPublicKey(kp[i].getPublicKey());
			gen.setSignatureAlg("SHA1withRSAEncryption");
			gen.setSerialNumber(BigInteger.valueOf(i + 1));
			certs[i] = new X509Cert(gen.generateX509Cert(kp[i].getPrivateKey(), session));
		}
		X509CRLGenerator crlGen = new X509CRLGenerator();
		crlGen.setIssuer("CN=CMS 0,C=CN");
		crlGen.setThisUpdate(new Date());
		crlGen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		crlGen.setSignatureAlg("SHA1withRSAEncryption");
		crlGen.addRevokeCert("ff", new Date());
		// The CRL is signed by kp[0], whose certificate has the same name as the CRL issuer.
		X509CRL crl = new X509CRL(crlGen.generateCRL(kp[0].getPrivateKey(), session));

		CMSSignedData signed = new CMSSignedData(session);
		signed.AddCert(certs[0]);
		signed.AddCert(certs[1]);
		signed.AddCRL(crl);
		signed.AddSigner(kp[0].getPrivateKey(), certs[0], new Mechanism("SHA1withRSAEncryption"));
		// The two signers use different digests, SHA1 and SHA256, so verify must handle each one
		// on its own.
		signed.AddSigner(kp[1].getPrivateKey(), certs[1], new Mechanism("SHA256withRSAEncryption"));
		// The flag right after the content decides whether the content is embedded. It is true
		// here, and false in the detached case below, where getContent returns null.
		byte[] attached = signed.Generate(PKCSObjectIdentifiers.data.getId(), DATA, true, true);

		CMSSignedData loaded = new CMSSignedData(session);
		loaded.load(attached);
		assertArrayEquals(DATA, loaded.getContent());
		assertEquals(2, loaded.getCerts().length);
		assertArrayEquals(crl.getEncoded(), loaded.getCRLs()[0].getEncoded());
		// With no arguments, verify relies on the certificates carried inside the SignedData.
		assertTrue(loaded.verify());

		// without certificates the signer certificate comes from outside
		CMSSignedData bare = new CMSSignedData(session);
		bare.AddSigner(kp[0].getPrivateKey(), certs[0], new Mechanism("SHA1withRSAEncryption"));
		// Loading into the same object must reset its state: getCerts is null afterwards, not the
		// two certificates from before.
		loaded.load(bare.Generate(DATA, true));
		assertNull(loaded.getCerts());
		assertFalse(loaded.verify());
		// The same signature verifies once the signer certificate is supplied from outside.
		assertTrue(loaded.verify(certs));

		// detached: the content comes from outside, a changed content fails
		CMSSignedData detached = new CMSSignedData(session);
		detached.AddCert(certs[0]);
		detached.AddSigner(kp[0].getPrivateKey(), certs[0], new Mechanism("SHA1withRSAEncryption"));
		loaded.load(detached.Generate(DATA, false, true));
		assertNull(loaded.getContent());
		assertTrue(loaded.verify(DATA));
		// The changed content differs from DATA by one letter.
		assertFalse(loaded.verify("hello world".getBytes()));

		// A fresh object loads the two-signer data. With only certs[1] supplied, the first
		// signer's certificate is missing and verification fails.
		CMSSignedData other = new CMSSignedData(session);
		other.load(attached);
		assertFalse(other.verify(new X509Cert[] { certs[1] }));
	}
}
