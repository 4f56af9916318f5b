/*
 * Runs one OCSP round trip end to end: perform opens a software crypto session, generates an RSA
 * key pair and a self-signed certificate, and uses them as the request signer and client chain. It
 * then reads an issuer certificate from disk and names the target by issuer plus serial in a
 * CertIDInfo. It builds and encodes the request, saves a copy to a file, sends it through Business
 * and prints the status returned for that target. Any exception is printed, and perform returns
 * null instead of the request.
 */
package cn.com.talvevo.ida.ocsptoolkit.test;

import cn.com.talvevo.ida.ocsptoolkit.Business;
import cn.com.talvevo.ida.ocsptoolkit.CertIDInfo;
import cn.com.talvevo.ida.ocsptoolkit.ConnConfig;
import cn.com.talvevo.ida.ocsptoolkit.OcspRequest;
import cn.com.talvevo.ida.ocsptoolkit.OcspResponse;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

public class testreq {

	byte[] testResp1 = Base64.decode("MIIFnAoBAKCCBZUwggWRBgkrBgEFBQcwAQEEggWCMIIFfjCCARehgZ8wgZwxCzAJBgNVBAYTAklOMRcwFQYDVQQIEw5BbmRocmEgcHJhZGVzaDESMBAGA1UEBxMJSHlkZXJhYmFkMQwwCgYDVQQKEwNUQ1MxDDAKBgNVBAsTA0FUQzEeMBwGA1UEAxMVVENTLUNBIE9DU1AgUmVzcG9uZGVyMSQwIgYJKoZIhvcNAQkBFhVvY3NwQHRjcy1jYS50Y3MuY28uaW4YDzIwMDMwNDAyMTIzNDU4WjBiMGAwOjAJBgUrDgMCGgUABBRs07IuoCWNmcEl1oHwIak1BPnX8QQUtGyl/iL9WJ1VxjxFj0hAwJ/s1AcCAQKhERgPMjAwMjA4MjkwNzA5MjZaGA8yMDAzMDQwMjEyMzQ1OFowDQYJKoZIhvcNAQEFBQADgYEAfbN0TCRFKdhsmvOdUoiJ+qvygGBzDxD/VWhXYA+16AphHLIWNABR3CgHB3zWtdy2j7DJmQ/R7qKj7dUhWLSqclAiPgFtQQ1YvSJAYfEIdyHkxv4NP0LSogxrumANcDyC9yt/W9yHjD2ICPBIqCsZLuLkOHYi5DlwWe9Zm9VFwCGgggPMMIIDyDCCA8QwggKsoAMCAQICAQYwDQYJKoZIhvcNAQEFBQAwgZQxFDASBgNVBAMTC1RDUy1DQSBPQ1NQMSYwJAYJKoZIhvcNAQkBFhd0Y3MtY2FAdGNzLWNhLnRjcy5jby5pbjEMMAoGA1UEChMDVENTMQwwCgYDVQQLEwNBVEMxEjAQBgNVBAcTCUh5ZGVyYWJhZDEXMBUGA1UECBMOQW5kaHJhIHByYWRlc2gxCzAJBgNVBAYTAklOMB4XDTAyMDgyOTA3MTE0M1oXDTAzMDgyOTA3MTE0M1owgZwxCzAJBgNVBAYTAklOMRcwFQYDVQQIEw5BbmRocmEgcHJhZGVzaDESMBAGA1UEBxMJSHlkZXJhYmFkMQwwCgYDVQQKEwNUQ1MxDDAKBgNVBAsTA0FUQzEeMBwGA1UEAxMVVENTLUNBIE9DU1AgUmVzcG9uZGVyMSQwIgYJKoZIhvcNAQkBFhVvY3NwQHRjcy1jYS50Y3MuY28uaW4wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAM+XWW4caMRv46D7L6Bv8iwtKgmQu0SAybmFRJiz12qXzdvTLt8C75OdgmUomxp0+gW/4XlTPUqOMQWv463aZRv9Ust4f8MHEJh4ekP/NS9+d8vEO3P40ntQkmSMcFmtA9E1koUtQ3MSJlcs441JjbgUaVnmjDmmniQnZY4bU3tVAgMBAAGjgZowgZcwDAYDVR0TAQH/BAIwADALBgNVHQ8EBAMCB4AwEwYDVR0lBAwwCgYIKwYBBQUHAwkwNgYIKwYBBQUHAQEEKjAoMCYGCCsGAQUFBzABhhpodHRwOi8vMTcyLjE5LjQwLjExMDo3NzAwLzAtBgNVHR8EJjAkMCKgIKAehhxodHRwOi8vMTcyLjE5LjQwLjExMC9jcmwuY3JsMA0GCSqGSIb3DQEBBQUAA4IBAQB6FovM3B4VDDZ15o12gnADZsIk9fTAczLlcrmXLNN4PgmqgnwF0Ymj3bD5SavDOXxbA65AZJ7rBNAguLUo+xVkgxmoBH7R2sBxjTCcr07NEadxM3HQkt0aX5XYEl8eRoifwqYAI9h0ziZfTNes8elNfb3DoPPjqq6VmMg0f0iMS4W8LjNPorjRB+kIosa1deAGPhq0eJ8yr0/s2QR2/WFD5P4aXc8IKWleklnIImS3zqiPrq6tl2Bm8DZj7vXlTOwmraSQxUwzCKwYob1yGvNOUQTqpG6jxn7jgDawHU1+WjWQe4Q34/pWeGLysxTraMa+Ug9kPe+jy/qRX2xwvKBZ====");
	public testreq(){
	}

