/*
 * Exercises P7B, which packs X.509 certificates into PKCS#7 certificate bundles and reads them
 * back. Each generation test builds three X509Cert objects from the same embedded certificate and
 * encodes them as binary or Base64 P7B data. It then parses the result and checks that three
 * non-null certificates come back. The parse test gives one embedded Base64 bundle to parseP7b
 * both as text and as decoded binary, and expects two certificates each time. setUp gives every
 * test a fresh parser, so no parser state carries between tests.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;

import junit.framework.TestCase;

/**
 * P7b解析器测试
 * 
 */
public class TestP7BParser extends TestCase {

	/**
	 * P7b解析器
	 */
	private P7B p7BParser = null;

	/**
	 * P7b文件(Base64编码)
	 */
	private static final byte[] P7BFILE = "MIAGCSqGSIb3DQEHAqCAMIIEXgIBATEAMIAGCSqGSIb3DQEHAQAAoIIERDCCAhs\r\nwggGEoAMCAQICEF4REOkVLva7pOt550gbRWAwDQYJKoZIhvcNAQEFBQAwIzELMA\r\nkGA1UEBhMCQ04xFDASBgNVBAMTC0pJVCBEZW1vIENBMB4XDTAzMTExMzA5MTUwO\r\nVoXDTEzMTExMDA5MTUwOVowIzELMAkGA1UEBhMCQ04xFDASBgNVBAMTC0pJVCBE\r\nZW1vIENBMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDX8575FEiek9xBSJ+\r\n5x/7dB9pgFzZdUk6/Kv5GsQPDyfnD5j33IYM2lyPOA57D8UQB9kQRzSA8NfYDOh\r\nxJyJ2zn3Gf/bnaYCHniEYncGDyBLI6LSey7dMFsM+YQrFXA17Rl1e8KWUJN1yDS\r\nqItyaFGDlap4tHTWUiGn+H/ODmsNQIDAQABo1AwTjAfBgNVHSMEGDAWgBSaoCHC\r\nt4wJ3x7psQOqNrrTH21j5TAdBgNVHQ4EFgQUmqAhwreMCd8e6bEDqja60x9tY+U\r\nwDAYDVR0TBAUwAwEBATANBgkqhkiG9w0BAQUFAAOBgQAAG33ZxojjY9JGyqGr4W\r\nzKco2kgTrRJzUW+mYRQVUistey+UJ1rv38qrGc34TjjTYd4gwlxvBkmkizAgaPE\r\n+BTtrSBeVrQwnIh0zI41BhmR2FCjw3mrE5J5cxRr+fdW30oRSCiK6dmaC5LFlAp\r\ntPH33E+YY3WB+lHauwQKlX88uzCCAiEwggGKoAMCAQICEF0B/4YVYCdjbdQ5UHi\r\nULiYwDQYJKoZIhvcNAQEFBQAwIzELMAkGA1UEBhMCQ04xFDASBgNVBAMTC0pJVC\r\nBEZW1vIENBMB4XDTAzMTExMzA5MzkwMVoXDTA0MTExMjA5MzkwMVowKTELMAkGA\r\n1UEBhMCQ04xGjAYBgNVBAMTEUpJVCBEZW1vIFNlY29uZENBMIGfMA0GCSqGSIb3\r\nDQEBAQUAA4GNADCBiQKBgQC+HZ/dNeX4oBwaI2348fNQ0hDZ9LavgG73X1Mh2R/\r\nkSd3yUhUO2RPI/OS6mjbuGH0rFM4I9m5JRd8juXSNsgVd9bl9iVWaymEnUpyxFq\r\n/S6B/rkpVvwxlhG/43ZZkGK6InCdsqXQJWx9tH4lz3e2ftpj3E5RfmD4yTvAiYL\r\n5wYNwIDAQABo1AwTjAfBgNVHSMEGDAWgBSaoCHCt4wJ3x7psQOqNrrTH21j5TAd\r\nBgNVHQ4EFgQU37bYbE5EV3oC3TbSj9mqCYHBZUIwDAYDVR0TBAUwAwEBATANBgk\r\nqhkiG9w0BAQUFAAOBgQBTwEmVykuuDw7hAp83+GnJwvjQNAv0WX9cb1Kjk9hYca\r\nuwGLHaYzES9OCjxOhR22XweF3vKEhizPjapQOQibpUnRiwgNFq30oVZr5+VmlvD\r\ngjXWYzn7lvSkP93Cy0ssVhcIu9/vMjO3fzvVEvKihRPmZoSBYylRjAS+oviuJis\r\n5DEAAAAAAA=="
			.getBytes();

