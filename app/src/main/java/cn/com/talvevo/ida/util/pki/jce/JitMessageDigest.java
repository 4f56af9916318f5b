/*
 * Returns a MessageDigest for the algorithm, asking the named provider unless isAndroid is set,
 * when the default lookup is used.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class JitMessageDigest extends JitJCEInterface {
    public static MessageDigest getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider argument is ignored on Android.
        if (isAndroid)
            return MessageDigest.getInstance(algorithm);

        return MessageDigest.getInstance(algorithm, provider);
    }
}
