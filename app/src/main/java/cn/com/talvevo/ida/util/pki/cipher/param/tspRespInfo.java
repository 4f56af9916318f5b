/*
 * Holds the digest, its Mechanism, and the certificate and signer infos, like tspCMSRespInfo but
 * without raw data or auths. The date is kept as a plain String rather than a Date, and no parsing
 * or formatting happens here.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

public class tspRespInfo {
	
	private Mechanism digestMech;
	
	private byte[] digest;
	
	private String date;
	
	private p7CertInfo[] certInfo;
	 
	private p7signInfo[] singersInfo;

	public Mechanism getDigestMech() {
		return digestMech;
	}

	public void setDigestMech(Mechanism digestMech) {
		this.digestMech = digestMech;
	}

	public byte[] getDigest() {
		return digest;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	public p7CertInfo[] getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(p7CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public p7signInfo[] getSingersInfo() {
		return singersInfo;
	}

	public void setSingersInfo(p7signInfo[] singersInfo) {
		this.singersInfo = singersInfo;
	}
	
}
