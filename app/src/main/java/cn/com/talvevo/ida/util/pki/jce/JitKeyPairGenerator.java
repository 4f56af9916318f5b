/*
 * Returns a KeyPairGenerator for the algorithm from the named provider, or from the platform
 * default lookup when the shared isAndroid flag is true.
 */
package cn.com.talvevo.ida.util.pki.jce;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class JitKeyPairGenerator extends JitJCEInterface {
    public static KeyPairGenerator getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // The provider string is not used here.
        if (isAndroid)
            return KeyPairGenerator.getInstance(algorithm);

        return KeyPairGenerator.getInstance(algorithm, provider);
    }
}
