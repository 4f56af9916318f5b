/*
 * Builds a self-signed RSA certificate and key in a PKCS#12 file. BiddingDocDispose then signs a
 * document from that file, verifies the signature with the returned certificate, encrypts to the
 * certificate and decrypts with the file's key. A second test round-trips the document through
 * 3DES with a generated key, and through MyAes with a fixed 16-byte key.
 */
package cn.quarivel.bidding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.quarivel.alg.MyAes;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documents signed, verified, encrypted and decrypted with a key store; 3DES and AES round trips.
 */
public class BiddingDocDisposeTest {

	private static final byte[] DOC = "投标文件 bid document".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signVerifyEncryptDecryptWithAKeyStore() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		long now = System.currentTimeMillis();
		// Validity runs from 60000 ms before now to 86400000 ms after, a minute back to a day
		// ahead, so the certificate is in force when used.
		Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Name("CN=bidder"), BigInteger.ONE, new Date(now - 60000), new Date(now + 86400000L),
				new X500Name("CN=bidder"), kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA")
				.build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("bidder", kp.getPrivate(), "123456".toCharArray(), new Certificate[] { cert });
		File file = tmp.newFile("bidder.p12");
		FileOutputStream out = new FileOutputStream(file);
		ks.store(out, "123456".toCharArray());
		out.close();

		BiddingDocDispose doc = new BiddingDocDispose();
		SigData sig = doc.pubSig(file.getPath(), "123456", "PKCS12", DOC);
		// pubVsig answers 0 for the signed document and -1 when the content differs.
		assertEquals(0, doc.pubVsig(sig.getCert(), DOC, sig.getData()));
		assertEquals(-1, doc.pubVsig(sig.getCert(), "another document".getBytes(), sig.getData()));
		// Encryption needs only the certificate from the signing result; decryption opens the key
		// store file again with its password and type.
		assertArrayEquals(DOC, doc.pubDec(file.getPath(), "123456", "PKCS12", doc.pubEnc(sig.getCert(), DOC)));
	}

	@Test
	public void tripleDesAndAesRoundTrips() {
		BiddingDocDispose doc = new BiddingDocDispose();
		String key = doc.gen3DesKey();
		assertEquals(48, key.length());
		assertArrayEquals(DOC, doc.triDesDec(doc.triDesEnc(DOC, key), key));

		byte[] aesKey = "0123456789abcdef".getBytes();
		MyAes aes = new MyAes();
		assertArrayEquals(DOC, aes.decrypt(aes.encrypt(DOC, aesKey), aesKey));
	}
}