	/**
	 * 证书文件(二进制码)
	 */
	private final byte[] cert = Base64
			.decode("MIIGfzCCBeqgAwIBAgIEAKmKxzALBgkqhkiG9w0BAQUwPjERMA8GA1UEAx4IVAlZJ2tjUUMxDDAKBgNVBAoTA2ppdDEOMAwGA1UECBMFamlsaW4xCzAJBgNVBAYTAmNuMB4XDTA0MDgyNjEzMzkwOFoXDTA0MTIwNDEzMzkwOFowMDELMAkGA1UEBhMCY24xDDAKBgNVBAoTA2ppdDETMBEGA1UEAxMKemhhb3poaXdlaTBaMA0GCSqGSIb3DQEBAQUAA0kAMEYCQQCdAhs57A/iyRCkCGQlR6HljKe1CQgobeFI54hBvIMDN+mC7VMuoqs0J1EKavCwF4o3dnclgLUwNoX/zmVWYQbJAgEDgQYAMTIzNDWCBgAxMjM0NaOCBNAwggTMMCUGA1UdIQQeMBwwGgYLYIZIAYb4RQEHAQEGC2CGSAGG+EUBBwEBMGUGA1UdIAReMFwwWgYLYIZIAYb4RQEHAQEwSzAlBggrBgEFBQcCARYZaHR0cDovL3d3dy5qaXQuY29tLmNuL2NwczAiBggrBgEFBQcCAjAWMAoWA0pJVDADAgEBGghKSVQgV1BLSTCBkQYDVR0fBIGJMIGGMFGgGqAYhhZodHRwOi8vMTcyLjE2LjEuNTAvY3JsoQQDAgFioi2kKzApMQwwCgYDVQQDEwNjcmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wMaAvoC2kKzApMQwwCgYDVQQDEwNjcmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wdAYDVR0eBG0wa6A/MD2kODA2MRkwFwYDVQQDExBOYW1lQ29udHN0cmFpbnRzMQwwCgYDVQQKEwNKaXQxCzAJBgNVBAYTAmNugQEDoSgwJqQhMB8xEDAOBgNVBAoTB0VudHJ1c3QxCzAJBgNVBAYTAmNugQEDMBIGA1UdEwEB/wQIMAYBAf8CAQgwOAYDVR0SBDEwL6QtMCsxDDAKBgNVBAMTA0pJVDEOMAwGA1UECBMFSklMSU4xCzAJBgNVBAYTAmNuMCsGA1UdEQQkMCKkIDAeMQ8wDQYDVQQDEwZsajY2ODQxCzAJBgNVBAYTAmNuMC8GA1UdEAQoMCagERgPMjAwNDA4MjYxMzM5MDhaoREYDzIwMDQxMjA0MTMzOTA4WjALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFKO3sOH62TXypqwKb19tfugj5OGTMBMGBSpWCwcFBAoTCFRONzU4NzU4MIHBBgNVHQkEgbkwgbYwWQYFKoZIAgExUBMmdGVzdDEgZm9yIFN1YmplY3QgRGlyZWN0b3J5IEF0cnJpYnV0ZXMTJnRlc3QyIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1dGVzMFkGBSqGSAICMVATJnRlc3QxIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1dGVzEyZ0ZXN0MiBmb3IgU3ViamVjdCBEaXJlY3RvcnkgQXRycmlidXRlczAVBgUqVgsHBAQMEwpJQ1JONjU4NjU4MBIGBSpWCwcDBAkTB09DMDA1MTIwFQYFKlYLBwIEDBMKQlg1NTY2Nzc4ODA8BgUqVgsHAQQzMTGgEBMOMjIyNDA1MTk4MDAxMDShCwwJamZqMTk0OTgxohATDkNONDU0ODYxMjc4MjMzMBkGCCpWmcL0cQACBA0TC0dBNDU4Njk5NDM5MBcGCCpWmcL0cQABBAsTCUdBMTIzMzQ1NTAnBgNVHSUEIDAeBggrBgEFBQcDAgYIKwYBBQUHAwMGCCsGAQUFBwMBMA8GA1UdJAQIMAaAAQGBAQMwRwYIKwYBBQUHAQEEOzA5MDcGCCsGAQUFBzACpCswKTEMMAoGA1UEAxMDY3JsMQwwCgYDVQQKEwNKaXQxCzAJBgNVBAYTAmNuMEoGA1UdIwRDMEGAFKSoNeISkF3JYLx5nkH57P0BRc3joSSkIjAgMREwDwYDVQQDHghl4H6/W4lRaDELMAkGA1UEBhMCY26CAwowjDALBgkqhkiG9w0BAQUDgYEAA32aAIvXkfoYIq90XKmZTPHyFslMEa89VrIJXpXz6EktXpZe/Nv/LQe8BVYCI2k9/fBJDO79It1B8YXzm4IbyyN/eg6XthtJQQa4/6aUu0ccqBpmvRPf4uF4FQ5bWUFSI4yoT0wtvPb16EVPvBKsB8uQacEa2kdk6rmcxbuLBcU=");

