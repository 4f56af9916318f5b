package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * Identifies a certificate either by the cert itself or by issuer, serial number and public key;
 * any part may be null.
 */
public class p7CertInfo {
	
	private String issuer;
	private String serialNumber;
	private JKey pubKey;
	private X509Cert cert;
	
	
	/**
	 * Every field stays null here, and the P7Param setters throw if they read through a null
	 * entry.
	 */
	public p7CertInfo(){
		
	}
	
	/**
	 * Only cert is set; issuer, serial number and key stay null.
	 */
	public p7CertInfo(X509Cert cert){
		this.cert = cert;
	}
	
	/**
	 * No cert, so P7Param drops this entry when it builds its cert arrays.
	 */
	public p7CertInfo(String issuer,String serialNumber,JKey pubKey){
		this.issuer = issuer;
		this.serialNumber = serialNumber;
		this.pubKey = pubKey;
	}
	
	public p7CertInfo(String issuer,String serialNumber,JKey pubKey,X509Cert cert){
		this.issuer = issuer;
		this.serialNumber = serialNumber;
		this.pubKey = pubKey;
		this.cert = cert;
	}
	
	/**
	 * @return the issuer
	 */
	public String getIssuer() {
		return issuer;
	}
	/**
	 * @param issuer the issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the pubKey
	 */
	public JKey getPubKey() {
		return pubKey;
	}

	/**
	 * @param pubKey the pubKey to set
	 */
	public void setPubKey(JKey pubKey) {
		this.pubKey = pubKey;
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
