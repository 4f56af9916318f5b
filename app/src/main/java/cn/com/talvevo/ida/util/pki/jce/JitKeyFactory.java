/*
 * Returns a KeyFactory for the algorithm, from the named provider normally, or from the default
 * lookup when isAndroid is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class JitKeyFactory extends JitJCEInterface {
    public static KeyFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider string is never consulted on Android.
        if (isAndroid)
            return KeyFactory.getInstance(algorithm);

        return KeyFactory.getInstance(algorithm, provider);
    }
}
