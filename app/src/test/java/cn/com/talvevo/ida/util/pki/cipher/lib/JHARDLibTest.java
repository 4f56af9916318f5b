/*
 * Tests the hardware library end to end through JCrypto. A software session and a device session
 * are opened once for the class. Each test compares the device with BouncyCastle or with the
 * software session, covering signatures, ciphers (in one shot, in parts and over streams),
 * digests, keys stored by index on the device, and certificate objects. Device failures are
 * checked through the error code of the exception returned by getHistory, not through the outer
 * PKIException.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware device JSJY05B_LIB on the SessionDll stand-in (stubs), reached as callers do:
 * JCrypto.initialize with the stand-in's pkitool.ini, openSession, Session.
 */
public class JHARDLibTest {

	/**
	 * The same configuration name goes to initialize and to openSession.
	 */
	private static final String CFG = "SESSIONDLL";

	private static final byte[] DATA = "Example公司测试 data for the device".getBytes();

	private static Session hard;

	private static Session soft;

	@BeforeClass
	public static void openSessions() throws PKIException {
		// The software session is opened first and serves as the reference. Its initialize needs
		// no configuration property.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		soft = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		// As in the card test, the property is set only for initialize and is cleared even if that
		// call fails.
		System.setProperty("PKIToolConfig", "../stubs/pkitool.ini");
		try {
			JCrypto.getInstance().initialize(JCrypto.JSJY05B_LIB, CFG);
		} finally {
			System.clearProperty("PKIToolConfig");
		}
		hard = JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB, CFG);
	}

	@Test
	public void keyPairsSignOnTheDeviceAndVerifyInPlainBouncyCastle() throws Exception {
		JKeyPair rsa = hard.generateKeyPair(Mechanisms.RSA, 1024);
		byte[] sig = hard.sign(Mechanisms.SHA256_RSA, rsa.getPrivateKey(), DATA);
		assertTrue(verifyRsa("SHA256withRSA", rsa.getPublicKey(), DATA, sig));
		assertFalse(verifyRsa("SHA256withRSA", rsa.getPublicKey(), changed(DATA), sig));
		assertTrue(hard.verifySign(Mechanisms.SHA256_RSA, rsa.getPublicKey(), DATA, sig));

		// The SM2 signature is checked three ways: by BouncyCastle's SM2Signer, by the software
		// session, and below by the device itself.
		JKeyPair sm2 = hard.generateKeyPair(Mechanisms.SM2, 256);
		sig = hard.sign(Mechanisms.SM3_SM2, sm2.getPrivateKey(), DATA);
		assertTrue(verifySm2(sm2.getPublicKey(), DATA, sig));
		assertFalse(verifySm2(sm2.getPublicKey(), changed(DATA), sig));
		assertTrue(soft.verifySign(Mechanisms.SM3_SM2, sm2.getPublicKey(), DATA, sig));
		// For a bad SM2 signature, the device's byte-array verifySign throws, with code "192" on
		// the history exception. The stream form below returns false instead.
		try {
			hard.verifySign(Mechanisms.SM3_SM2, sm2.getPublicKey(), changed(DATA), sig);
			fail("a changed byte verified");
		} catch (PKIException e) {
			assertEquals("192", ((PKIException) e.getHistory()).getErrCode());
		}

		// The handle from SignInit carries state across the SignUpdate calls. Splitting DATA at
		// byte 5 must still give a signature valid over the whole of DATA.
		JHandle h = hard.SignInit(Mechanisms.SM3_SM2, sm2.getPrivateKey());
		hard.SignUpdate(h, Arrays.copyOfRange(DATA, 0, 5));
		hard.SignUpdate(h, Arrays.copyOfRange(DATA, 5, DATA.length));
		sig = hard.SignFinal(h);
		assertTrue(verifySm2(sm2.getPublicKey(), DATA, sig));
		assertTrue(hard.verifySign(Mechanisms.SM3_SM2, sm2.getPublicKey(), new ByteArrayInputStream(DATA), sig));
		assertFalse(hard.verifySign(Mechanisms.SM3_SM2, sm2.getPublicKey(),
				new ByteArrayInputStream(changed(DATA)), sig));
	}

	@Test
	public void encryptAndDecryptRoundTrip() throws PKIException {
		JKeyPair rsa = hard.generateKeyPair(Mechanisms.RSA, 1024);
		JKeyPair sm2 = hard.generateKeyPair(Mechanisms.SM2, 256);
		JKey sm4 = hard.generateKey(Mechanisms.SM4, 128);
		// Each row holds the mechanism, the encryption key and the decryption key. A null third
		// entry means the same symmetric key decrypts.
		Object[][] cases = { { Mechanisms.RSA_PKCS, rsa.getPublicKey(), rsa.getPrivateKey() },
				{ Mechanisms.SM2_RAW, sm2.getPublicKey(), sm2.getPrivateKey() },
				{ Mechanisms.SM4_ECB, sm4, sm4 }, { cbc("SM4_CBC", 16), sm4, sm4 },
				{ cbc("DESede/CBC/PKCS7Padding", 8), hard.generateKey(Mechanisms.DES3_KEY, 192), null },
				{ Mechanisms.AES_ECB, hard.generateKey(Mechanisms.AES_KEY, 128), null } };
		for (Object[] c : cases) {
			Mechanism mech = (Mechanism) c[0];
			JKey dec = c[2] == null ? (JKey) c[1] : (JKey) c[2];
			byte[] cipher = hard.encrypt(mech, (JKey) c[1], DATA);
			// A rough check that encryption happened: the ASCII word taken from DATA must not
			// appear in the ciphertext.
			assertFalse(mech.toString(), new String(cipher).contains("Example"));
			assertArrayEquals(mech.toString(), DATA, hard.decrypt(mech, dec, cipher));
		}
		// the device's SM2 ciphertext is the software device's form
		assertArrayEquals(DATA, soft.decrypt(Mechanisms.SM2_RAW, sm2.getPrivateKey(),
				hard.encrypt(Mechanisms.SM2_RAW, sm2.getPublicKey(), DATA)));

		// The split falls at 16 bytes, one whole SM4 block. The Update and Final outputs joined
		// together must equal a one-shot encryption, which works because cbc() gives every call an
		// equal IV.
		Mechanism mech = cbc("SM4_CBC", 16);
		JHandle h = hard.encryptInit(mech, sm4);
		byte[] part = hard.encryptUpdate(h, mech, Arrays.copyOfRange(DATA, 0, 16));
		byte[] last = hard.encryptFinal(h, mech, Arrays.copyOfRange(DATA, 16, DATA.length));
		assertArrayEquals(hard.encrypt(mech, sm4, DATA), concat(part, last));

		for (int length : new int[] { 1000, 2048 }) { // a short last chunk, and whole chunks only
			byte[] data = new byte[length];
			// Seeding Random with the length makes the data the same on every run.
			new java.util.Random(length).nextBytes(data);
			ByteArrayOutputStream enc = new ByteArrayOutputStream();
			hard.encrypt(cbc("SM4_CBC", 16), sm4, new ByteArrayInputStream(data), enc);
			// Padding always adds 1 to 16 bytes. 1000 becomes 1000+16-8 = 1008, and 2048, a
			// multiple of 16, gains a full extra block to become 2064.
			assertEquals(length + 16 - length % 16, enc.size());
			ByteArrayOutputStream dec = new ByteArrayOutputStream();
			hard.decrypt(cbc("SM4_CBC", 16), sm4, new ByteArrayInputStream(enc.toByteArray()), dec);
			assertArrayEquals(data, dec.toByteArray());
		}
	}

	@Test
	public void digestsEqualTheSoftwareDevice() throws PKIException {
		Mechanism[] mechs = { Mechanisms.SM3, Mechanisms.SHA1, Mechanisms.SHA256, Mechanisms.MD5 };
		for (Mechanism mech : mechs) {
			assertArrayEquals(mech.toString(), soft.digest(mech, DATA), hard.digest(mech, DATA));
		}
		// A multi-part SM3 digest split at byte 7 must equal the one-shot software digest.
		JHandle h = hard.DigestInit(Mechanisms.SM3);
		hard.DigestUpdate(h, Arrays.copyOfRange(DATA, 0, 7));
		hard.DigestUpdate(h, Arrays.copyOfRange(DATA, 7, DATA.length));
		assertArrayEquals(soft.digest(Mechanisms.SM3, DATA), hard.DigestFinal(h));
		assertArrayEquals(soft.digest(Mechanisms.SHA1, DATA),
				hard.digest(Mechanisms.SHA1, new ByteArrayInputStream(DATA)));
		// Only the length of the random output is checked.
		assertEquals(24, hard.generateRandom(Mechanisms.RANDOM, 24).length);
	}

	@Test
	public void keysHeldByIdSignAndUnknownIdsAnswerTheDeviceError() throws Exception {
		JKeyPair rsa = hard.generateKeyPair(Mechanisms.RSA, 1024);
		// Stores the generated RSA pair on the device at index 3.
		assertTrue(hard.updateKeyPair(Mechanisms.RSA, rsa.getPublicKey(), rsa.getPrivateKey(), 3));
		// Generating with a non-exportable attribute for index 3 returns a reference to the stored
		// key rather than new key material. Its key bytes are null, yet its signature verifies
		// with the original public key.
		JKey held = hard.generateKeyPair(held("RSA", 3, 1), 0).getPrivateKey();
		assertNull(held.getKey());
		byte[] sig = hard.sign(Mechanisms.SHA1_RSA, held, DATA);
		assertTrue(verifyRsa("SHA1withRSA", rsa.getPublicKey(), DATA, sig));

		// an SM2 encryption pair enveloped to a recipient key (key wrap), imported at position 5
		JKeyPair recipient = hard.generateKeyPair(Mechanisms.SM2, 256);
		JKeyPair enc = soft.generateKeyPair(Mechanisms.SM2, 256);
		// The test reads the envelope's element 3 as a bit string holding the encrypted private
		// key, and element 1 as the encrypted symmetric key.
		ASN1Sequence env = ASN1Sequence.getInstance(hard.WrapPriKey(recipient.getPublicKey(), null,
				Mechanisms.SM2_RAW, new Mechanism("SM4_ECB"), enc.getPrivateKey()));
		byte[] encedPrvKey = DERBitString.getInstance(env.getObjectAt(3)).getBytes();
		byte[] encedSysKey = env.getObjectAt(1).toASN1Primitive().getEncoded();
		// The cast is needed because updateKeyPairEx is called on JHARDLib, not on Session. The
		// signature check below shows that index 5 then holds enc's private key.
		assertTrue(((JHARDLib) hard).updateKeyPairEx(enc.getPublicKey(), encedPrvKey, "SM2_Private",
				Mechanisms.SM2_RAW, encedSysKey, new Mechanism("SM4_ECB"), recipient.getPrivateKey(), 5, false));
		held = hard.generateKeyPair(held("SM2", 5, 0), 0).getPrivateKey();
		assertTrue(verifySm2(enc.getPublicKey(), DATA, hard.sign(Mechanisms.SM3_SM2, held, DATA)));

		// After DestroyKeyPair, using index 3 gives device code "5377". A key id that was never
		// stored gives "96".
		assertTrue(hard.DestroyKeyPair(held("RSA", 3, 1)));
		assertDeviceError("5377", () -> hard.generateKeyPair(held("RSA", 3, 1), 0));
		assertDeviceError("96", () -> hard.sign(Mechanisms.SHA1_RSA, new JKey("RSA_PrivateID", 999999L), DATA));
	}

	@Test
	public void certificateObjectsAreBoundToAKeyId() throws PKIException {
		byte[] cert = "a certificate".getBytes();
		// Binds the certificate bytes to the key id "key7" and reads them back by that id.
		assertTrue(hard.createCertObject("CN=test".getBytes(), cert, "key7".getBytes()));
		assertArrayEquals(cert, hard.getCertObject("key7".getBytes()));
		assertTrue(hard.destroyCertObject(null, "key7".getBytes()));
		// Destroying the same object a second time returns false rather than throwing.
		assertFalse(hard.destroyCertObject(null, "key7".getBytes()));
	}

	/**
	 * Lets assertDeviceError take a lambda that throws the checked PKIException, which the
	 * java.util.function types cannot do.
	 */
	private interface DeviceCall {
		Object call() throws PKIException;
	}

	/**
	 * Passes only when the call throws a PKIException whose history is itself a PKIException
	 * carrying the given code. If the history is null or of another type, the test ends with an
	 * exception rather than a failed assertion.
	 */
	private static void assertDeviceError(String code, DeviceCall call) {
		try {
			call.call();
			fail("no device error " + code);
		} catch (PKIException e) {
			assertEquals(code, ((PKIException) e.getHistory()).getErrCode());
		}
	}

	/**
	 * Builds a mechanism that refers to a key already on the device: not exportable, at index
	 * keyNum, with the isSign flag. The tests use 1 for the RSA key at index 3 and 0 for the SM2
	 * key at index 5.
	 */
	private static Mechanism held(String type, int keyNum, int isSign) {
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setIsExport(false);
		attr.setKeyNum(keyNum);
		attr.setIsSign(isSign);
		return new Mechanism(type, attr);
	}

	private static boolean verifyRsa(String alg, JKey pub, byte[] data, byte[] sig) throws Exception {
		Signature s = Signature.getInstance(alg, "BC");
		s.initVerify(KeyFactory.getInstance("RSA", "BC").generatePublic(new X509EncodedKeySpec(pub.getKey())));
		s.update(data);
		return s.verify(sig);
	}

	/**
	 * Verifies on the sm2p256v1 curve with BouncyCastle's SM2Signer and its default user id.
	 * hardKey2SoftPubKey turns the device key into a point encoding that decodePoint accepts.
	 */
	private static boolean verifySm2(JKey pub, byte[] data, byte[] sig) throws Exception {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		SM2Signer bc = new SM2Signer();
		bc.init(false, new ECPublicKeyParameters(x9.getCurve().decodePoint(Util.hardKey2SoftPubKey(pub)),
				new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN())));
		bc.update(data, 0, data.length);
		return bc.verifySignature(sig);
	}

	/**
	 * Flips the lowest bit of byte 3 in a copy, so the input needs at least four bytes.
	 */
	private static byte[] changed(byte[] data) {
		byte[] c = data.clone();
		c[3] ^= 1;
		return c;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Each call makes a new IV array of ivLength bytes. Separate calls therefore carry equal IVs,
	 * which the comparisons of ciphertexts rely on.
	 */
	private static Mechanism cbc(String name, int ivLength) {
		CBCParam param = new CBCParam();
		param.setIv(new byte[ivLength]);
		return new Mechanism(name, param);
	}
}
