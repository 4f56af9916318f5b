/*
 * Writes a Base64 PKCS#10 request signed with a fresh RSA key on a JSOFT_LIB session, loads it
 * into a second PKCS10, and checks that the subject and the public key bytes come back. It then
 * encodes a request-info structure of another layout, parses it back from DER and requires the
 * re-encoding to match byte for byte. The session is set up inside the test itself.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCACertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.cfca.CFCATempPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.junit.Test;

/**
 * A PKCS#10 request written and read back by PKCS10 (001) on the ASN.1 classes of asn1.pkcs.pkcs10.
 */
public class PKCS10Test {

	@Test
	public void requestRoundTripsInBase64() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
		byte[] p10 = new PKCS10(session).generateCertificationRequestData_B64("SHA1withRSAEncryption",
				"CN=user,O=Example,C=CN", kp.getPublicKey(), null, kp.getPrivateKey());
		PKCS10 read = new PKCS10(session);
		read.load(p10);
		assertEquals("CN=user,O=Example,C=CN", read.getSubject());
		// The raw key bytes are compared, so the loaded key must keep exactly the encoding it was
		// written with.
		assertArrayEquals(kp.getPublicKey().getKey(), read.getPubKey().getKey());

		// the CFCA variant, read back from its sequence, encodes as it was written
		CFCACertificationRequestInfo cfca = new CFCACertificationRequestInfo(new X509Name("CN=user,C=CN"),
				Parser.key2SPKI(kp.getPublicKey()), "111111", new CFCATempPublicKeyInfo(PKCSObjectIdentifiers.rsaEncryption,
						1, CFCATempPublicKeyInfo.KEY_TYPE_RSA, new byte[] { 1, 2, 3 }), null);
		byte[] der = Parser.writeDERObj2Bytes(cfca.getDERObject());
		// Encode, parse and encode again; any field lost or reordered in getInstance would change
		// these bytes.
		assertArrayEquals(der, Parser.writeDERObj2Bytes(
				CFCACertificationRequestInfo.getInstance(Parser.writeBytes2DERObj(der)).getDERObject()));
	}
}
