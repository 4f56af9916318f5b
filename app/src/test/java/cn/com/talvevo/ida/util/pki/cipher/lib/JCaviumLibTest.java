/*
 * Drives the card library through the usual JCrypto entry points. It checks that the card's RSA
 * signatures verify in plain BouncyCastle, and that the card meets the large-key padding check
 * shared with JSoftLibTest.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;

/**
 * The Cavium card (JSJY05B_LIB with JNIUse=JNI8) on the cavium_native stand-in (stubs), reached as
 * callers do: JCrypto.initialize with the stand-in's pkitool.ini, openSession, Session.
 */
public class JCaviumLibTest {

	/**
	 * getBytes() uses the platform charset, so the exact bytes depend on the JVM. Signer and
	 * verifier always see the same array, so the tests hold either way.
	 */
	private static final byte[] DATA = "Example公司测试 data for the card".getBytes();

	private static Session card() throws Exception {
		// The property is set only around initialize and is cleared in finally, even if initialize
		// throws, so later code in the same JVM does not pick up this configuration.
		System.setProperty("PKIToolConfig", "../stubs/pkitool.ini");
		try {
			JCrypto.getInstance().initialize(JCrypto.JSJY05B_LIB, "CAVIUM");
		} finally {
			System.clearProperty("PKIToolConfig");
		}
		return JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB, "CAVIUM");
	}

	@Test
	public void rsaSignaturesOfTheCardVerifyInPlainBouncyCastle() throws Exception {
		Session card = card();
		JKeyPair kp = card.generateKeyPair(Mechanisms.RSA, 1024);
		byte[] sig = card.sign(Mechanisms.SHA1_RSA, kp.getPrivateKey(), DATA);

		// The card's public key bytes must be an X.509 SubjectPublicKeyInfo, because
		// X509EncodedKeySpec has to accept them.
		Signature bc = Signature.getInstance("SHA1withRSA", "BC");
		bc.initVerify(KeyFactory.getInstance("RSA", "BC").generatePublic(
				new X509EncodedKeySpec(kp.getPublicKey().getKey())));
		bc.update(DATA);
		assertTrue(bc.verify(sig));
		assertTrue(card.verifySign(Mechanisms.SHA1_RSA, kp.getPublicKey(), DATA, sig));
		byte[] changed = DATA.clone();
		// Flipping the low bit of one byte must make the card's own verifier return false. If it
		// threw instead, the test would fail.
		changed[3] ^= 1;
		assertFalse(card.verifySign(Mechanisms.SHA1_RSA, kp.getPublicKey(), changed, sig));
	}

	@Test
	public void rsaKeysOver2048BitsArePkcs1PaddedAsInBouncyCastle() throws Exception {
		JSoftLibTest.assertRsaOver2048BitsIsPkcs1(card());
	}
}
