package garveto;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * 001's own JUnit 3 tests of P7B and PKCS#12 that need nothing outside the tree (no input file, no
 * drive-letter path): TestP7BParser and TestPKCS12's PFX round trips (its testParseP12 reads
 * d:\dsign_Encrypt.pfx). TestPKCS7SignedData stays out: its embedded signed data does not decode
 * (a length field of 18 bytes after the first content type).
 */
@RunWith(AllTests.class)
public class GarvetoSuiteTest {

	/**
	 * AllTests calls this static method to get the tests to run.
	 */
	public static Test suite() throws Exception {
		TestSuite suite = new TestSuite();
		suite.addTestSuite(TestP7BParser.class);
		// Added by name, not with addTestSuite, which would also run testParseP12 and its file
		// read.
		suite.addTest(new TestPKCS12("testGeneratePfxData_RSA512"));
		suite.addTest(new TestPKCS12("testGeneratePfxData_RSA1024"));
		return suite;
	}
}