	public OcspRequest perform() {
		try{
		// The library must be initialized under a provider name before openSession opens a session
		// on that same name; that session then does the key generation and certificate signing
		// below.
		JCrypto jcrypto = JCrypto.getInstance();
      	jcrypto.initialize("JSOFT_LIB", null);
      	Session session = jcrypto.openSession("JSOFT_LIB");

        Mechanism mechanism = new Mechanism("RSA");
		// create a self-signed test certificate
		String signDN = "O=Bouncy Castle, C=AU";
		// A 1024-bit RSA pair: its public key goes into the test certificate, and its private key
		// signs both that certificate and the OCSP request.
		JKeyPair jkeypair = session.generateKeyPair(mechanism, 1024);
		X509CertGenerator certgen = new X509CertGenerator();
		// Issuer and subject are the same DN and the certificate is signed with the pair's own
		// private key, so it is self-signed.
		certgen.setIssuer( signDN);
		certgen.setSubject(signDN);
		certgen.setPublicKey(jkeypair.getPublicKey());
		certgen.setSignatureAlg("MD5withRSAEncryption");
		certgen.setSerialNumber("11111111111111111");
		certgen.setNotBefore(new Date());
		certgen.setNotAfter(new Date());
		
		// A one-element array, because generateP7bData_B64 takes an array of certificates; the
		// chain is handed to the request as Base64 PKCS#7 data.
		X509Cert testCert[] = new X509Cert[1];
		testCert[0] = new X509Cert(certgen.generateX509Cert(jkeypair.getPrivateKey(), session));
		
		String origDN = "CN=Eric H. Echidna, E=eric@bouncycastle.org, O=Bouncy Castle, C=AU";

			byte[] breq;
			OcspRequest oreq = new OcspRequest();

			// The request is signed with the same private key whose public key sits in the chain
			// certificate, so the signature can be checked against the chain.
			oreq.setSignatrueAlgorithm("SHA1withRSAEncryption");
			oreq.setSignkey(jkeypair.getPrivateKey());
			
			
			P7B p7b = new P7B();
			oreq.setChain(p7b.generateP7bData_B64(testCert));
			
			
			File fiss = new File("d:/CA.cer");
			// The issuer certificate bytes are later paired with a serial number in CertIDInfo to
			// identify the certificate being queried.
			FileInputStream in = new FileInputStream(fiss);
			byte[] biss = new byte[in.available()];
			in.read(biss);
			in.close();
			
			File fzxk = new File("d:/CAzxk.cer");
			FileInputStream inzxk = new FileInputStream(fzxk);
			byte[] bzxk = new byte[inzxk.available()];
			inzxk.read(bzxk);
			inzxk.close();
			
			CertIDInfo certidinfo = new CertIDInfo();
	    	certidinfo.setIssuerCert(biss);
	    	certidinfo.setTargetCertSN("75469CA49356E6FF");
	    	
	    	Vector v = new Vector();
	    	CertIDInfo y0 = new CertIDInfo();
	    	CertIDInfo y1 = new CertIDInfo();
	    	CertIDInfo y2 = new CertIDInfo();
	    	CertIDInfo y3 = new CertIDInfo();
	    	CertIDInfo y4 = new CertIDInfo();
	    	CertIDInfo y5 = new CertIDInfo();
	    	CertIDInfo y6 = new CertIDInfo();
	    	CertIDInfo y7 = new CertIDInfo();
	    	CertIDInfo y8 = new CertIDInfo();
	    	CertIDInfo z5 = new CertIDInfo();
	    	CertIDInfo y10 = new CertIDInfo();
	    	
	    	
	    	// Only z5 is added to the list, so the request asks about a single certificate: serial
	    	// 2953A79F075F0AD5 under the issuer read above.
	    	z5.setIssuerCert(biss);
	    	z5.setTargetCertSN("2953A79F075F0AD5");
	    	v.add(z5);
	    		    	
	    	oreq.setCertIDInfoList(v);
	    	// genOCSPRequest builds the request from the signer, chain and CertIDInfo list set
	    	// above, so getOCSPReq is read only after it.
	    	oreq.genOCSPRequest();

			breq = oreq.getOCSPReq();
			
			
			// The encoded request is written out so it can be inspected separately from the
			// exchange.
			File tmp = new File("d:/tmp.txt");
			FileOutputStream out = new FileOutputStream(tmp);
			out.write(breq);
			out.close();
			
			
			// ConnConfig carries the responder URL; Business pairs it with the request, and
			// doBusiness performs the exchange and returns the parsed response.
			ConnConfig conn = new ConnConfig();
			conn.setOcspServerUrl("http://192.168.9.148:20443/ocsp");
			Business business = new Business(conn, oreq);
			
			
			OcspResponse ocspresp = business.doBusiness();
			String certstatus = null;
			
			// The status is looked up with the same CertIDInfo object that was placed in the
			// request list.
			certstatus = ocspresp.getCertStatus(z5);
			System.out.println("certstatus(z5) = " + certstatus);
			
			return oreq;
		
		}
		catch(Exception ex){
		
		// Failures in key generation, file I/O, encoding or the exchange all end here as a printed
		// message and a null return, so the caller cannot tell which step failed.
		System.out.println(ex.toString());
		return null;
		}
	}

	public static void main(String[] args) {
		
		System.out.println("start");
		
		testreq test = new testreq();
		// The returned request is not used; the output of the run is what perform prints.
		OcspRequest req = test.perform();
		

	}
	
	

}