	/**
	 * 初始化方法
	 * 
	 * @param name
	 *            测试名称
	 */
	public TestP7BParser(String name) {
		// JUnit 3 passes the test method name here, and that name selects which test method this
		// instance runs.
		super(name);
	}

	/**
	 * 每个用例测试初始化方法
	 * 
	 * @throws Exception
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// A new P7B for each test keeps parser state from one test out of the next; the field is
		// only set between setUp and tearDown.
		p7BParser = new P7B();
	}

	/**
	 * 用例测试结束方法
	 * 
	 * @throws Exception
	 */
	@Override
	protected void tearDown() throws Exception {
		// Dropping the reference after each test lets the parser be collected even while the
		// runner still holds this test instance.
		p7BParser = null;
		super.tearDown();
	}

	/***************************************************************************
	 * 生成符合PKCS#7规范的二进制P7B数据
	 * 
	 * @throws PKIException 
	 ******************************************************************************/
	public void testGenerateP7bData_DER() throws PKIException {
		// All three certificates come from the same bytes, so the bundle holds duplicates; the
		// later count of 3 shows the generator and parser keep each copy rather than merging them.
		X509Cert cert0 = new X509Cert(this.cert);
		X509Cert cert1 = new X509Cert(this.cert);
		X509Cert cert2 = new X509Cert(this.cert);
		X509Cert[] certs = new X509Cert[3];
		certs[0] = cert0;
		certs[1] = cert1;
		certs[2] = cert2;
		// generateP7bData_DER turns the array into binary PKCS#7 data, and the result goes
		// straight back into parseP7b, so this test checks the round trip rather than the exact
		// bytes.
		byte[] der_data = p7BParser.generateP7bData_DER(certs);
		assertNotNull(der_data);
		X509Cert[] res = p7BParser.parseP7b(der_data);
		// One parsed certificate is expected per input certificate; only the count and non-null
		// entries are checked, not their order or content.
		assertEquals(3, res.length);
		for (int i = 0; i < res.length; i++) {
			assertNotNull(res[i]);
		}
	}

	/***************************************************************************
	 * 生成符合PKCS#7规范的Base64编码的P7B数据
	 * 
	 * @throws PKIException 
	 ******************************************************************************/
	public void testGenerateP7bData_B64() throws PKIException {
		X509Cert cert0 = new X509Cert(this.cert);
		X509Cert cert1 = new X509Cert(this.cert);
		X509Cert cert2 = new X509Cert(this.cert);
		X509Cert[] certs = new X509Cert[3];
		certs[0] = cert0;
		certs[1] = cert1;
		certs[2] = cert2;
		// This is the same round trip as the DER test but with Base64 output, and parseP7b gets
		// that text unchanged, so it must accept Base64 as well as binary input.
		byte[] b64_data = p7BParser.generateP7bData_B64(certs);
		assertNotNull(b64_data);
		X509Cert[] res = p7BParser.parseP7b(b64_data);
		assertEquals(3, res.length);
		for (int i = 0; i < res.length; i++) {
			assertNotNull(res[i]);
		}
	}

	/***************************************************************************
	 * 解析P7b测试
	 * 
	 * @throws PKIException 
	 ******************************************************************************/
	public void testParseP7b() throws PKIException {
		
		// 解析base64数据
		X509Cert[] res1 = p7BParser.parseP7b(TestP7BParser.P7BFILE);
		// The embedded text still holds its CRLF line breaks, and parseP7b is expected to read it
		// as it is and find two certificates.
		assertEquals(2, res1.length);
		
		// 解析解码后的二进制数据
		byte[] d = TestP7BParser.P7BFILE;
		// For the binary case, the same text goes through Parser.convertBase64 and then
		// Base64.decode before parsing; the count must match the Base64 case, so both input forms
		// are expected to give the same bundle.
		byte[] data = Base64.decode(Parser.convertBase64(d));
		X509Cert[] res2 = p7BParser.parseP7b(data);
		assertEquals(2, res2.length);
	}

}
