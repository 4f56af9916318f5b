/*
 * Holds a PBE salt and iteration count, starting at eight zero bytes and 1000; the setters store
 * values as given.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * PBE 参数：盐值和迭代次数，默认 8 字节的零盐值和 1000 次迭代
 */
public class PBEParam {
	private byte[] salt = new byte[8];

	private int iterations = 1000;

	public PBEParam() {
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}
}
