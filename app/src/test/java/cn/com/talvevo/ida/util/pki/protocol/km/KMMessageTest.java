/*
 * Builds a key-service request in which a CA, named by directory name and serial 1, asks for a
 * 256-bit SM2 key for a user. It encodes the request to DER with Parser, decodes it into a new
 * KSRequest, and compares the fields on the decoded side. The checks follow the nested path
 * KSRequest, then ApplyKeyRequest, then AppUserInfo, down to the user's public key, which is
 * compared by its DER encoding.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

/**
 * A KM key-service request (apply for an SM2 key for a user) encodes and decodes back.
 */
public class KMMessageTest {

	@Test
	public void applyKeyRequestRoundTrip() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		// The user record holds id 5, the SubjectPublicKeyInfo of a fresh SM2 key, a validity
		// running from epoch 0 to one day later, the name "user", and two strings.
		AppUserInfo user = new AppUserInfo(new DERInteger(5),
				Parser.key2SPKI(session.generateKeyPair(Mechanisms.SM2, 256).getPublicKey()),
				new DERGeneralizedTime(new Date(0)), new DERGeneralizedTime(new Date(86400000L)),
				new DEROctetString("user".getBytes()), "ds-1", "more");
		AlgorithmIdentifier sm2 = new AlgorithmIdentifier(PKCSObjectIdentifiers.SM2);
		// The key algorithm and its length 256 come first, followed by SM2, SM4 and SM3
		// identifiers.
		ApplyKeyRequest apply = new ApplyKeyRequest(sm2, new DERInteger(256), sm2,
				new AlgorithmIdentifier(PKCSObjectIdentifiers.gm_SM4), new AlgorithmIdentifier(PKCSObjectIdentifiers.SM3),
				user);
		// The CA name holds an SM3 identifier, a directory name, a 32-byte array and serial 1,
		// which is checked after decoding.
		EntName ca = new EntName(new AlgorithmIdentifier(PKCSObjectIdentifiers.SM3),
				new GeneralName(GeneralName.directoryName, "CN=CA,C=CN"), new byte[32], BigInteger.ONE);
		KSRequest req = new KSRequest(ca, apply, new DERGeneralizedTime(new Date(0)), BigInteger.valueOf(9));

		// Round trip: the request is encoded to bytes and those bytes are parsed back into a
		// sequence.
		KSRequest back = new KSRequest((ASN1Sequence) Parser.writeBytes2DERObj(Parser.writeDERObj2Bytes(req)));
		assertEquals(BigInteger.valueOf(9), back.getTaskNo());
		assertEquals(BigInteger.ONE, back.getCaName().getSerialNumber());
		// The cast is part of the check, since the decoded content must come back as an
		// ApplyKeyRequest.
		ApplyKeyRequest applyBack = (ApplyKeyRequest) back.getRequestContent();
		assertEquals(KMProtocolRequest.APPLY_KEY_REQ, applyBack.getRequestType());
		assertEquals(256, applyBack.getAppKeyLen().getValue().intValue());
		AppUserInfo userBack = applyBack.getAppUserInfo();
		assertArrayEquals("user".getBytes(), userBack.getUserName().getOctets());
		assertEquals("ds-1", userBack.getDsCode());
		assertEquals("more", userBack.getExtendInfo());
		// The public keys are compared as DER bytes.
		assertArrayEquals(Parser.writeDERObj2Bytes(user.getUserPubKey()),
				Parser.writeDERObj2Bytes(userBack.getUserPubKey()));
	}
}
