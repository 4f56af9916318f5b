/*
 * Loads a PKCS#7 signed-data blob with PKCS7SignedData and extracts its content, passing in a
 * certificate. setUp initializes the "JSOFT_LIB" provider before each test. The test then opens
 * its own session on that provider and builds the PKCS7SignedData object with it. The certificate
 * is kept as Base64 text and decoded before parsing, while the licence bytes go to load as they
 * are. The extracted content is only printed, so the test fails only if a call throws.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;

import junit.framework.TestCase;

public class TestPKCS7SignedData extends TestCase {

	private PKCS7SignedData pKCS7SignedData = null;
	
	/**
	 * Base64 text split across concatenated literals. The pieces have to join into the exact
	 * original string, because any added or lost character changes the decoded DER and the
	 * X509Cert parse on it.
	 */
	private static final byte[] cert =  ("MIIB/TCCAaegAwIBAgIRAMgJFxmf/HDLS9TyjDyAvoIwDQYJKoZIhvcNAQEFBQAwGzE"
			+"M"
			+"MAoGA1UEAxMDSml0MQswCQYDVQQGEwJjbjAmFxEwNDA3MjAwODU5NTktMDgwMBcRM"
			+"D"
			+"UwNzIwMDg1OTU5LTA4MDAwFDESMBAGA1UEAxMJemh1bWluZ2RhMFwwDQYJKoZIhvcN"
			+"AQ"
			+"EBBQADSwAwSAJBAOups2g8vvEDwUMsUTuSPSAKiK5877DdkuS6rH/47VGo99NjUGIz"
			+"N2"
			+"LgCwiQDFH/UpcFstLghwx2g2TmVBG+HyUCAwEAAaOBxDCBwTBTBgNVHSMETDBKgBTk"
			+"tS"
			+"GXRA3zV7S1Rp+1w/jju//1naEfpB0wGzEMMAoGA1UEAxMDSml0MQswCQYDVQQGEwJj"
			+"bo"
			+"IRAIoGFaDEQsF3y4e48rpzmvEwHQYDVR0OBBYEFOUgyr/XldIB8SMLdP4y4we4ALTk"
			+"ME"
			+"sGA1UdHwREMEIwQKAdoBuGGWppdHdlYi5qaXQuY29tLmNuL2NybC9DUkyiH6QdMBsx"
			+"DD"
			+"AKBgNVBAMTA0ppdDELMAkGA1UEBhMCY24wDQYJKoZIhvcNAQEFBQADQQAazZOqnPfH"
			+"Y1"
			+"I4kANlFn8QAISW0TB3c5l3rIxEZlZVo4WvUzqpt70DmU1Es3iE+byiP7MrzfbHff6c"
			+"zL"
			+"BdOHSU").getBytes();

	/**
	 * Held as the bytes of Base64 text. testGetContent passes it to load without calling
	 * Base64.decode, unlike the certificate.
	 */
	private static final byte[] licence = "MIIEOAYJKoZIhvcNAQcCoIIEKTCCBCUCAQExDjAMBggqhkiG9w0CBQUAMIIBbwYJKoZIhvcNKCyArZHVSREEAVf6Z9mrmOZ0MCSzpK8sOVJqXuBmABEnM42gtT7gVUSNRiXdCLRvQIQ7UK8cAJuohxR7UibamvJpJg66zd5wDFV+EL9qPEU+ZS8mpCR+34FCi6jdRP5hKJ8xHpp4MPu3WL7uTzJsPjm4SvVcCP91CRa7CK10L65fATG+OM2bONV+TO6zjGI+75B8vZSmDCjgjiMwRE76lfCuwJZ+NUTyGGtbphXiiRL+CV9mx6KhKkkyv3DnHfqsJX6xGaoTaavZ0KE0W18rkLO+QBTicCHlDp3zychkuhQgiFX+XO7sa2InHrcbq2UjCpztJJ6yRiwHzghZ5FB2S78wcCB+QJAkcTOqBtQaSTViEBd3JwU5B7WesCEcIwglkf7eBA13by9xMW05gnVtMW4L8hQv9lSA8eD/TE3aAM2nKjw7CWg9JS7cHIEwLYJdIN96ULw7RY56F68qDFC+ZJ0kk5Ajbq9qhqWTAEKI/ZUOPavjQqWTBiUBOCaISqmb/XEMI4UjkXzQsfCtWPAHRxYKajtHVZHPREJoRmCHHPgGS5HAIcXEPzy7MEkiXBLNYZXGTnJezzFiGaEqYLH1QsFzZQC7LOeoAEcnFVrBSRRfObZvMIg0MKU9FRU5KBYtDXLODVSNW3VDBuVYctk4qVwfO1FqFCquFMERInVIguiMIYMPRJKYRgMfBVAFDVviu1o2oyHMhRIcIPoEQIJBxI3659OltpO4fD/23MBh15UnUBNgH8DgVleWABC/ZboTpfTlwoh0l3UsZCN+OjKRFrNUHoFGgQJVmXMKNfUZLHDLJFZXlNZhvTKKFG1vK3K5Ig+6d/unf//1sqJgsH9hIfVTLLtPH2NJCoUIJzp3WHwjXYAOPSXGAhDyxxRWEKmEGrFIOhU2q7e60hdclzJuGLNAVY8JKHWBRABvob/OcuPI8HOTuD8p5oi7ETKsVIwIX9McRgEOZSJxFOVcgWjKQKnnmLalDs3stFInW74eGjSxN5CveD5QOcstX7BjQOauZIWQNjBZIXBEW1uexGBLWDlIO4TCSrIRH76lFFBACgDRanjMRRZNUSIWQEVheOQniVbYB8B2jCBmPp7WZETO0BX1c8z3sFpODhKVa3RoOptgq50IxJ7Aj5iF+odmF8LixwoHxu1zrJBcUGRXYLYBTBIRUtOAKWWqRmLQTAfVZ8AJJqHNMkk3NFkyGSSEUCATBuUfhoLEYVgTEhey/JUEO1NnoCoBjoXsRIGUYhIAawuJQaBZVSAOPpuzhgwO8g6LQHRJCGLJ964KSx9dKIHQJhpaTp1sqfgPM9NlteQF4ZvixohSLYUnYvyYziFasCWR3t6kI1cAlIrIf8y5P9QXIL/DnmERSs==".getBytes();

	public TestPKCS7SignedData(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		JCrypto jcrypto = JCrypto.getInstance();
		jcrypto.initialize("JSOFT_LIB", null);
	}

	@Override
	protected void tearDown() throws Exception {
		pKCS7SignedData = null;
		super.tearDown();
	}

	/**
	 * The session is opened here, after setUp has initialized the provider, and load has to come
	 * before getContent so there is parsed data to read from.
	 */
	public void testGetContent() throws PKIException {
		JCrypto jcrypto = JCrypto.getInstance();
		Session session = jcrypto.openSession("JSOFT_LIB");
		PKCS7SignedData p7 = new PKCS7SignedData(session);
		p7.load(licence);
		// The certificate text is Base64-decoded first, and the resulting DER bytes are what
		// X509Cert parses.
		X509Cert x509cert = new X509Cert(Base64.decode(cert));
		byte[] content = p7.getContent(x509cert);

		// new String uses the platform default charset, so how non-ASCII content looks depends on
		// the machine running the test.
		System.out.println(new String(content));
	}
}
