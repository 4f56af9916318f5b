/*
 * Keeps a growing list of trusted X.509 certificates, loaded from PEM text files or from a
 * keystore's trusted certificate entries, and checks a certificate or CRL against it. A
 * certificate is first checked for validity at the current time. A CRL is first checked against
 * its next-update time. Next, each trusted certificate whose subject name equals the issuer name
 * is tried until its public key verifies the signature. Results are 0 verified, 1 out of date, 2
 * no trusted issuer verified it, and -1 error. Every load adds to the list, so certificates must
 * be loaded before verify.
 */
package cn.quarivel.alg;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class VerifyTrust {
	/**
	 * Filled only by the setTrustCert overloads; duplicates are allowed and nothing removes
	 * entries.
	 */
	private Vector<X509Certificate> trustCerts = null;
	
	public VerifyTrust () {
		trustCerts = new Vector<X509Certificate>();
	}
	
	/**
	 * 从一个包含PEM格式（以"-----BEGIN CERTIFICATE-----"为开头）可信证书的文件中
	 * 逐一取出各可信证书放入vector
	 * @param filename
	 * @return 0 -- 成功, 1 -- 出错
	 */
	public int setTrustCert(String filename) {
		try{
			String content = new String();
			FileInputStream fis = new FileInputStream(filename);
			
			int ch;
			// Reads one byte at a time and casts each byte to a char, which keeps ASCII PEM text
			// intact.
			while ( (ch = fis.read()) != -1 ) {
				content += (char)ch;
			}
			fis.close();
			
			ByteArrayInputStream bais;
			
			int head;
			int tail;
			String b64cert;
			// Each pass takes the first BEGIN/END pair, then drops everything through that END
			// marker so the next pass finds the next certificate. The loop stops when either
			// marker is missing.
			while ( true ) {
				head = content.indexOf("-----BEGIN CERTIFICATE-----");
				tail = content.indexOf("-----END CERTIFICATE-----");
				
				if ( head == -1 || tail == -1 )
					break;
				
				b64cert = content.substring(head+"-----BEGIN CERTIFICATE-----".length(), tail);
				content = content.substring(tail+"-----END CERTIFICATE-----".length());
				bais = new ByteArrayInputStream(MyBase64.fromBASE64(b64cert.toCharArray()));
				
				// A certificate that fails to parse ends the loop with return 1, but certificates
				// added earlier stay in the list.
				this.trustCerts.add((X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(bais));
			}
			return 0;
		}catch(Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * 把KeyStore中的可信证书条目加入信任证书数组
	 * @param filename
	 * @return 0 -- 成功, 1 -- 出错
	 */
	public int setTrustCert(String filename, String ksPwd, String keyStoreInstanceType) {
		try {
			FileInputStream fis = new FileInputStream(filename);
			KeyStore ks = KeyStore.getInstance(keyStoreInstanceType);
			ks.load(fis, ksPwd.toCharArray());
			fis.close();
			
			Enumeration enum_ = ks.aliases();			
			
			while ( enum_.hasMoreElements() ) {
				String keyAlias = (String)enum_.nextElement();
				// Only trusted certificate entries are added; key entries are skipped.
				if ( ks.isCertificateEntry(keyAlias) ) {
					this.trustCerts.add((X509Certificate)ks.getCertificate(keyAlias));
				}
			}
			
			return 0;
		}catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * @param cert
	 * @return 0 -- validate
	 * 		   1 -- invalid(expired/not_yet_valid)
	 * 		   2 -- unknown(issuer is not contained in trust_cert_chain)
	 * 		   -1 -- error
	 */
	public int verify (String cert) {
		X509Certificate cert_toReq = null;
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(MyBase64.fromBASE64(cert.toCharArray()));
			cert_toReq = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(bais);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		// A string that fails to decode returns -1 before any validity or trust check.
		return verify( cert_toReq );
	}
	/**
	 * @param cert_toReq
	 * @return	0 -- validate
	 * 			1 -- expired/not_yet_valid
	 * 			2 -- unknown(issuer is not contained in trust_cert_chain)
	 * 		   -1 -- error
	 */
	public int verify (X509Certificate cert_toReq) {
		try {
			// Validity is checked against the current system time.
			cert_toReq.checkValidity();
		}catch (CertificateExpiredException e) {
			return 1;
		}catch (CertificateNotYetValidException e) {
			return 1;
		}catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		int len = this.trustCerts.size();
		X509Certificate cert = null;
		for ( int i = 0; i < len; i ++ ) {
			cert = this.trustCerts.get(i);
			try{
				// Issuer and subject are compared as the strings returned by getName. A name match
				// whose signature fails falls into the empty SignatureException catch, and the
				// search moves on to the next trusted certificate.
				if ( cert_toReq.getIssuerX500Principal().getName().equals(cert.getSubjectX500Principal().getName()) ) {
					cert_toReq.verify(cert.getPublicKey());
					return 0;
				} else {
					continue;
				}
			} catch (SignatureException e) {
				
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		
		// Also returned when the trust list is empty.
		return 2;
	}
	
	/**
	 * @param crl
	 * @return	0 -- validate
	 * 			1 -- expired
	 * 			2 -- unknown(issuer is not contained in trustCerts_chain)
	 * 		   -1 -- error
	 */
	public int verify (X509CRL crl) {
		// The CRL is out of date once the current time passes its next-update time; no signature
		// check is made in that case.
		if ( System.currentTimeMillis() > crl.getNextUpdate().getTime() ) {
			return 1;
		}
		
		int len = this.trustCerts.size();
		X509Certificate cert = null;
		for ( int i = 0; i < len; i ++ ) {
			cert = this.trustCerts.get(i);
			try{
				if ( crl.getIssuerX500Principal().getName().equals(cert.getSubjectX500Principal().getName()) ) {
					crl.verify(cert.getPublicKey());
					return 0;
				} else {
					continue;
				}
			} catch (SignatureException e) {
				// A signature mismatch is printed and the next matching trusted certificate is
				// tried; any other exception returns -1 without printing.
				e.printStackTrace();
			} catch (Exception e) {
				return -1;
			}
		}
		
		return 2;
	}
}
