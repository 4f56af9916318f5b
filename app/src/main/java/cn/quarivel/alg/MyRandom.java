/*
 * Returns an array of the given length in bytes, filled by a new SecureRandom.
 */
package cn.quarivel.alg;

import java.security.SecureRandom;

public class MyRandom {
	public byte[] genRandom(int bits){
		byte[] b = new byte[bits];
		SecureRandom sr = new SecureRandom();
		sr.nextBytes(b);
		return b;
	}
}
