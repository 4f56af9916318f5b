/*
 * Drives KeyStoreManager with the software crypto session. It creates a PKCS#10 request whose key
 * stays in a key store file, a local helper issues a certificate for that request under a test CA,
 * and the certificate is set back onto the stored key and read out again. The same store then
 * takes the CA certificate as trusted. TrustCertManager must accept the issued certificate but
 * refuse one that names the same issuer DN and is signed by another key. A second test repeats the
 * key path with an SM2 request that Bouncy Castle checks on its own.
 */
package cn.com.talvevo.pki.util.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.certmake.CertMakerFactory;
import cn.com.talvevo.pki.core.entity.certmake.ICertMaker;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;

import java.io.File;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 009's key store: a P10 with its key kept in the store, the issued certificate set to that key,
 * and the trust check against the CA certificate trusted in that store.
 */
public class KeyStoreManagerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void keyEntryAndTrustCheck() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		// the host registers the sessions the key store works with
		SessionPool.getInstance().setSession(SessionPool.SESSION_SOFT, session);
		JKeyPair ca = session.generateKeyPair(Mechanisms.RSA, 1024);
		String caDn = "CN=Test CA,O=Example,C=CN";
		// The CA is self-signed: the helper gets the CA pair as both the subject key and the
		// issuer key.
		X509Cert caCert = new X509Cert(make(session, ca, caDn, caDn, null, ca));

		String store = new File(dir.getRoot(), "user.jks").getPath();
		KeyStoreManager ksm = new KeyStoreManager();
		String p10 = ksm.genP10RequestWithSoftLib(store, "123456", "CN=user,O=Example,C=CN", "RSA", 1024);
		X509Cert user = new X509Cert(make(session, null, "CN=user,O=Example,C=CN", caDn, p10, ca));
		ksm.setKeyCertWithSoftLib(store, "123456", user);
		// Entries are compared by serial number, which the helper makes distinct for each
		// certificate.
		assertEquals(user.getStringSerialNumber(), ksm.getKeyEntry(store, "123456").getCert().getStringSerialNumber());

		// The trust store is the same file as the key store, under the same password.
		String trust = store;
		ksm.setTrustCert(trust, "123456", caCert);
		assertTrue(TrustCertManager.isTrustCert(user, trust, "123456".toCharArray()));
		JKeyPair other = session.generateKeyPair(Mechanisms.RSA, 1024);
		// This certificate has the real CA's issuer DN but is signed by a different key, so a
		// check that matched names alone would accept it.
		X509Cert forged = new X509Cert(make(session, other, "CN=x,O=Example,C=CN", caDn, null, other));
		assertFalse(TrustCertManager.isTrustCert(forged, trust, "123456".toCharArray()));
	}

	@Test
	public void sm2KeyEntry() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		SessionPool.getInstance().setSession(SessionPool.SESSION_SOFT, session);
		// Both the soft and the SM2 session slots get the one session before the SM2 request is
		// generated.
		SessionPool.getInstance().setSession(SessionPool.SESSION_SM2, session);
		JKeyPair ca = session.generateKeyPair(Mechanisms.RSA, 1024);

		String store = new File(dir.getRoot(), "sm2.jks").getPath();
		KeyStoreManager ksm = new KeyStoreManager();
		String p10 = ksm.genP10RequestWithSoftLib(store, "123456", "CN=sm2 user,O=Example,C=CN", "SM2", 256);
		PKCS10CertificationRequest req = new PKCS10CertificationRequest(Base64.decode(p10));
		assertEquals("1.2.156.10197.1.501", req.getSignatureAlgorithm().getAlgorithm().getId());
		// Bouncy Castle verifies the request's signature instead of the library's own session, so
		// the P10 is checked independently.
		assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
				.build(req.getSubjectPublicKeyInfo())));
		// The issuer is still the RSA pair, so the certificate is signed with SHA256withRSA while
		// it carries the SM2 public key taken from the request.
		X509Cert user = new X509Cert(make(session, null, "CN=sm2 user,O=Example,C=CN", "CN=Test CA,O=Example,C=CN", p10, ca));
		assertEquals("SM2_Public", user.getPublicKey().getKeyType());
		ksm.setKeyCertWithSoftLib(store, "123456", user);
		assertEquals(user.getStringSerialNumber(), ksm.getKeyEntry(store, "123456").getCert().getStringSerialNumber());
	}

	private static byte[] make(Session session, JKeyPair subjectKey, String subject, String issuer, String p10,
			JKeyPair issuerKey) throws Exception {
		CertInfo info = new CertInfo();
		// The nanosecond clock in hex gives each certificate made during a run its own serial.
		info.setCertSN(Long.toHexString(System.nanoTime()));
		info.setSubject(subject);
		// With a request, the subject comes from the P10 and the public key is parsed out of it,
		// so subjectKey may be null; without one, the subject pair supplies the key.
		if (p10 != null) {
			info.setP10(p10);
			info.setSubjectFromP10(true);
			cn.com.talvevo.ida.util.pki.pkcs.PKCS10 req = new cn.com.talvevo.ida.util.pki.pkcs.PKCS10(session);
			req.load(p10.getBytes());
			info.setPubKey(req.getPubKey());
		} else {
			info.setPubKey(subjectKey.getPublicKey());
		}
		info.setNotBefore(20240101000000000L);
		info.setNotAfter(20340101000000000L);
		Ctml ctml = new Ctml("t");
		ctml.setPolicySet(new PolicySet());
		return CertMakerFactory.newInstance().makeCert(info, ctml, new X509Name(issuer),
				new Mechanism("SHA256withRSAEncryption"), issuerKey, session, ICertMaker.OIDTYPE_RFC, false);
	}
}
