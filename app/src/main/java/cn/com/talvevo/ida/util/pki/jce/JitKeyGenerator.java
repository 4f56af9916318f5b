/*
 * Returns a KeyGenerator for the algorithm, asking the named provider unless isAndroid is set, in
 * which case the default lookup is used.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

public class JitKeyGenerator extends JitJCEInterface {
    public static KeyGenerator getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider argument is ignored on this branch.
        if (isAndroid)
            return KeyGenerator.getInstance(algorithm);

        return KeyGenerator.getInstance(algorithm, provider);
    }
}
