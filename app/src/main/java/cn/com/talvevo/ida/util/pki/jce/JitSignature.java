/*
 * Returns a Signature for the algorithm from the named provider, or from the default lookup when
 * isAndroid is set.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;

public class JitSignature extends JitJCEInterface {
    public static Signature getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider argument is ignored on Android.
        if (isAndroid)
            return Signature.getInstance(algorithm);

        return Signature.getInstance(algorithm, provider);
    }
}
