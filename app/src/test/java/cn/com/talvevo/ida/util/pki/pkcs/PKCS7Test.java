/*
 * Builds a PKCS#7 message of each content type with PKCS7 on a shared session, loads it into a new
 * PKCS7 whose load must report the expected content type, and recovers or verifies the content.
 * Setup makes one RSA pair and one SM2 pair with a self-signed certificate for each. Tests loop
 * over index 0 (RSA) and 1 (SM2) and take the matching algorithm names from the parallel arrays
 * SIGN, ENV, KEYGEN and ENC.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PKCS#7 on a JSOFT_LIB session with RSA and with SM2 (GM OIDs): sign attached and detached, envelope,
 * sign-and-envelope, digest, encrypt; each made with PKCS7 then loaded and checked by a new PKCS7.
 */
public class PKCS7Test {

	private static final byte[] DATA = "PKCS#7 测试数据".getBytes();

	private static Session session;

	/** [0] RSA, [1] SM2: key pair, certificate, signature, envelope key mechanism, content cipher */
	private static JKeyPair[] keys = new JKeyPair[2];
	private static X509Cert[] certs = new X509Cert[2];
	/**
	 * Same index as keys and certs; each certificate is self-signed with SIGN of its own index.
	 */
	private static final String[] SIGN = { "SHA1withRSAEncryption", "SM3withSM2Encryption" };
	private static final String[] ENV = { "RSA/ECB/PKCS1PADDING", "SM2_RAW" };
	private static final Mechanism[] KEYGEN = { Mechanisms.DES3_KEY, Mechanisms.SM4 };
	private static final String[] ENC = { "DESede/ECB/PKCS7Padding", "SM4_ECB" };

