/*
 * Plain holder for one PKCS#7 signer: the certificate issuer and serial number, the signing
 * mechanism name as a String rather than a Mechanism, the signature value, and the signed and
 * unsigned attributes as DERObject arrays. Every field starts null, and each accessor stores or
 * returns the reference unchanged.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/**
 * PKCS7 签名者信息：签名者证书的颁发者和序列号、签名机制、签名值、签名属性和非签名属性
 */
public class p7signInfo {
	private String issuer;
	private String sn;
	private String signMech;
	private byte[] signature;
	private DERObject[] auths;
	private DERObject[] unauths;

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSignMech() {
		return signMech;
	}

	public void setSignMech(String signMech) {
		this.signMech = signMech;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public DERObject[] getAuths() {
		return auths;
	}

	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	public DERObject[] getUnauths() {
		return unauths;
	}

	public void setUnauths(DERObject[] unauths) {
		this.unauths = unauths;
	}
}
