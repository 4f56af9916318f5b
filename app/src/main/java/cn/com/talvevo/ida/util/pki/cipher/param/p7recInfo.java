/*
 * Plain holder for one envelope recipient. The issuer, serial number, key-encryption mechanism and
 * encrypted key describe the input, while outKey and outSrc hold what opening the envelope yields.
 * Fields start null, and the getters return the stored references, arrays included, without
 * copying.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * PKCS7 数字信封的接收者信息：接收者证书的颁发者和序列号、密钥加密机制、加密的对称密钥，
 * 以及解开信封后得到的对称密钥和原文
 */
public class p7recInfo {
	private String issuer;
	private String sn;
	private Mechanism encMech;
	private byte[] key;
	private JKey outKey;
	private byte[] outSrc;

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

	public Mechanism getEncMech() {
		return encMech;
	}

	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public JKey getOutKey() {
		return outKey;
	}

	public void setOutKey(JKey outKey) {
		this.outKey = outKey;
	}

	public byte[] getOutSrc() {
		return outSrc;
	}

	public void setOutSrc(byte[] outSrc) {
		this.outSrc = outSrc;
	}
}
