/*
 * Wraps BouncyCastle's SM4Engine to encrypt or decrypt whole buffers in ECB or CBC, with optional
 * PKCS#7 padding. A setkey call must come first: it fixes the direction in ctx.mode, builds the
 * engine and clears the CBC chain. The crypt calls then read ctx.mode and ctx.isPadding. The CBC
 * chain persists across calls until the next setkey.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 分组密码（ECB、CBC，PKCS#7 填充由 Sm4_Context.isPadding 决定），分组运算由 BouncyCastle 的
 * SM4Engine 完成。同一个 SM4 对象的多次 CBC 调用首尾相接：第一次用传入的 iv，以后接着上一次的最后一个分组。
 */
public class SM4 {

	public static final int SM4_ENCRYPT = 0;

	public static final int SM4_DECRYPT = 1;

	private static final int BLOCK = 16;

	private SM4Engine engine;

	private byte[] chain;

	public void sm4_setkey_enc(Sm4_Context ctx, byte[] key) throws Exception {
		setKey(ctx, key, SM4_ENCRYPT);
	}

	public void sm4_setkey_dec(Sm4_Context ctx, byte[] key) throws Exception {
		setKey(ctx, key, SM4_DECRYPT);
	}

	private void setKey(Sm4_Context ctx, byte[] key, int mode) throws Exception {
		// Only 16-byte keys are accepted; anything else, null included, throws.
		if (key == null || key.length != BLOCK) {
			throw new Exception("key error!");
		}
		ctx.mode = mode;
		engine = new SM4Engine();
		engine.init(mode == SM4_ENCRYPT, new KeyParameter(key));
		chain = null;
	}

	public byte[] sm4_crypt_ecb(Sm4_Context ctx, byte[] input) throws Exception {
		return crypt(ctx, null, input);
	}

	public byte[] sm4_crypt_cbc(Sm4_Context ctx, byte[] iv, byte[] input) throws Exception {
		if (chain == null) {
			if (iv == null || iv.length != BLOCK) {
				throw new Exception("iv error!");
			}
			// The iv is copied, so the chain updates below never touch the caller's array. On
			// later calls the iv argument is ignored.
			chain = (byte[]) iv.clone();
		}
		return crypt(ctx, chain, input);
	}

	private byte[] crypt(Sm4_Context ctx, byte[] cbc, byte[] input) throws Exception {
		if (input == null) {
			throw new Exception("input is null!");
		}
		boolean encrypt = ctx.mode == SM4_ENCRYPT;
		if (encrypt && ctx.isPadding) {
			// Padding always adds 1 to 16 bytes: 20 bytes get 12 bytes of 0x0C, and 32 bytes get a
			// whole extra block of 0x10.
			int pad = BLOCK - input.length % BLOCK;
			byte[] padded = new byte[input.length + pad];
			System.arraycopy(input, 0, padded, 0, input.length);
			for (int i = input.length; i < padded.length; i++) {
				padded[i] = (byte) pad;
			}
			input = padded;
		}
		if (input.length % BLOCK != 0) {
			throw new Exception("input length error!");
		}
		byte[] out = new byte[input.length];
		byte[] block = new byte[BLOCK];
		for (int off = 0; off < input.length; off += BLOCK) {
			if (cbc == null) {
				engine.processBlock(input, off, out, off);
			} else if (encrypt) {
				for (int i = 0; i < BLOCK; i++) {
					block[i] = (byte) (input[off + i] ^ cbc[i]);
				}
				engine.processBlock(block, 0, out, off);
				// cbc is the chain array itself, so the last ciphertext block carries over into
				// the next call.
				System.arraycopy(out, off, cbc, 0, BLOCK);
			} else {
				engine.processBlock(input, off, block, 0);
				for (int i = 0; i < BLOCK; i++) {
					out[off + i] = (byte) (block[i] ^ cbc[i]);
				}
				System.arraycopy(input, off, cbc, 0, BLOCK);
			}
		}
		if (!encrypt && ctx.isPadding) {
			// Only the final byte is checked, and it must be 1 to 16. An empty output gives 0 and
			// fails.
			int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xFF;
			if (pad < 1 || pad > BLOCK) {
				throw new Exception("padding error!");
			}
			byte[] unpadded = new byte[out.length - pad];
			System.arraycopy(out, 0, unpadded, 0, unpadded.length);
			out = unpadded;
		}
		return out;
	}
}
