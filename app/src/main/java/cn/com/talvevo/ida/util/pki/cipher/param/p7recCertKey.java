package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * Pairs a private key with its certificate, holding both by reference with no check that they
 * match.
 */
public class p7recCertKey {
	
	private JKey priKey;
	private X509Cert cert;
	
	/**
	 * Both fields stay null until set.
	 */
	public p7recCertKey(){
		
	}
	
	public p7recCertKey(JKey priKey,X509Cert cert){
		this.priKey = priKey;
		this.cert = cert;
	}
	
	/**
	 * @return the priKey
	 */
	public JKey getPriKey() {
		return priKey;
	}
	/**
	 * @param priKey the priKey to set
	 */
	public void setPriKey(JKey priKey) {
		this.priKey = priKey;
	}
	/**
	 * @return the cert
	 */
	public X509Cert getCert() {
		return cert;
	}
	/**
	 * @param cert the cert to set
	 */
	public void setCert(X509Cert cert) {
		this.cert = cert;
	}
}
