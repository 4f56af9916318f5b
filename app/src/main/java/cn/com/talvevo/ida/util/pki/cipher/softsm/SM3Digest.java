package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM3 杂凑算法，计算由 BouncyCastle 的 SM3Digest 完成
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {

	/**
	 * Alias of update(in, inOff, len) that adds no checks of its own.
	 */
	public void BlockUpdate(byte[] in, int inOff, int len) {
		update(in, inOff, len);
	}
}
