/*
 * Starts an OCSP responder once for the class and passes its URL to Ocsp through the
 * quarivel.ocspServerUrl system property. After the tests the property is cleared and the
 * responder closed. The test writes the responder's CA certificate to a file and issues two
 * certificates, revoking one. It then expects "0", "1" and "2" for good, revoked and unknown
 * serial 7f. It expects "0x000103" when the issuer file holds an unrelated CA.
 */
package cn.quarivel.cert;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralvalor.stub.ca.StubCa;
import com.ralvalor.stub.ocsp.OcspResponder;

/**
 * Certificate status through Ocsp, over the ocsptoolkit, from the OCSP responder stand-in.
 */
public class OcspTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This field is static so the class-level start and stop methods can share one responder
	 * across tests.
	 */
	private static OcspResponder responder;

	@BeforeClass
	public static void start() throws Exception {
		responder = new OcspResponder(0);
		responder.start();
		System.setProperty("quarivel.ocspServerUrl", responder.getUrl());
	}

	@AfterClass
	public static void stop() throws Exception {
		System.clearProperty("quarivel.ocspServerUrl");
		responder.close();
	}

	@Test
	public void statusIsGoodRevokedOrUnknown() throws Exception {
		File caFile = tmp.newFile("ca.cer");
		// Ocsp takes the issuer as a file path, so the CA certificate is written in DER to the
		// temporary folder.
		Files.write(caFile.toPath(), responder.getCaCert().getEncoded());
		X509Certificate good = responder.issue("CN=good,O=Stub");
		X509Certificate revoked = responder.issue("CN=revoked,O=Stub");
		responder.revoke(revoked.getSerialNumber());

		Ocsp ocsp = new Ocsp();
		assertEquals("0", ocsp.ocsp(good, caFile.getPath()));
		assertEquals("1", ocsp.ocsp(revoked, caFile.getPath()));
		// A hex serial the responder never issued gives "2".
		assertEquals("2", ocsp.ocsp("7f", caFile.getPath()));

		// asked with another CA as issuer, the answer's signer is neither that CA nor issued by it
		File otherCa = tmp.newFile("other.cer");
		Files.write(otherCa.toPath(), new StubCa("RSA", new X500Name("CN=Other CA,O=Stub")).getCertificate().getEncoded());
		assertEquals("0x000103", ocsp.ocsp("7f", otherCa.getPath()));
	}
}