	@BeforeClass
	public static void openSession() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		keys[0] = session.generateKeyPair(Mechanisms.RSA, 1024);
		keys[1] = session.generateKeyPair(Mechanisms.SM2, 256);
		for (int i = 0; i < 2; i++) {
			certs[i] = selfSigned(session, keys[i], SIGN[i]);
		}
	}

	/** A self-signed certificate of the pair, made on the session. */
	public static X509Cert selfSigned(Session session, JKeyPair kp, String sigAlg) throws Exception {
		X509CertGenerator gen = new X509CertGenerator();
		gen.setIssuer("CN=PKCS7 Test,C=CN");
		gen.setSubject("CN=PKCS7 Test,C=CN");
		gen.setNotBefore(new Date());
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(kp.getPublicKey());
		gen.setSignatureAlg(sigAlg);
		// The serial comes from nanoTime, so certificates made in one run get different serials.
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		return new X509Cert(gen.generateX509Cert(kp.getPrivateKey(), session));
	}

	private static P7Param[] signParam(int i) {
		P7Param p = new P7Param();
		p.SetSignParam(keys[i].getPrivateKey(), new Mechanism(SIGN[i]), new X509Cert[] { certs[i] }, null, null,
				null);
		return new P7Param[] { p };
	}

	private static PKCS7 load(byte[] p7, int type) throws Exception {
		PKCS7 p = new PKCS7(session);
		// load returns the content type it found; a mismatch fails the test here.
		assertEquals(type, p.load(p7));
		return p;
	}

	@Test
	public void signAttachedAndDetached() throws Exception {
		for (int i = 0; i < 2; i++) {
			PKCS7 attached = load(new PKCS7(session).genP7_Sign(DATA, signParam(i), true),
					PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
			assertArrayEquals(DATA, attached.GetP7Cnt().GetSource());
			// With the content attached, verification reads it from the message, so no data is
			// passed.
			assertTrue(attached.verifyP7Sign(null, null));

			PKCS7 detached = load(new PKCS7(session).genP7_Sign(DATA, signParam(i), false),
					PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
			// A detached signature checks only against data passed in, which must be the signed
			// bytes.
			assertTrue(detached.verifyP7Sign(DATA, null));
			assertFalse(detached.verifyP7Sign("changed".getBytes(), null));
		}
		// from a stream longer than one 1024-byte read: the whole input is embedded and signed
		byte[] data = new byte[3000];
		new Random(1).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long written = new PKCS7(session).genP7_Sign_os(new ByteArrayInputStream(data), data.length, signParam(0), true,
				out);
		// genP7_Sign_os returns the number of bytes it wrote, which must equal what the stream
		// received.
		assertEquals(out.size(), written);
		PKCS7 streamed = load(out.toByteArray(), PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
		assertArrayEquals(data, streamed.GetP7Cnt().GetSource());
		assertTrue(streamed.verifyP7Sign(null, null));
	}

	@Test
	public void envelopeAndSignEnvelope() throws Exception {
		for (int i = 0; i < 2; i++) {
			JKey sym = session.generateKey(KEYGEN[i], 0);
			P7Param env = new P7Param();
			env.SetEnvParam(sym, new Mechanism(ENC[i]), new X509Cert[] { certs[i] },
					new Mechanism[] { new Mechanism(ENV[i]) });
			PKCS7 opened = load(new PKCS7(session).genP7_Env(DATA, env), PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA);
			// The recipient is identified by its certificate and opens the envelope with the
			// matching private key.
			p7recCertKey[] rec = { new p7recCertKey(keys[i].getPrivateKey(), certs[i]) };
			assertArrayEquals(DATA, opened.verifyP7Env(rec, null));

			P7Param se = new P7Param();
			se.SetSignEnvParam(keys[i].getPrivateKey(), new Mechanism(SIGN[i]), new X509Cert[] { certs[i] }, null,
					null, null, sym, new Mechanism(ENC[i]), new Mechanism(ENV[i]));
			// Sign-and-envelope uses the same key pair and algorithm names as the separate steps
			// above, in one parameter object.
			PKCS7 signEnv = load(new PKCS7(session).genP7_SignEnv(DATA, new P7Param[] { se }),
					PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA);
			assertArrayEquals(DATA, signEnv.verifyP7SignEnv(rec, true, null));
		}
	}

	@Test
	public void envelopeStreamed() throws Exception {
		byte[] data = new byte[1000];
		new Random(1).nextBytes(data);
		P7Param env = new P7Param();
		env.SetEnvParam(session.generateKey(Mechanisms.SM4, 0), new Mechanism("SM4_ECB"), new X509Cert[] { certs[1] },
				new Mechanism[] { new Mechanism("SM2_RAW") });
		PKCS7 p7 = new PKCS7(session);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The init call writes the opening bytes and needs the total content length ahead of time.
		out.write(p7.genP7_Env_init(data.length, env));
		byte[] part = p7.genP7_Env_update(java.util.Arrays.copyOfRange(data, 0, 512));
		// update may return null, which means it has nothing to write yet.
		if (part != null) {
			out.write(part);
		}
		// final takes the last 488 bytes and writes what remains of the message.
		out.write(p7.genP7_Env_final(java.util.Arrays.copyOfRange(data, 512, data.length)));
		PKCS7 opened = load(out.toByteArray(), PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA);
		assertArrayEquals(data, opened.verifyP7Env(new p7recCertKey[] { new p7recCertKey(keys[1].getPrivateKey(), certs[1]) }, null));
	}

	@Test
	public void digestAndEncrypt() throws Exception {
		PKCS7 dig = load(new PKCS7(session).genP7_Dig(DATA, Mechanisms.SM3), PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA);
		assertArrayEquals(DATA, dig.GetP7Cnt().GetSource());
		// The digest inside the message must equal the session's SM3 digest of the same data.
		assertArrayEquals(session.digest(Mechanisms.SM3, DATA), dig.GetP7Cnt().GetdigInfo().getDigest());

		JKey key = session.generateKey(Mechanisms.SM4, 0);
		PKCS7 enc = load(new PKCS7(session).genP7_Enc(DATA, key, Mechanisms.SM4_ECB),
				PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA);
		// The same symmetric key opens the encrypted-data message.
		assertArrayEquals(DATA, enc.verifyP7Enc(null, key, null));
	}
}
