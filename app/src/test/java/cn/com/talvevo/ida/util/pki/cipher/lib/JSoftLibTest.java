/*
 * Runs the software device JSOFT_LIB the way callers do: a static setup initializes the device
 * once and opens one Session that every test shares. Each test then makes its own keys on that
 * session and checks signing, encryption, digests, MAC, PBE, key wrapping, error codes and the
 * class's main. Several tests cross-check results against Bouncy Castle or the JDK by decoding the
 * library's key bytes and ciphertext layouts directly. The cbc helper builds a new Mechanism for
 * every use, and assertRsaOver2048BitsIsPkcs1 takes its Session as an argument, so it can run on
 * any session.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The software device JSOFT_LIB, reached as callers do: JCrypto.initialize, openSession, Session.
 */
public class JSoftLibTest {

	/**
	 * Mixes ASCII with multibyte characters; getBytes() uses the platform charset, but every round
	 * trip compares bytes with bytes, and the leading "Example" is plain ASCII under common
	 * charsets, which the check at 143 relies on.
	 */
	private static final byte[] DATA = "Example公司测试 data for the toolkit".getBytes();

	/**
	 * The 16-byte SM2 user identity given to Bouncy Castle's SM2Signer; the cross-checks in
	 * sm2InteroperatesWithBouncyCastle pass only if the library's SM3_SM2 hashes the same
	 * identity.
	 */
	private static final byte[] USER_ID = "1234567812345678".getBytes();

	/**
	 * Shared by all tests; keys are made per test, so no test depends on another's keys.
	 */
	private static Session session;

	/**
	 * initialize must come before openSession; openSession on a device that was never initialized
	 * fails with code 8102, as unknownMechanismsAndWrongKeyTypesAreRefused shows.
	 */
	@BeforeClass
	public static void openSession() throws PKIException {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	@Test
	public void keyPairsOfEachKindSignAndVerify() throws PKIException {
		// Each row holds the key-pair mechanism, the key size in bits and the signature mechanism;
		// the last row reuses RSA for raw PKCS#1 signing.
		Object[][] cases = { { Mechanisms.RSA, 1024, Mechanisms.SHA256_RSA },
				{ Mechanisms.DSA, 1024, Mechanisms.SHA1_DSA },
				{ Mechanisms.ECDSA, 256, Mechanisms.SHA256_EC_DSA },
				{ Mechanisms.SM2, 256, Mechanisms.SM3_SM2 },
				{ Mechanisms.RSA, 1024, Mechanisms.RSA_PKCS } };
		for (Object[] c : cases) {
			JKeyPair kp = session.generateKeyPair((Mechanism) c[0], (Integer) c[1]);
			Mechanism mech = (Mechanism) c[2];
			byte[] sig = session.sign(mech, kp.getPrivateKey(), DATA);
			assertTrue(mech.toString(), session.verifySign(mech, kp.getPublicKey(), DATA, sig));
			// The change is made on a copy, so DATA stays intact for later rows and tests;
			// flipping the low bit of byte 3 turns 'm' into 'l'.
			byte[] changed = DATA.clone();
			changed[3] ^= 1;
			assertFalse(mech.toString(), session.verifySign(mech, kp.getPublicKey(), changed, sig));
			if (mech == Mechanisms.RSA_PKCS) {
				continue; // raw RSA: only the one-shot form, and a bad block throws
			}
			// Each stream form gets its own ByteArrayInputStream, because reading a stream uses it
			// up.
			assertTrue(mech.toString(), session.verifySign(mech, kp.getPublicKey(),
					new ByteArrayInputStream(DATA), session.sign(mech, kp.getPrivateKey(),
							new ByteArrayInputStream(DATA))));
			// Changes the last byte of the signature in place; sig is not used again, so the
			// one-shot verify must now fail.
			sig[sig.length - 1] ^= 1;
			assertFalse(mech.toString(), session.verifySign(mech, kp.getPublicKey(), DATA, sig));
		}
	}

	@Test
	public void sm2InteroperatesWithBouncyCastle() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.SM2, 256);
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters dp = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		// Util turns the library's public key into the point encoding that decodePoint accepts,
		// and its private key into the scalar as a BigInteger that ECPrivateKeyParameters needs.
		ECPublicKeyParameters pub = new ECPublicKeyParameters(
				x9.getCurve().decodePoint(Util.hardKey2SoftPubKey(kp.getPublicKey())), dp);
		ECPrivateKeyParameters prv = new ECPrivateKeyParameters(
				Util.hardKey2SoftPrivKey(kp.getPrivateKey()), dp);

