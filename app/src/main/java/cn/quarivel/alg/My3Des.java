/*
 * Triple DES (DESede) in ECB mode with PKCS5 padding over a raw key byte array. Both methods
 * reject keys shorter than 21 bytes by throwing AlgException. Any cipher failure is printed and
 * turned into a null return, so callers must check for null.
 */
package cn.quarivel.alg;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class My3Des {
	
	public byte[] encrypt (byte[] data, byte[] key) throws AlgException {
		// Only the length is checked here; any other key problem surfaces inside the try block.
		if ( key.length < 21 ) {
			throw new AlgException(ErrorMessage.ERROR_KEY_TOO_SHORT, ErrorMessage.ERROR_KEY_TOO_SHORT_MSG); 
		}
		try {
			SecretKeySpec k = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, k);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the try block threw.
		return null;
	}
	
	public byte[] decrypt (byte[] data, byte[] key) throws AlgException {
		if ( key.length < 21 ) {
			throw new AlgException(ErrorMessage.ERROR_KEY_TOO_SHORT, ErrorMessage.ERROR_KEY_TOO_SHORT_MSG); 
		}
		try {
			SecretKeySpec k = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, k);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
