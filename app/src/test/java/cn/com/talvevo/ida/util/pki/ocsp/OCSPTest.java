/*
 * Starts a local OCSP responder once for the class, issues two certificates from its CA and
 * revokes one. It then sends one request for three serials (good, revoked, and the arbitrary 7f)
 * and checks the signed basic response and each single answer. A second test sends bytes that are
 * not a request. All traffic runs over a raw socket with a length-prefixed Base64 frame.
 */
package cn.com.talvevo.ida.util.pki.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import com.ralvalor.stub.ocsp.OcspResponder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.URL;
import java.security.cert.X509Certificate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests built with OCSPReqGenerator and CertificateID on a JSOFT_LIB session, answered by the
 * OCSP responder stand-in, read with OCSPResp.
 */
public class OCSPTest {

	private static OcspResponder responder;

	private static Session session;

	@BeforeClass
	public static void start() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		responder = new OcspResponder(0);
		responder.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		responder.close();
	}

	@Test
	public void goodRevokedAndUnknownInOneSignedAnswer() throws Exception {
		X509Certificate good = responder.issue("CN=good,O=Stub");
		X509Certificate revoked = responder.issue("CN=revoked,O=Stub");
		responder.revoke(revoked.getSerialNumber());
		X509Cert ca = new X509Cert(responder.getCaCert().getEncoded());

		OCSPReqGenerator gen = new OCSPReqGenerator();
		// Serials are passed as hex strings through toString(16). The revoked one uses MD5, so the
		// test can check that the hash algorithm is echoed back.
		gen.addRequest(new CertificateID(CertificateID.HASH_SHA1, ca, good.getSerialNumber().toString(16), session));
		gen.addRequest(new CertificateID(CertificateID.HASH_MD5, ca, revoked.getSerialNumber().toString(16), session));
		gen.addRequest(new CertificateID(CertificateID.HASH_SHA1, ca, "7f", session));
		gen.setRequestorName("CN=client,O=Stub", OCSPReqGenerator.DN_TYPE_NAME);
		OCSPResp resp = new OCSPResp(exchange(gen.generateRequest().getEncoded()));

		// In OCSP, status 0 means successful.
		assertEquals(0, resp.getStatus());
		BasicOCSPResp basic = (BasicOCSPResp) resp.getResponseObject();
		// The response verifies with the certificate it carries, not with the CA key, so the
		// responder signs with a key of its own.
		assertTrue(basic.verify(basic.getCerts()[0].getPublicKey(), session));
		assertFalse(basic.verify(ca.getPublicKey(), session));
		assertTrue(basic.getResponseData().getResponderId().getIDByName().endsWith(responder.getUrl()));
		SingleResp[] answers = basic.getResponseData().getResponses();
		assertEquals(3, answers.length);
		// A good certificate comes back with a null status object, while revoked and unknown ones
		// have their own classes.
		assertNull(answers[0].getCertStatus());
		assertEquals(good.getSerialNumber(), answers[0].getCertID().getSerialNumber());
		assertTrue(answers[1].getCertStatus() instanceof RevokedStatus);
		assertEquals(CertificateID.HASH_MD5, answers[1].getCertID().getHashAlgOID());
		assertTrue(answers[2].getCertStatus() instanceof UnknownStatus);
	}

	@Test
	public void aMalformedRequestGetsAStatusWithoutResponse() throws Exception {
		OCSPResp resp = new OCSPResp(exchange("no request".getBytes()));
		// In OCSP, status 1 means a malformed request, and such a response carries no response
		// body.
		assertEquals(1, resp.getStatus());
		assertNull(resp.getResponseObject());
	}

	/** The ocsptoolkit's framing: a 4-byte length and Base64, both ways. */
	private static byte[] exchange(byte[] request) throws Exception {
		// The port comes from the responder's URL, while the host is always loopback.
		Socket s = new Socket("127.0.0.1", new URL(responder.getUrl()).getPort());
		try {
			byte[] b64 = Base64.encode(request);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			// The 4-byte big-endian length counts the Base64 bytes, not the raw request.
			out.writeInt(b64.length);
			out.write(b64);
			out.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] answer = new byte[in.readInt()];
			// readFully throws EOFException if the responder closes the socket before sending the
			// announced number of bytes.
			in.readFully(answer);
			return Base64.decode(answer);
		} finally {
			s.close();
		}
	}
}
