/*
 * Round-trips certificates and keys through the library's P7B, CTL, PKCS#8 and PKCS#12 classes on
 * one software session. openSession runs once before any test: it initialises the JSOFT_LIB
 * provider, opens the session, and makes a 1024-bit RSA pair with a self-signed certificate. These
 * three static values are then shared by every test. Each test encodes with one object and
 * decodes, then compares the bytes or names that come back. The PKCS#8 and PKCS#12 tests also
 * require that a wrong password is refused.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * P7B certificate chains, PKCS#8 encrypted private keys and PKCS#12 files on a JSOFT_LIB session.
 */
public class PKCSFormatsTest {

	private static Session session;
	private static JKeyPair rsa;
	private static X509Cert rsaCert;

	@BeforeClass
	public static void openSession() throws Exception {
		// The provider must be initialised before openSession can open a session on it.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		rsa = session.generateKeyPair(Mechanisms.RSA, 1024);
		rsaCert = PKCS7Test.selfSigned(session, rsa, "SHA256withRSAEncryption");
	}

	@Test
	public void p7bChainOutAndIn() throws Exception {
		// An SM2 certificate beside the RSA one gives a chain of two different algorithms, so the
		// two members cannot be confused when compared.
		X509Cert sm2Cert = PKCS7Test.selfSigned(session, session.generateKeyPair(Mechanisms.SM2, 256),
				"SM3withSM2Encryption");
		P7B p7b = new P7B();
		X509Cert[] chain = { rsaCert, sm2Cert };
		// The DER and Base64 encodings of the same chain must each parse back to the same two
		// certificates.
		for (byte[] data : new byte[][] { p7b.generateP7bData_DER(chain), p7b.generateP7bData_B64(chain) }) {
			X509Cert[] back = p7b.parseP7b(data);
			assertEquals(2, back.length);
			// a DER SET keeps its members sorted by encoding, not in the given order
			int rsaAt = Arrays.equals(rsaCert.getEncoded(), back[0].getEncoded()) ? 0 : 1;
			// Both members are compared at the positions found above, so the test holds whichever
			// order the SET produced.
			assertArrayEquals(rsaCert.getEncoded(), back[rsaAt].getEncoded());
			assertArrayEquals(sm2Cert.getEncoded(), back[1 - rsaAt].getEncoded());
		}
	}

	@Test
	public void ctlWithoutKeyUsageReadsBackItsNameAndDigest() throws Exception {
		CTL ctl = new CTL(session);
		ctl.AddDig(new Mechanism("SHA1"));
		ctl.SetName("trusted");
		// The encoding is parsed into a fresh CTL, so the name and digest must come from the bytes
		// and not from the object that wrote them.
		CTL back = new CTL(session);
		back.parseCTL(ctl.generateCTL());
		assertEquals("trusted", back.getName());
		assertEquals("SHA1", back.getDig().getMechanismType());
	}

	@Test
	public void pkcs8EncryptAndDecryptKey() throws Exception {
		PKCS8 p8 = new PKCS8();
		byte[] epki = p8.generateEPKI(rsa.getPrivateKey(), "1234".toCharArray());
		JKey back = p8.decodeEPKI(epki, "1234".toCharArray());
		assertArrayEquals(rsa.getPrivateKey().getKey(), back.getKey());
		try {
			// Any exception is accepted here; the test only requires that decoding with another
			// password does not succeed.
			p8.decodeEPKI(epki, "4321".toCharArray());
			fail("wrong password");
		} catch (Exception expected) {
		}
	}

	@Test
	public void pkcs12GenerateThenLoad() throws Exception {
		PKCS12 p12 = new PKCS12();
		byte[] pfx = p12.generatePfxData(rsa.getPrivateKey(), rsaCert, "1234".toCharArray());
		// Resetting before load means the checks below read only what load and decrypt recover
		// from the PFX bytes.
		p12.reset();
		p12.load(pfx);
		try {
			// A wrong password must raise PKIException. The same object is then decrypted with the
			// right password, so a failed attempt must leave it usable.
			p12.decrypt("4321".toCharArray());
			fail("wrong password");
		} catch (PKIException expected) {
		}
		p12.decrypt("1234".toCharArray());
		assertArrayEquals(rsaCert.getEncoded(), p12.getCertificate().getEncoded());
		assertEquals(1, p12.getCerts().length);
		// Signing with the recovered private key and verifying with the original public key shows
		// that the PFX holds the matching key.
		byte[] sign = session.sign(new Mechanism("SHA1withRSAEncryption"), p12.getPrivateKey(), "abc".getBytes());
		assertTrue(session.verifySign(new Mechanism("SHA1withRSAEncryption"), rsa.getPublicKey(), "abc".getBytes(),
				sign));
	}
}