		SM2Signer bc = new SM2Signer();
		// init(false, ...) puts the signer in verify mode; the data must go through update before
		// verifySignature.
		bc.init(false, new ParametersWithID(pub, USER_ID));
		byte[] ours = session.sign(Mechanisms.SM3_SM2, kp.getPrivateKey(), DATA);
		bc.update(DATA, 0, DATA.length);
		assertTrue(bc.verifySignature(ours));

		// The same signer object is reused in sign mode; init starts it over, so the earlier
		// update does not carry into this signature.
		bc.init(true, new ParametersWithID(prv, USER_ID));
		bc.update(DATA, 0, DATA.length);
		byte[] theirs = bc.generateSignature();
		assertTrue(session.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), DATA, theirs));

		// SM2 ciphertext: DER (x, y, C3, C2) here, raw 04||x||y||C3||C2 for BC, which checks C3
		ASN1Sequence enc = ASN1Sequence.getInstance(session.encrypt(Mechanisms.SM2_RAW, kp.getPublicKey(), DATA));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// createPoint rebuilds C1 from x and y, and getEncoded(false) gives the uncompressed
		// 04||x||y form, which is 65 bytes on this 256-bit curve.
		raw.write(x9.getCurve().createPoint(ASN1Integer.getInstance(enc.getObjectAt(0)).getValue(),
				ASN1Integer.getInstance(enc.getObjectAt(1)).getValue()).getEncoded(false));
		raw.write(ASN1OctetString.getInstance(enc.getObjectAt(2)).getOctets());
		raw.write(ASN1OctetString.getInstance(enc.getObjectAt(3)).getOctets());
		// SM2Engine reads C1C2C3 by default; C1C3C2 matches the order written above, and a wrong
		// order would fail BC's C3 check.
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		engine.init(false, prv);
		assertArrayEquals(DATA, engine.processBlock(raw.toByteArray(), 0, raw.size()));
	}

	@Test
	public void encryptAndDecryptRoundTripForEachCipherFamily() throws PKIException {
		JKeyPair rsa = session.generateKeyPair(Mechanisms.RSA, 1024);
		JKeyPair sm2 = session.generateKeyPair(Mechanisms.SM2, 256);
		// Each row holds the mechanism, the encrypting key and the decrypting key; null marks a
		// symmetric key that decrypts with itself.
		Object[][] cases = {
				{ Mechanisms.RSA_PKCS, rsa.getPublicKey(), rsa.getPrivateKey() },
				{ Mechanisms.RSA_OAEP_SHA256_MGF1PADDING, rsa.getPublicKey(), rsa.getPrivateKey() },
				{ Mechanisms.SM2_RAW, sm2.getPublicKey(), sm2.getPrivateKey() },
				{ Mechanisms.SM4_ECB, session.generateKey(Mechanisms.SM4, 128), null },
				{ cbc("SM4_CBC", 16), session.generateKey(Mechanisms.SM4, 128), null },
				{ cbc("DES/CBC/PKCS7Padding", 8), session.generateKey(Mechanisms.DES_KEY, 64), null },
				{ Mechanisms.DES3_ECB, session.generateKey(Mechanisms.DES3_KEY, 192), null },
				{ cbc("AES/CBC/PKCS7Padding", 16), session.generateKey(Mechanisms.AES_KEY, 128), null } };
		for (Object[] c : cases) {
			Mechanism mech = (Mechanism) c[0];
			JKey enc = (JKey) c[1];
			JKey dec = c[2] == null ? enc : (JKey) c[2];
			byte[] cipher = session.encrypt(mech, enc, DATA);
			// A coarse check that the ASCII prefix of the plaintext does not show through in the
			// ciphertext.
			assertFalse(mech.toString(), new String(cipher).contains("Example"));
			assertArrayEquals(mech.toString(), DATA, session.decrypt(mech, dec, cipher));
		}
		// SM2 with another private key: C3 does not match, so no plaintext comes back
		try {
			// A newly generated pair supplies the wrong private key; fail() throws an
			// AssertionError, which this catch does not take, so the test fails if decrypt
			// returns.
			session.decrypt(Mechanisms.SM2_RAW, session.generateKeyPair(Mechanisms.SM2, 256).getPrivateKey(),
					session.encrypt(Mechanisms.SM2_RAW, sm2.getPublicKey(), DATA));
			fail();
		} catch (PKIException expected) {
		}
	}

	@Test
	public void rsaKeysOver2048BitsArePkcs1PaddedAsInBouncyCastle() throws Exception {
		assertRsaOver2048BitsIsPkcs1(session);
	}

	/** Over 2048 bits the library pads itself: its ciphertext opens in BC and BC's in it, a leading zero kept. */
	static void assertRsaOver2048BitsIsPkcs1(Session s) throws Exception {
		// 3072 bits puts the key above the 2048-bit limit named in the comment on the method.
		JKeyPair kp = s.generateKeyPair(Mechanisms.RSA, 3072);
		// The plaintext begins with a zero byte; a decoder that read the block as a number would
		// drop it, and assertArrayEquals would see one byte too few.
		byte[] data = ("\0" + new String(DATA)).getBytes();
		KeyFactory kf = KeyFactory.getInstance("RSA", "BC");
		Cipher bc = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
		// The library's private key bytes are read as PKCS#8 here, and its public key bytes as
		// X.509 SubjectPublicKeyInfo at 168, so these are the encodings JKey holds for RSA.
		bc.init(Cipher.DECRYPT_MODE, kf.generatePrivate(new PKCS8EncodedKeySpec(kp.getPrivateKey().getKey())));
		// The library encrypts and BC decrypts; the next two lines run the opposite direction.
		assertArrayEquals(data, bc.doFinal(s.encrypt(Mechanisms.RSA_PKCS, kp.getPublicKey(), data)));
		bc.init(Cipher.ENCRYPT_MODE, kf.generatePublic(new X509EncodedKeySpec(kp.getPublicKey().getKey())));
		assertArrayEquals(data, s.decrypt(Mechanisms.RSA_PKCS, kp.getPrivateKey(), bc.doFinal(data)));
	}

	@Test
	public void streamingEncryptionEqualsOneShot() throws PKIException {
		// 100 bytes is not a multiple of 8 or 16, so padding adds a short final block; for DESede
		// with PKCS7Padding 4 bytes of padding give 104 bytes.
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		Object[][] cases = { { "SM4_CBC", session.generateKey(Mechanisms.SM4, 128), 16 },
				{ "DESede/CBC/PKCS7Padding", session.generateKey(Mechanisms.DES3_KEY, 192), 8 } };
		for (Object[] c : cases) {
			JKey key = (JKey) c[1];
			int block = (Integer) c[2];
			byte[] oneShot = session.encrypt(cbc((String) c[0], block), key, data);

			// The streamed run gets its own Mechanism and CBCParam with an IV of equal value,
			// which the one-shot and streamed outputs need in order to match.
			Mechanism mech = cbc((String) c[0], block);
			JHandle h = session.encryptInit(mech, key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The first 32 bytes go through update and the remaining 68 through final on the same
			// handle; 32 is a whole number of blocks for both ciphers.
			byte[] part = session.encryptUpdate(h, mech, java.util.Arrays.copyOfRange(data, 0, 32));
			out.write(part, 0, part.length);
			byte[] last = session.encryptFinal(h, mech, java.util.Arrays.copyOfRange(data, 32, 100));
			out.write(last, 0, last.length);
			assertArrayEquals((String) c[0], oneShot, out.toByteArray());

			mech = cbc((String) c[0], block);
			h = session.decryptInit(mech, key);
			out.reset();
			// The split at 48 is also block-aligned; final receives the rest of the ciphertext,
			// padding included, and the padding is removed there.
			part = session.decryptUpdate(h, mech, java.util.Arrays.copyOfRange(oneShot, 0, 48));
			out.write(part, 0, part.length);
			last = session.decryptFinal(h, mech, java.util.Arrays.copyOfRange(oneShot, 48, oneShot.length));
			out.write(last, 0, last.length);
			assertArrayEquals((String) c[0], data, out.toByteArray());
		}
	}

	@Test
	public void streamToStreamSm4RoundTripsOverSeveralChunks() throws PKIException {
		byte[] data = new byte[3000];
		// Seed 1 makes the 3000 bytes the same on every run; the size is meant to send the stream
		// forms through several chunks.
		new java.util.Random(1).nextBytes(data);
		JKey key = session.generateKey(Mechanisms.SM4, 128);
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		session.encrypt(cbc("SM4_CBC", 16), key, new ByteArrayInputStream(data), enc);
		ByteArrayOutputStream dec = new ByteArrayOutputStream();
		// Decryption needs the same IV, so cbc builds another Mechanism with the same IV length.
		session.decrypt(cbc("SM4_CBC", 16), key, new ByteArrayInputStream(enc.toByteArray()), dec);
		assertArrayEquals(data, dec.toByteArray());

		JKeyPair sm2 = session.generateKeyPair(Mechanisms.SM2, 256);
		enc.reset();
		// SM2_RAW also encrypts stream to stream here, so the whole 3000 bytes must come back.
		session.encrypt(Mechanisms.SM2_RAW, sm2.getPublicKey(), new ByteArrayInputStream(data), enc);
		dec.reset();
		session.decrypt(Mechanisms.SM2_RAW, sm2.getPrivateKey(), new ByteArrayInputStream(enc.toByteArray()), dec);
		assertArrayEquals(data, dec.toByteArray());
	}

	@Test
	public void digestsAndSm4MatchKnownVectors() throws PKIException {
		byte[] abc = "abc".getBytes();
		// The digests of "abc" are compared with known vectors, written as lowercase hex.
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				new String(Hex.encode(session.digest(Mechanisms.SM3, abc))));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				new String(Hex.encode(session.digest(Mechanisms.SHA1, abc))));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				new String(Hex.encode(session.digest(Mechanisms.SHA256, abc))));

		Mechanism sm4 = new Mechanism("SM4_ECB");
		// With padding off, the 16-byte input becomes exactly one 16-byte block; with padding on,
		// the output would be 32 bytes and would not match the 32-hex-digit vector.
		sm4.setPad(false);
		byte[] k = Hex.decode("0123456789abcdeffedcba9876543210");
		// The key bytes also serve as the plaintext for this vector.
		assertEquals("681edf34d206965e86b3e94f536e4246",
				new String(Hex.encode(session.encrypt(sm4, new JKey("SM4", k), k))));

		// Feeding "a" and then "bc" on one handle must give the same digest as the one-shot digest
		// of "abc".
		JHandle h = session.DigestInit(Mechanisms.SM3);
		session.DigestUpdate(h, "a".getBytes());
		session.DigestUpdate(h, "bc".getBytes());
		assertArrayEquals(session.digest(Mechanisms.SM3, abc), session.DigestFinal(h));
	}

	@Test
	public void streamingSignatureEqualsOneShotForSm2() throws PKIException {
		JKeyPair kp = session.generateKeyPair(Mechanisms.SM2, 256);
		JHandle h = session.SignInit(Mechanisms.SM3_SM2, kp.getPrivateKey());
		// The data is split after 5 bytes; SM2 signatures use a random per-signature value, so the
		// result is checked by verifying it, not by comparing bytes.
		session.SignUpdate(h, java.util.Arrays.copyOfRange(DATA, 0, 5));
		session.SignUpdate(h, java.util.Arrays.copyOfRange(DATA, 5, DATA.length));
		byte[] sig = session.SignFinal(h);
		assertTrue(session.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), DATA, sig));

		// Streaming verification is checked against a new one-shot signature of the same data.
		h = session.VerifyInit(Mechanisms.SM3_SM2, kp.getPublicKey());
		session.VerifyUpdate(h, DATA);
		assertTrue(session.VerifyFinal(h, session.sign(Mechanisms.SM3_SM2, kp.getPrivateKey(), DATA)));

		// raw RSA PKCS#1: the stream forms take the mechanism the byte forms take
		JKeyPair rsa = session.generateKeyPair(Mechanisms.RSA, 1024);
		// The stream form of raw RSA signing must give a signature that both the byte form and the
		// stream form of verify accept.
		sig = session.sign(Mechanisms.RSA_PKCS, rsa.getPrivateKey(), new ByteArrayInputStream(DATA));
		assertTrue(session.verifySign(Mechanisms.RSA_PKCS, rsa.getPublicKey(), DATA, sig));
		assertTrue(session.verifySign(Mechanisms.RSA_PKCS, rsa.getPublicKey(), new ByteArrayInputStream(DATA), sig));
	}

	@Test
	public void pbeKeyEncryptsUnderItsPasswordAndSalt() throws PKIException {
		JKey key = session.generatePBEKey(Mechanisms.PBE_3KEY, "HELLO".toCharArray());
		// A default PBEParam; the same mech object is reused for encrypt, decrypt and the
		// comparison with the other password.
		Mechanism mech = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());
		byte[] cipher = session.encrypt(mech, key, DATA);
		assertArrayEquals(DATA, session.decrypt(mech, key, cipher));

		JKey other = session.generatePBEKey(Mechanisms.PBE_3KEY, "HELLO!".toCharArray());
		// Only the password differs, so the ciphertexts must differ.
		assertFalse(java.util.Arrays.equals(cipher, session.encrypt(mech, other, DATA)));
		PBEParam salted = new PBEParam();
		// A salt set on a new PBEParam changes the ciphertext under the same key.
		salted.setSalt("saltsalt".getBytes());
		assertFalse(java.util.Arrays.equals(cipher,
				session.encrypt(new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", salted), key, DATA)));
	}

	@Test
	public void macVerifiesOnlyItsData() throws PKIException {
		// The 16 ASCII bytes are used directly as the HMAC key.
		JKey key = new JKey("HMac-SHA1", "0123456789abcdef".getBytes());
		byte[] mac = session.mac(Mechanisms.HMAC_SHA1, key, DATA);
		assertTrue(session.verifyMac(Mechanisms.HMAC_SHA1, key, DATA, mac));
		assertFalse(session.verifyMac(Mechanisms.HMAC_SHA1, key, "other".getBytes(), mac));
		// RANDOM must return exactly the requested 20 bytes.
		assertEquals(20, session.generateRandom(Mechanisms.RANDOM, 20).length);
	}

	@Test
	public void wrappedKeysUnwrapWithTheRecipientKey() throws Exception {
		JKeyPair rsa = session.generateKeyPair(Mechanisms.RSA, 1024);
		Mechanism sysMech = cbc("DESede/CBC/PKCS7Padding", 8);
		// The result holds the data encrypted under a generated DESede key with sysMech at index
		// 0, and at index 1 that key encrypted with RSA_PKCS to the public key; the raw List needs
		// casts to byte[].
		List ls = session.WrapKeyEnc(rsa.getPublicKey(), null, Mechanisms.RSA_PKCS, sysMech, DATA);
		JKey sysKey = new JKey("DESede",
				session.decrypt(Mechanisms.RSA_PKCS, rsa.getPrivateKey(), (byte[]) ls.get(1)));
		assertArrayEquals(DATA, session.decrypt(sysMech, sysKey, (byte[]) ls.get(0)));

		JKeyPair recipient = session.generateKeyPair(Mechanisms.SM2, 256);
		JKeyPair wrapped = session.generateKeyPair(Mechanisms.SM2, 256);
		// The result is a DER SEQUENCE: item 1 is the SM2 ciphertext of an SM4 key, and item 3 is
		// a BIT STRING holding the wrapped private key under SM4_ECB.
		byte[] env = session.WrapPriKey(recipient.getPublicKey(), null, Mechanisms.SM2_RAW,
				new Mechanism("SM4_ECB"), wrapped.getPrivateKey());
		ASN1Sequence seq = ASN1Sequence.getInstance(env);
		JKey sm4 = new JKey("SM4", session.decrypt(Mechanisms.SM2_RAW, recipient.getPrivateKey(),
				seq.getObjectAt(1).toASN1Primitive().getEncoded()));
		// Decryption turns padding off, so the wrapped block comes back whole.
		Mechanism noPad = new Mechanism("SM4_ECB");
		noPad.setPad(false);
		byte[] prv = session.decrypt(noPad, sm4, DERBitString.getInstance(seq.getObjectAt(3)).getBytes());
		// Bytes 32 to 64 of the unwrapped block must equal the private scalar, read as an unsigned
		// big-endian number.
		assertEquals(Util.hardKey2SoftPrivKey(wrapped.getPrivateKey()),
				new BigInteger(1, java.util.Arrays.copyOfRange(prv, 32, 64)));
	}

	@Test
	public void unknownMechanismsAndWrongKeyTypesAreRefused() {
		try {
			session.digest(new Mechanism("NOSUCHDIGEST"), DATA);
			fail("unknown digest accepted");
		} catch (PKIException e) {
			// Each refusal is identified by the error code on the PKIException, not by its
			// message.
			assertEquals("8122", e.getErrCode());
		}
		try {
			// A 10-byte key typed RSA_Public must be refused for an SM2 mechanism, with code 8120.
			session.encrypt(Mechanisms.SM2_RAW, new JKey("RSA_Public", new byte[10]), DATA);
			fail("RSA key accepted for SM2");
		} catch (PKIException e) {
			assertEquals("8120", e.getErrCode());
		}
		try {
			// JSJY05B_LIB is never initialized in this class, so opening a session on it must
			// fail.
			JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB);
			fail("a device that was never initialised gave a session");
		} catch (PKIException e) {
			assertEquals("8102", e.getErrCode());
		}
	}

	@Test
	public void mainEncryptsAndDecryptsItsExample() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures main's output; the finally block puts System.out back even if main throws, so
		// later tests still print normally.
		System.setOut(new PrintStream(out));
		try {
			JSoftLib.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The captured text is also the failure message, so a failed run shows what main printed.
		assertTrue(out.toString(), out.toString().contains("Example公司测试"));
	}

	/**
	 * Each call makes a new CBCParam with a new IV array; callers pass the cipher's block size, 16
	 * for SM4 and AES and 8 for DES and DESede.
	 */
	private static Mechanism cbc(String name, int ivLength) {
		CBCParam param = new CBCParam();
		param.setIv(new byte[ivLength]);
		return new Mechanism(name, param);
	}
}
