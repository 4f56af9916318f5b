/*
 * Holds values read from a response: the raw cmsData, the DERObject array auths, certificate and
 * signer infos, a digest with its Mechanism, and two Date values. Every field starts null and is
 * reached only through its own getter and setter, with no checking or conversion.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.util.Date;

public class tspCMSRespInfo {
	 private byte[] cmsData;
	 
	 private DERObject[] auths;
	 
	 private p7CertInfo[] certInfo;
	 
	 private p7signInfo[] singersInfo;
	 
	 private Mechanism digestMech;
	 private byte[] digest;
	 private Date date;
	 private Date GTime;
	 
	public p7CertInfo[] getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(p7CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	public byte[] getCmsData() {
		return cmsData;
	}

	public void setCmsData(byte[] cmsData) {
		this.cmsData = cmsData;
	}

	public DERObject[] getAuths() {
		return auths;
	}

	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	public p7signInfo[] getSingersInfo() {
		return singersInfo;
	}

	public void setSingersInfo(p7signInfo[] singersInfo) {
		this.singersInfo = singersInfo;
	}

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

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getGTime() {
		return GTime;
	}

	public void setGTime(Date gTime) {
		// The gTime parameter is stored in the field GTime and read back through getGTime. It is a
		// separate value from date.
		GTime = gTime;
	}

}
