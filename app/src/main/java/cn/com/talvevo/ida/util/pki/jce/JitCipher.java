/*
 * Returns a Cipher for the given transformation from the named provider, unless the shared
 * isAndroid flag is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class JitCipher extends JitJCEInterface {
    public static Cipher getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException,
            NoSuchPaddingException {
        // On Android the provider argument is ignored and the platform default lookup is used
        // instead.
        if (isAndroid)
            return Cipher.getInstance(algorithm);

        return Cipher.getInstance(algorithm, provider);
    }
}
