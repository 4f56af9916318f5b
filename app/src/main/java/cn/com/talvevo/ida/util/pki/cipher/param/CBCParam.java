/*
 * Carries a CBC initialisation vector, eight zero bytes until setIv replaces it.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CBC 模式参数：初始向量，默认为 8 字节的零（DES、3DES、CAST5 等 64 位分组）
 */
public class CBCParam {
	private byte[] iv = new byte[8];

	public CBCParam() {
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
