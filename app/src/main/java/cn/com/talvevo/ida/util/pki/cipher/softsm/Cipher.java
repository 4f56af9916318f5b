/*
 * Streams SM2 public-key encryption. Init_enc draws k and returns C1, or Init_dec rebuilds the
 * same shared point from C1 and the private key. Encrypt or Decrypt then XOR chunks in place with
 * the KDF keystream and feed the plaintext into C3, and Dofinal writes C3. One of the Init calls
 * must come first, because only reset sets x2, y2 and the hash.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 公钥加密：C1 = kG，(x2, y2) = k·P；密钥派生 t = KDF(x2 || y2)，C2 = M xor t，
 * C3 = SM3(x2 || M || y2)。Encrypt/Decrypt 在原数组上异或。
 */
public class Cipher {

	private byte[] x2;

	private byte[] y2;

	private int ct;

	private SM3Digest sm3c3;

	private byte[] key = new byte[32];

	private int keyOff;

	/**
	 * 以接收方公钥 userKey 开始加密，返回 C1
	 */
	public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
		SecureRandom random = new SecureRandom();
		BigInteger k;
		do {
			k = new BigInteger(sm2.ecc_n.bitLength(), random);
		} while (k.signum() == 0 || k.compareTo(sm2.ecc_n) >= 0);
		ECPoint c1 = sm2.ecc_point_g.multiply(k).normalize();
		reset(userKey.multiply(k));
		return c1;
	}

	/**
	 * 以私钥 userD 和密文中的 C1 开始解密
	 */
	public void Init_dec(BigInteger userD, ECPoint c1) {
		reset(c1.multiply(userD));
	}

	public void Encrypt(byte[] data) {
		// Plaintext is hashed before the XOR here and after the XOR in Decrypt, so C3 covers M
		// either way.
		sm3c3.BlockUpdate(data, 0, data.length);
		xorKey(data);
	}

	public void Decrypt(byte[] data) {
		xorKey(data);
		sm3c3.BlockUpdate(data, 0, data.length);
	}

	/**
	 * 计算 C3（32 字节），并为下一段数据重新开始
	 */
	public void Dofinal(byte[] c3) {
		sm3c3.BlockUpdate(y2, 0, y2.length);
		sm3c3.doFinal(c3, 0);
		reset(null);
	}

	private void reset(ECPoint p2) {
		if (p2 != null) {
			p2 = p2.normalize();
			x2 = p2.getAffineXCoord().getEncoded();
			y2 = p2.getAffineYCoord().getEncoded();
		}
		sm3c3 = new SM3Digest();
		sm3c3.BlockUpdate(x2, 0, x2.length);
		ct = 1;
		nextKey();
	}

	private void nextKey() {
		SM3Digest kdf = new SM3Digest();
		kdf.BlockUpdate(x2, 0, x2.length);
		kdf.BlockUpdate(y2, 0, y2.length);
		// The counter is appended as four big-endian bytes; 70 bytes of data use counters 1, 2 and
		// 3 (32 + 32 + 6 bytes).
		kdf.update((byte) (ct >> 24 & 0xFF));
		kdf.update((byte) (ct >> 16 & 0xFF));
		kdf.update((byte) (ct >> 8 & 0xFF));
		kdf.update((byte) (ct & 0xFF));
		kdf.doFinal(key, 0);
		keyOff = 0;
		ct++;
	}

	private void xorKey(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (keyOff == key.length) {
				nextKey();
			}
			data[i] ^= key[keyOff++];
		}
	}
}
