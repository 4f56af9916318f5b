/*
 * JUnit 3 tests for the X509Cert wrapper, built around one fixed DER certificate held in memory.
 * Before each test, setUp parses the bytes into a new X509Cert and tearDown drops it, so a test
 * that reassigns the field cannot affect the others. The getter tests compare against values
 * expected from that exact certificate, or only print them, so replacing the bytes means updating
 * every expected string and number below.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;

import junit.framework.TestCase;

import org.bouncycastle.util.encoders.Base64;

public class TestX509Cert extends TestCase {

    /**
     * DER bytes decoded once from Base64 when the test instance is created; every expected value
     * in the getter tests is tied to this certificate.
     */
    final byte[] cert = Base64.decode("MIIGfzCCBeqgAwIBAgIEAKmKxzALBgkqhkiG9w0BAQUwPjERMA8GA1UEAx4IVAlZJ2tjUUMxDDAKBgNVBAoTA2ppdDEOMAwGA1UECBMFamlsaW4xCzAJBgNVBAYTAmNuMB4XDTA0MDgyNjEzMzkwOFoXDTA0MTIwNDEzMzkwOFowMDELMAkGA1UEBhMCY24xDDAKBgNVBAoTA2ppdDETMBEGA1UEAxMKemhhb3poaXdlaTBaMA0GCSqGSIb3DQEBAQUAA0kAMEYCQQCdAhs57A/iyRCkCGQlR6HljKe1CQgobeFI54hBvIMDN+mC7VMuoqs0J1EKavCwF4o3dnclgLUwNoX/zmVWYQbJAgEDgQYAMTIzNDWCBgAxMjM0NaOCBNAwggTMMCUGA1UdIQQeMBwwGgYLYIZIAYb4RQEHAQEGC2CGSAGG+EUBBwEBMGUGA1UdIAReMFwwWgYLYIZIAYb4RQEHAQEwSzAlBggrBgEFBQcCARYZaHR0cDovL3d3dy5qaXQuY29tLmNuL2NwczAiBggrBgEFBQcCAjAWMAoWA0pJVDADAgEBGghKSVQgV1BLSTCBkQYDVR0fBIGJMIGGMFGgGqAYhhZodHRwOi8vMTcyLjE2LjEuNTAvY3JsoQQDAgFioi2kKzApMQwwCgYDVQQDEwNjcmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wMaAvoC2kKzApMQwwCgYDVQQDEwNjcmwxDDAKBgNVBAoTA0ppdDELMAkGA1UEBhMCY24wdAYDVR0eBG0wa6A/MD2kODA2MRkwFwYDVQQDExBOYW1lQ29udHN0cmFpbnRzMQwwCgYDVQQKEwNKaXQxCzAJBgNVBAYTAmNugQEDoSgwJqQhMB8xEDAOBgNVBAoTB0VudHJ1c3QxCzAJBgNVBAYTAmNugQEDMBIGA1UdEwEB/wQIMAYBAf8CAQgwOAYDVR0SBDEwL6QtMCsxDDAKBgNVBAMTA0pJVDEOMAwGA1UECBMFSklMSU4xCzAJBgNVBAYTAmNuMCsGA1UdEQQkMCKkIDAeMQ8wDQYDVQQDEwZsajY2ODQxCzAJBgNVBAYTAmNuMC8GA1UdEAQoMCagERgPMjAwNDA4MjYxMzM5MDhaoREYDzIwMDQxMjA0MTMzOTA4WjALBgNVHQ8EBAMCBPAwHQYDVR0OBBYEFKO3sOH62TXypqwKb19tfugj5OGTMBMGBSpWCwcFBAoTCFRONzU4NzU4MIHBBgNVHQkEgbkwgbYwWQYFKoZIAgExUBMmdGVzdDEgZm9yIFN1YmplY3QgRGlyZWN0b3J5IEF0cnJpYnV0ZXMTJnRlc3QyIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1dGVzMFkGBSqGSAICMVATJnRlc3QxIGZvciBTdWJqZWN0IERpcmVjdG9yeSBBdHJyaWJ1dGVzEyZ0ZXN0MiBmb3IgU3ViamVjdCBEaXJlY3RvcnkgQXRycmlidXRlczAVBgUqVgsHBAQMEwpJQ1JONjU4NjU4MBIGBSpWCwcDBAkTB09DMDA1MTIwFQYFKlYLBwIEDBMKQlg1NTY2Nzc4ODA8BgUqVgsHAQQzMTGgEBMOMjIyNDA1MTk4MDAxMDShCwwJamZqMTk0OTgxohATDkNONDU0ODYxMjc4MjMzMBkGCCpWmcL0cQACBA0TC0dBNDU4Njk5NDM5MBcGCCpWmcL0cQABBAsTCUdBMTIzMzQ1NTAnBgNVHSUEIDAeBggrBgEFBQcDAgYIKwYBBQUHAwMGCCsGAQUFBwMBMA8GA1UdJAQIMAaAAQGBAQMwRwYIKwYBBQUHAQEEOzA5MDcGCCsGAQUFBzACpCswKTEMMAoGA1UEAxMDY3JsMQwwCgYDVQQKEwNKaXQxCzAJBgNVBAYTAmNuMEoGA1UdIwRDMEGAFKSoNeISkF3JYLx5nkH57P0BRc3joSSkIjAgMREwDwYDVQQDHghl4H6/W4lRaDELMAkGA1UEBhMCY26CAwowjDALBgkqhkiG9w0BAQUDgYEAA32aAIvXkfoYIq90XKmZTPHyFslMEa89VrIJXpXz6EktXpZe/Nv/LQe8BVYCI2k9/fBJDO79It1B8YXzm4IbyyN/eg6XthtJQQa4/6aUu0ccqBpmvRPf4uF4FQ5bWUFSI4yoT0wtvPb16EVPvBKsB8uQacEa2kdk6rmcxbuLBcU=");
    /**
     * Rebuilt by setUp before every test method and cleared by tearDown, so each test starts from
     * a freshly parsed certificate.
     */
    private X509Cert x509Cert = null;

    /**
     * JUnit 3 passes the test method name here so the runner can build one instance per test.
     */
    public TestX509Cert(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // If parsing fails here, every test in the class errors out before its own body runs.
        x509Cert = new X509Cert(cert);
    }

    protected void tearDown() throws Exception {
        x509Cert = null;
        super.tearDown();
    }

    /*
     * Class under test for void X509Cert(InputStream)
     */
    public void testX509Cert() throws PKIException {

        // Covers the stream constructor; the byte array is wrapped in memory, so no file or
        // network is involved.
        try {
            ByteArrayInputStream is =
                new ByteArrayInputStream(cert);
            x509Cert = new X509Cert(is);
            assertNotNull(x509Cert);
        } catch (Exception ex) {
            // Any exception from the block, including a failed assertion, surfaces as a
            // PKIException with only this message.
            throw new PKIException("用IS构造证书异常");
        }
    }

    /*
     * Class under test for void X509Cert(byte[])
     */
    public void testX509Cert2() throws PKIException {
        // Uses the same array as setUp, so this only checks that the byte-array constructor runs
        // without throwing on valid DER.
        byte[] derCertData = cert;

        x509Cert = new X509Cert(derCertData);

    }

    /*
     * Class under test for String getIssuer()
     */
    public void testGetIssuer() {
        String expectedIssuer = "C=cn,ST=jilin,O=exampleorg,CN=示例证书中心";
        String issuer = x509Cert.getIssuer();
        System.out.println("issuer:" + issuer);
        assertEquals(expectedIssuer, issuer);
    }

    /*
     * Class under test for Date getNotAfter()
     */
    public void testGetNotAfter() {
        // Only prints the date, so this test fails only if parsing failed or the getter throws.
        Date notAfter = x509Cert.getNotAfter();
        System.out.println("notAfter:" + notAfter.toString());
    }

    /*
     * Class under test for Date getNotBefore()
     */
    public void testGetNotBefore() {
        Date notBefore = x509Cert.getNotBefore();
        System.out.println("notBefore:" + notBefore.toString());
    }

    /*
     * Class under test for JKey getPublicKey()
     */
    public void testGetPublicKey() throws PKIException {
        JKey pubKey = x509Cert.getPublicKey();
        assertNotNull(pubKey);
    }

    /*
     * Class under test for BigInteger getSerialNumber()
     */
    public void testGetSerialNumber() {

        // The leading 00 does not change the value: hex A98AC7 is 11111111 in decimal, so it
        // equals a BigInteger built from "A98AC7".
        BigInteger expectedReturn =
            new BigInteger("00A98AC7", 16);

        BigInteger actualReturn = x509Cert.getSerialNumber();
        // toString(16) prints lowercase hex with no leading zeros, so this shows "a98ac7".
        System.out.println("SN:" + actualReturn.toString(16));
        assertEquals("return value", expectedReturn, actualReturn);

    }

    /*
     * Class under test for byte[] getSignature()
     */
    public void testGetSignature() {

        // Passes only if the signature is exactly 128 bytes, which is 1024 bits.
        byte[] signature = x509Cert.getSignature();
        assertEquals(
            "signature value length",
            signature.length,
            128);

    }

    /*
     * Class under test for String getSignatureAlgName()
     */
    public void testGetSignatureAlgName() throws PKIException {

        // Expects this exact spelling, so the test breaks if the library names the algorithm
        // differently, for example "SHA1withRSA".
        String expectedReturn = "SHA1withRSAEncryption";
        String actualReturn = x509Cert.getSignatureAlgName();
        System.out.println(
            "SignatureAlgName:" + actualReturn);
        assertEquals("SignatureAlgName", expectedReturn, actualReturn);
    }

    /*
     * Class under test for String getSignatureAlgOID()
     */
    public void testGetSignatureAlgOID() {
        // This OID is the standard identifier for SHA-1 with RSA, the same algorithm whose name
        // the test above expects.
        String expectedReturn = "1.2.840.113549.1.1.5";
        String actualReturn = x509Cert.getSignatureAlgOID();
        System.out.println("SignatureAlgOID:" + actualReturn);
        assertEquals("SignatureAlgOID", expectedReturn, actualReturn);
    }

    /*
     * Class under test for String getSubject()
     */
    public void testGetSubject() {
        // The getter must yield the attributes in this order and with these separators, because
        // the comparison is on the whole string.
        String expectedReturn = "CN=testuser,O=exampleorg,C=cn";
        String actualReturn = x509Cert.getSubject();
        System.out.println("subject:" + actualReturn);
        assertEquals("subject", expectedReturn, actualReturn);
    }

    /*
     * Class under test for byte[] getTBSCertificate()
     */
    public void testGetTBSCertificate() throws Exception {

        // Only non-null is checked; the content of the to-be-signed part is not compared.
        byte[] actualReturn = x509Cert.getTBSCertificate();
        assertNotNull("TBSCert", actualReturn);
    }

    /*
     * Class under test for int getVersion()
     */
    public void testGetVersion() {

        // Expects 3, the version as people number it, rather than 2, the value X.509 stores in the
        // encoded field for a version 3 certificate.
        int expectedReturn = 3;
        int actualReturn = x509Cert.getVersion();
        System.out.println("version:" + actualReturn);
        assertEquals("version", expectedReturn, actualReturn);
    }

    /**
     * The issuer unique ID is optional in X.509, so this passes only because the fixed certificate
     * makes the getter return a non-null array.
     */
    public void testGetIssuerUniqueId() {
        byte[] issuerUID = x509Cert.getIssuerUniqueId();
        assertNotNull(issuerUID);
    }

    /**
     * Like the issuer check, this relies on the fixed certificate yielding a subject unique ID.
     */
    public void testGetSubjectUniqueID() {
        byte[] subjectUID = x509Cert.getSubjectUniqueId();
        assertNotNull(subjectUID);
    }

}
