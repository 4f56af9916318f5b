/*
 * Returns a SecretKeyFactory for the algorithm from the named provider, or from the platform
 * default lookup when the shared isAndroid flag is true.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.SecretKeyFactory;

public class JitSecretKeyFactory extends JitJCEInterface {
    public static SecretKeyFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider string is not consulted here.
        if (isAndroid)
            return SecretKeyFactory.getInstance(algorithm);

        return SecretKeyFactory.getInstance(algorithm, provider);
    }
}
