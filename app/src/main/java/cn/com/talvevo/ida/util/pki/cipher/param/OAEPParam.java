/*
 * Holds OAEP label bytes fixed at construction, with no setter.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * RSA OAEP 参数：编码参数（标签）P
 */
public class OAEPParam {
	private byte[] p;

	public OAEPParam(byte[] p) {
		this.p = p;
	}

	public byte[] getP() {
		return p;
	}
}
