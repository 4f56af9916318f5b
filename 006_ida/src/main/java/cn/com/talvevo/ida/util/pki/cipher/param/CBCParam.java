package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CBC 模式参数：初始向量
 */
public class CBCParam {
	private byte[] iv;

	public CBCParam() {
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
