package garveto;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * 001's own JUnit 3 tests of P7B, PKCS#12 and certificates that need nothing outside the tree (no
 * input file, no drive-letter path): TestP7BParser, TestPKCS12's PFX round trips (its testParseP12
 * reads d:\dsign_Encrypt.pfx) and TestX509CertGenerator's certificate. TestPKCS7SignedData stays
 * out: its embedded signed data does not decode (a length field of 18 bytes after the first content
 * type).
 */
@RunWith(AllTests.class)
public class GarvetoSuiteTest {

	public static Test suite() throws Exception {
		TestSuite suite = new TestSuite();
		suite.addTestSuite(TestP7BParser.class);
		suite.addTest(new TestPKCS12("testGeneratePfxData_RSA512"));
		suite.addTest(new TestPKCS12("testGeneratePfxData_RSA1024"));
		// the setters in order, then the certificate they describe, written to the temporary folder
		for (String test : new String[] {"testSetIssuer", "testSetNotAfter", "testSetNotBefore", "testSetPublicKey",
				"testSetSignatureAlg", "testSetSubject", "testSetSerialNumber", "testGenerateX509Cert"}) {
			suite.addTest(new TestX509CertGenerator(test));
		}
		return suite;
	}
}
