/*
 * AES in ECB mode with PKCS5 padding, keyed directly by the given bytes. The key length is not
 * checked here, so an unsuitable key fails in the cipher setup. That exception is printed and null
 * is returned.
 */
package cn.quarivel.alg;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MyAes {
	
	public byte[] encrypt(byte[] data, byte[] key) {
		try {
			SecretKeySpec keySpec;
			keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);

			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public byte[] decrypt(byte[] data, byte[] key) {
		try {
			SecretKeySpec keySpec;
			keySpec = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			cipher.init(Cipher.DECRYPT_MODE, keySpec);

			// Decryption needs the same key bytes that were used to encrypt.
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
