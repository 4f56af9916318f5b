/*
 * Makes a SHA-1 timestamp request over a short text and checks that the parsed request carries the
 * digest. TspResp answers it, signing with an RSA key whose self-signed certificate plays the
 * timestamp authority. The answer is then verified with and without a list of trusted
 * certificates, and parsed for its digest and signers. Finally the same key, now with an explicit
 * signature mechanism, signs a CmsTspResp over the data itself. That response is checked the same
 * way.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.asn1.cmp.PKIStatusInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7Test;

import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

/**
 * A timestamp request made with TspRequest, answered by TspResp with an RSA timestamp key, then
 * verified and parsed; the same key signs a CmsTspResp.
 */
public class TspRespTest {

	@Test
	public void requestAnsweredAndChecked() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
		X509Cert tsaCert = PKCS7Test.selfSigned(session, kp, "SHA1withRSAEncryption");

		byte[] data = "to be stamped".getBytes();
		byte[] req = new TspRequest(session, data, true, Mechanisms.SHA1).genReq();
		TspRequest parsed = new TspRequest(req);
		// The parsed request holds the SHA-1 digest of the data, not the data, so the expected
		// value is computed with the same session.
		assertArrayEquals(session.digest(Mechanisms.SHA1, data), parsed.getData());
		assertEquals("SHA1", parsed.getDigMech().getMechanismType());

		P7Param param = new P7Param();
		// No signature mechanism is given for the TSP answer; the CMS form below sets one
		// explicitly on the same parameter object.
		param.SetSignParam(kp.getPrivateKey(), null, new X509Cert[] { tsaCert }, null, null, null);
		Date time = new Date();
		// The answer carries the policy OID, serial 7 and the current time. It has status 0, which
		// RFC 3161 defines as granted, and one signer per P7Param given.
		byte[] resp = new TspResp(session).genResp(req, "1.2.156.1", BigInteger.valueOf(7), time, null,
				Boolean.FALSE, new PKIStatusInfo(0), null, null, new P7Param[] { param }, null);

		// With no trusted list, verification relies on what the response itself carries and
		// passes.
		assertTrue(new TspResp(session).verifyResp(resp, null));
		// with trusted certificates given, only those are used
		X509Cert other = PKCS7Test.selfSigned(session, session.generateKeyPair(Mechanisms.RSA, 1024), "SHA1withRSAEncryption");
		assertTrue(new TspResp(session).verifyResp(resp, new X509Cert[] { tsaCert }));
		// The other certificate has an unrelated key, so trusting only it must fail.
		assertFalse(new TspResp(session).verifyResp(resp, new X509Cert[] { other }));
		tspCMSRespInfo info = new TspResp(session).parserResp(resp);
		assertEquals("SHA1", info.getDigestMech().getMechanismType());
		// One P7Param was passed to genResp, so exactly one signer info is expected.
		assertEquals(1, info.getSingersInfo().length);

		// the CMS form: the source itself signed with the timestamp key
		param.SetSignParam(kp.getPrivateKey(), new Mechanism("SHA1withRSAEncryption"), new X509Cert[] { tsaCert },
				null, null, null);
		// Unlike the TSP answer, which covers a digest from the request, the CMS form signs the
		// source bytes directly.
		byte[] cms = new CmsTspResp(session).genResp(data, new P7Param[] { param }, null);
		assertTrue(new CmsTspResp(session).verifyResp(cms, null));
		// As with the TSP answer, a trusted list holding only the unrelated certificate must make
		// verification fail.
		assertFalse(new CmsTspResp(session).verifyResp(cms, new X509Cert[] { other }));
	}
}
