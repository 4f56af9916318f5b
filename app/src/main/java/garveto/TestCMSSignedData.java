/*
 * Builds and reads back CMS signed data with a PKI library, as JUnit 3 tests. setUp loads five
 * private keys with their certificates from PKCS#12 files, plus five CRLs, into parallel arrays.
 * Each generate test opens a session under the provider name setUp initializes, adds some of those
 * certificates and CRLs and three RSA signers, and writes the encoded result to a fixed path on
 * drive d:. testgetContent and testVerify then load those same paths, so the files must already
 * exist from an earlier run of the generate tests.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.FileInputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class TestCMSSignedData extends TestCase
{
    /**
     * Each of these constants is Base64 text decoded into bytes once, when the class is loaded;
     * none is read by the tests shown, which take their CRLs from files in setUp instead.
     */
    static final byte[] crl1 = Base64.decode("MIIB3DCCAUcCAQEwCwYJKoZIhvcNAQEFMCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxDzANBgNVBAMTBkRlbW9DQRcNMDUwODEwMDEzMDU4WhcNMDUwODEwMDUzMDU4WjCB6DAnAggodg84odNNURcNMDUwNzI4MDg1MDEzWjAMMAoGA1UdFQQDCgEEMCcCCDPqr/qvauYXFw0wNTA3MjgwNjQ2NDJaMAwwCgYDVR0VBAMKAQQwJwIIQR+kISdLYe8XDTA1MDcyOTA4MzAzNVowDDAKBgNVHRUEAwoBBDAnAghINfKa6ZNf4BcNMDUwNzA4MTIyMjAyWjAMMAoGA1UdFQQDCgEEMCcCCEo4kw16h18RFw0wNTA3MDgxMjUxMThaMAwwCgYDVR0VBAMKAQQwGQIITg8PP76OPLEXDTA1MDcwODEyMjUxOFowCwYJKoZIhvcNAQEFA4GBAGeV5++FUqwjcbtb2hyrhJxj9Jds1nnT663+L6+QQ+GJcb1ktYUYB/IT9559H2XZaslqIFYVwR0HL5YPfjpkqT2aUN+LCih/iy/PUk1EhFId5OTgWwMtafDqZlke3mmKvtiqO/3WMOhPMLOjBQ5HaPi1DYVHnFdWnx6ru0eYavAy".getBytes());
    static final byte[] crl2 = Base64.decode("MIIBWzCBxwIBATALBgkqhkiG9w0BAQUwLjELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDERMA8GA1UEAxMISkJ1aWxkZXIXDTA1MDgwODA4MjU1NFoXDTA1MDgwODA4MjY1NFowNjAZAghDFxy0Q6z+NBcNMDUwODA4MDgyMDQ3WjAZAghmHMvt6h4XGRcNMDUwODA4MDgyMDUyWqAvMC0wHwYDVR0jBBgwFoAUzzgA4n3gu0ddbPK0bFDM9jRTto0wCgYDVR0UBAMCAQIwCwYJKoZIhvcNAQEFA4GBADsrO2B7YgAVs2UyaDMV/IFII/zD6L8GJbCCY57BtfNKTG9uSGvGUKCc6AAdYz+/x0/fnYZ8dYfQoXOYNsyh+Gx3kLihxON98d+kvP8xyZbexgIImqkDUNtidxyOMpAmcuz4qfNK6nrUaG0BsUjoqYrXEteB5XcpZLAnTFNUK7nL".getBytes());
    static final byte[] crl3 = Base64.decode("MIIBQDCBrAIBATALBgkqhkiG9w0BAQUwLjELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDERMA8GA1UEAxMISkJ1aWxkZXIXDTA1MDgwODA4MjU1NFoXDTA1MDgwODA4MjY1NFowGzAZAghcuFEYPK65PRcNMDUwODA4MDgyMDU2WqAvMC0wHwYDVR0jBBgwFoAUzzgA4n3gu0ddbPK0bFDM9jRTto0wCgYDVR0UBAMCAQMwCwYJKoZIhvcNAQEFA4GBAJjUDQZO7rhkJk/Ss+OahXA3MwM1KGDc2hPeHfwPv5sp+psvfL5+As3qd6chNbQ/biIkBLxxgxHRxqm8V1gciAA1PdQZK+QfEZK/BRLC4eUw3KV3W9suQrVlA9hDtHBdAw+GjOh86N/9fzbzIM/S1VncEim0WCb1O9+vGLdTXnTp".getBytes());
    static final byte[] crl4 = Base64.decode("MIIBIzCBjwIBATALBgkqhkiG9w0BAQUwLjELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDERMA8GA1UEAxMISkJ1aWxkZXIXDTA1MDgwODA4MjU1NFoXDTA1MDgwODA4MjY1NFqgLzAtMB8GA1UdIwQYMBaAFM84AOJ94LtHXWzytGxQzPY0U7aNMAoGA1UdFAQDAgEBMAsGCSqGSIb3DQEBBQOBgQA5edElzCW6notjPRIyEGfNjpnh0IQ9TA8F/SDfHK4cgeQs0dpl4Oxd2KuZGFr+aJyRlkMiwjSNGRVO+P9UjXeyfyUPLSBU5aIn3QVFQqrxGplsXP3PLbF2A31uwbtrq00Lj/4Ulo9Y0/7C6cAxVQ/evkCK3rzHqI7yRfV2F0vljQ==".getBytes());
    static final byte[] crl5 = Base64.decode(new StringBuffer().append("MIIFlDCCBP8CAQEwCwYJKoZIhvcNAQEFMCwxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxDzANBgNVBAMTBkRlbW9DQRcNMDUwODAzMDczOTU1WhcNMDUwODAzMTEzOTU1WjCCBJ8wGQIIEFubOFGlfOkXDTA1MDcxOTA5NDQwMFowGQIIEjGh0kK1fiIXDTA1MDcyODA2MjA1N1owJwIIE0inTNIyMQkXDTA1MDgwMTA4MjEyNVowDDAKBgNVHRUEAwoBBDAnAggU8MphJakV9RcNMDUwNzI4MDg0NjEwWjAMMAoGA1UdFQQDCgEEMBkCCBUQsHuOC72vFw0wNTA3MjkwMTQyNTJaMCcCCBoMNOdF6YjRFw0wNTA4MDEwODMzMDlaMAwwCgYDVR0VBAMKAQQwJwIIHDJHULe84NwXDTA1MDcyODA4NDAwOFowDDAKBgNVHRUEAwoBBDAZAgggosanASVdvxcNMDUwNzI4MDgzMjIxWjAnAggipbEF/7IdFRcNMDUwNzI4MDg1MjA3WjAMMAoGA1UdFQQDCgEGMCcCCCVoWFSJVbmeFw0wNTA3MjgwOTM2MTVaMAwwCgYDVR0VBAMKAQYwGQIIKD6//F45QBkXDTA1MDgwMTA4NTQyOVowGQIIKY1IsdT7XhQXDTA1MDgwMTA4NTUzMFowGQIIMxGS4g1S/J4XDTA1MDcxOTA5NDQzMlowJwIINMPwe0817DgXDTA1MDgwMTA4MzI1OVowDDAKBgNVHRUEAwoBBjAnAgg17nKPkLVsfBcNMDUwODAxMDgzNTA5WjAMMAoGA1UdFQQDCgEEMBkCCDftu60Fls9pFw0wNTA3MjkwMTQwNTNaMBkCCDgXFURk/I5EFw0wNTA4MDEwODM0MzRaMCcCCD4b9YpYzh+kFw0wNTA3MjgwODQ1MjRaMAwwCgYDVR0VBAMKAQYwGQIIPuu4nnpl6GUXDTA1MDgwMTA3NDY1N1owGQIIRZeuErmrA9YXDTA1MDcyODA4MzcwM1owGQIIRek5Qrf0B28XDTA1MDcyODA4NTYzMlowJwIIS1V2hkIgMWQXDTA1MDgwMTA4NDUyMVowDDAKBgNVHRUEAwoBBDAZAghPogZqGqiqmxcNMDUwNzI4MDg0MjM5WjAZAghQkX5VVeQ9EhcNMDUwNzI4MDg1NDM0WjAnAghSBJLkA5/KIRcNMDUwODAxMDgzMDAyWjAMMAoGA1UdFQQDCgEGMCcCCFfCuBEDPUIqFw0wNTA3MjgwODU0NTJaMAwwCgYDVR0VBAMKAQQwGQIIWBZPFnFjMZMXDTA1MDgwMTA3MzgxOFowJwIIWuFxPp1yXM0XDTA1MDgwMTA4MjMxM1owDDAKBgNVHRUEAwoBBDAnAghdefq9r8YhnBcNMDUwNzI4MDg1NjQwWjAMMAoGA1UdFQQDCgEEMCcCCGC7EPv9eTiNFw0wNTA3MjgwODUyMTVaMAwwCgYDVR0VBAMKAQQwJwIIYNPfSH33LAkXDTA1MDcyODA4NDEyOVowDDAKBgNVHRUEAwoBBDAZAghkurVyHpPF5xcNMDUwNzI4MDY0").append("NTEzWjAnAghlxZwIN4TFShcNMDUwODAxMDgzMDE0WjAMMAoGA1UdFQQDCgEEMBkCCGbfhCmRFgImFw0wNTA3MjkwMjMwMDVaMBkCCHr/5CZPihh2Fw0wNTA4MDEwODQ1MTBaMAsGCSqGSIb3DQEBBQOBgQAJiQelWEbPlYQtMV+X/r5nv7TncnpnAutNW/exmdEiAO20XvcV0R05kCpo6rAb6BmJ36sB6lsxJvPmD5I13asEgCOLkKphBR0JK4ofx08kzK8hRydrJ8JRW/ObPSP6eQ46NE0GJ6GVkHZ6p03DSHinQj21bc0+AVEQhUBqh8ltag==".getBytes()).toString());
    
    /**
     * Slot k holds the key from testcert/test(k+1).pfx, paired by index with cert[k] from the same
     * file; the size of 5 must match the loop bounds in setUp.
     */
    JKey[] privateKey = new JKey[5];
    X509Cert[] cert = new X509Cert[5];
    /**
     * Slot k holds testcert/crl(k+1).crl; the generate tests add all five slots, so every slot has
     * to be filled or AddCRL receives null.
     */
    X509CRL[] crl = new X509CRL[5];
    
    public TestCMSSignedData()
    {
    }
    
    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public TestCMSSignedData( String testName )
    {
        super( testName );
    }

    /**
     * Loads the test keys and certificates from PKCS#12 files and the test CRLs.
     */
    protected void setUp() throws Exception
    {
        // The provider must be initialized under "JSOFT_LIB" before any test calls openSession
        // with that same name; setUp runs before every test method, so this happens once per test.
        JCrypto.getInstance().initialize("JSOFT_LIB", null);
        
        // One PKCS12 object is reused for all five files, which is why each iteration calls reset
        // before load.
        PKCS12 pfxcert = new PKCS12();
        // The loop counts 1 to 5 to match the file names test1..test5, and stores into index i-1
        // so the arrays are filled from 0 to 4.
        for(int i=1; i<6; i++){
			pfxcert.reset();
        	pfxcert.load("./testcert/test"+String.valueOf(i)+".pfx");
        	// Every test PKCS#12 file is opened with the password "1"; the key and certificate can
        	// only be read after this call.
        	pfxcert.decrypt("1".toCharArray());
        	privateKey[i-1] = pfxcert.getPrivateKey();
        	cert[i-1] = pfxcert.getCertificate();
        }
        // Same 1-to-5 numbering as the key loop, here for crl1..crl5 in the testcert directory, a
        // path relative to the working directory.
        for(int i=1; i<6; i++){
        	// The stream is closed right after the X509CRL constructor has read it; an exception
        	// thrown by the constructor leaves the stream unclosed.
        	java.io.FileInputStream fis = new java.io.FileInputStream("./testcert/crl"+String.valueOf(i)+".crl");
        	crl[i-1] = new X509CRL(fis);
        	fis.close();
        }
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
    }

    /**
     * Uses the four-argument Generate, which takes an explicit content-type OID (PKCS#7 data)
     * ahead of the content and two flags, and writes signeddata4pram.bin, which testgetContent and
     * testVerify later load.
     */
    public void testGenerate4pram() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        // All five certificates go into the certificate set, including cert[3] and cert[4], which
        // belong to no signer.
        for(int i=0; i<5;i++)
        	cmsSignedData.AddCert(cert[i]);
		for(int i=0; i<5;i++)
	        cmsSignedData.AddCRL(crl[i]);
        // Each signer pairs the key and certificate taken from the same PKCS#12 file (index 0, 1,
        // 2), each with a different digest (MD2, MD5, SHA-1), so one message carries three
        // signatures.
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        // The content is the ASCII bytes of "hello word"; testVerify later passes these exact
        // bytes to verify(byte[]), so the two strings must stay identical.
        cmsSignedData.Generate(PKCSObjectIdentifiers.data.getId(), "hello word".getBytes(), true, true);
        // The file name encodes which Generate overload produced it; the read-back tests hard-code
        // these same absolute paths.
        cmsSignedData.GetSignedDataForFile("d:/signeddata4pram.bin");
    }

    /**
     * Same certificates, CRLs and signers as the four-argument case, but with Generate taking the
     * OID, the content and a single flag.
     */
    public void testGenerate3pram() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        for(int i=0; i<5;i++)
        	cmsSignedData.AddCert(cert[i]);
		for(int i=0; i<5;i++)
	        cmsSignedData.AddCRL(crl[i]);
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        cmsSignedData.Generate(PKCSObjectIdentifiers.data.getId(), "hello word".getBytes(), true);
        cmsSignedData.GetSignedDataForFile("d:/signeddata3pram.bin");
    }
    
    /**
     * Generate without a content-type OID, taking only the content and one flag.
     */
    public void testGenerate2pram() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        for(int i=0; i<5;i++)
        	cmsSignedData.AddCert(cert[i]);
		for(int i=0; i<5;i++)
	        cmsSignedData.AddCRL(crl[i]);
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        // The other two-argument overloads used in this file take the same content and flag shape,
        // which leaves the content-type choice to CMSSignedData.
        cmsSignedData.Generate("hello word".getBytes(), true);
        cmsSignedData.GetSignedDataForFile("d:/signeddata2pram.bin");
    }
    
    /**
     * Same build as testGenerate2pram, except that Generate gets a second boolean, also true.
     */
    public void testGenerate3pramaddDefaultAttr() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        for(int i=0; i<5;i++)
        	cmsSignedData.AddCert(cert[i]);
		for(int i=0; i<5;i++)
	        cmsSignedData.AddCRL(crl[i]);
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        cmsSignedData.Generate("hello word".getBytes(), true, true);
        cmsSignedData.GetSignedDataForFile("d:/signeddata3pramaddDefaultAttr.bin");
    }
    
    /**
     * Builds the message with CRLs and signers but never calls AddCert; testVerify checks this
     * file with verify(cert), passing the certificate array from setUp.
     */
    public void testGenerate1notcert() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
		for(int i=0; i<5;i++)
	        cmsSignedData.AddCRL(crl[i]);
        // The signers still receive their certificates here, even though no AddCert call was made.
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        cmsSignedData.Generate("hello word".getBytes(), true);
        cmsSignedData.GetSignedDataForFile("d:/signeddatanotcert.bin");
    }

    /**
     * Certificates but no CRLs are added; testVerify checks this file with verify() and with
     * verify(byte[]).
     */
    public void testGenerate1notcls() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        for(int i=0; i<5;i++)
        	cmsSignedData.AddCert(cert[i]);
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        cmsSignedData.Generate("hello word".getBytes(), true);
        cmsSignedData.GetSignedDataForFile("d:/signeddatanotcls.bin");
    }
    
    /**
     * Neither AddCert nor AddCRL is called, so only the signers and content go into Generate;
     * testVerify checks this file with verify(cert).
     */
    public void testGenerate1notclsandcert() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        cmsSignedData.AddSigner(privateKey[0], cert[0], new Mechanism("MD2withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[1], cert[1], new Mechanism("MD5withRSAEncryption"));
        cmsSignedData.AddSigner(privateKey[2], cert[2], new Mechanism("SHA1withRSAEncryption"));
        cmsSignedData.Generate("hello word".getBytes(), true);
        cmsSignedData.GetSignedDataForFile("d:/signeddatanotclsandcert.bin");
    }
    
    /**
     * Loads each of the six generated files in turn into a single CMSSignedData and prints its
     * content; it makes no assertion, so it fails only if load or getContent throws.
     */
    public void testgetContent() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        // The file comes from testGenerate4pram, so that test must have written it before this one
        // runs.
        cmsSignedData.load("d:/signeddata4pram.bin");
        StringBuffer msg = new StringBuffer();
        // new String uses the platform default charset, which is enough for the ASCII content
        // "hello word".
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
        cmsSignedData.load("d:/signeddata3pram.bin");
        // The StringBuffer is reused, so it is cleared before each new line is built; without this
        // each printed line would repeat the earlier ones.
        msg.delete(0, msg.length());
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
        cmsSignedData.load("d:/signeddata2pram.bin");
        msg.delete(0, msg.length());
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
        cmsSignedData.load("d:/signeddatanotcert.bin");
        msg.delete(0, msg.length());
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
        cmsSignedData.load("d:/signeddatanotcls.bin");
        msg.delete(0, msg.length());
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
        cmsSignedData.load("d:/signeddatanotclsandcert.bin");
        msg.delete(0, msg.length());
        msg.append("Content : ").append(new String(cmsSignedData.getContent()));
        System.out.println(msg.toString());
    }

    /**
     * Runs several verify overloads against the generated files and prints a success or failure
     * message in Chinese for each; a false result is printed, not asserted, so the test fails only
     * if a call throws.
     */
    public void testVerify() throws PKIException, IOException
    {
        JCrypto jcrypto = JCrypto.getInstance();
        Session session = jcrypto.openSession("JSOFT_LIB");
        CMSSignedData cmsSignedData = new CMSSignedData(session);
        // verify() with no arguments is used for the three files that were built with both
        // certificates and CRLs.
        cmsSignedData.load("d:/signeddata4pram.bin");
        if(cmsSignedData.verify())
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
		cmsSignedData.load("d:/signeddata3pram.bin");
        if(cmsSignedData.verify())
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
		cmsSignedData.load("d:/signeddata2pram.bin");
        if(cmsSignedData.verify())
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
    	// The file without CRLs is checked twice on the same loaded object: first with verify(),
    	// then with verify(byte[]) given the original content bytes.
    	cmsSignedData.load("d:/signeddatanotcls.bin");
        if(cmsSignedData.verify())
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
        // The bytes must equal the content passed to Generate in testGenerate1notcls, or the
        // digests computed here will differ.
        if(cmsSignedData.verify("hello word".getBytes()))
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
		cmsSignedData.load("d:/signeddatanotcert.bin");
        // The file was generated without AddCert, so the certificate array loaded in setUp is
        // passed to verify directly.
        if(cmsSignedData.verify(cert))
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
		// The file built with neither certificates nor CRLs is also verified against the
		// certificate array from setUp.
		cmsSignedData.load("d:/signeddatanotclsandcert.bin");
        if(cmsSignedData.verify(cert))
        	System.out.println("校验成功");
		else
        	System.out.println("校验失败");
	}

}
