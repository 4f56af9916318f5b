/*
 * Wraps RSA or SM2 key objects in a Bouncy Castle AsymmetricKeyParameter so they can travel
 * through code that expects that type; the RSA signer, for example, casts its init parameter back
 * to this class to reach the RSA private key. Each constructor passes true to the superclass, so
 * the parameter always reports itself as private, even when only public keys are held.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.RSAPrivateKey;
import com.ralvalor.alg.RSAPublicKey;
import com.ralvalor.alg.SM2PrivateKey;
import com.ralvalor.alg.SM2PublicKey;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

public class XdjaVhsmKeyParameters extends AsymmetricKeyParameter {
    private RSAPrivateKey rsaPrivateKey;
    private RSAPublicKey rsaPublicKey;
    private SM2PublicKey sm2PublicKey;
    private SM2PrivateKey sm2PrivateKey;

    /**
     * Leaves every key null, so callers must fill the keys through the setters before use.
     */
    public XdjaVhsmKeyParameters() {
        super(true);
    }

    /**
     * The private key comes first here.
     */
    public XdjaVhsmKeyParameters(RSAPrivateKey rsaPrivateKey,RSAPublicKey rsaPublicKey) {
        super(true);
        this.rsaPrivateKey = rsaPrivateKey;
        this.rsaPublicKey = rsaPublicKey;
    }

    /**
     * The public key comes first here, which is the reverse of the RSA constructor's order.
     */
    public XdjaVhsmKeyParameters(SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey) {
        super(true);
        this.sm2PrivateKey = sm2PrivateKey;
        this.sm2PublicKey = sm2PublicKey;
    }

    public RSAPrivateKey getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public void setRsaPrivateKey(RSAPrivateKey rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public SM2PublicKey getSm2PublicKey() {
        return sm2PublicKey;
    }

    public void setSm2PublicKey(SM2PublicKey sm2PublicKey) {
        this.sm2PublicKey = sm2PublicKey;
    }

    public SM2PrivateKey getSm2PrivateKey() {
        return sm2PrivateKey;
    }

    public void setSm2PrivateKey(SM2PrivateKey sm2PrivateKey) {
        this.sm2PrivateKey = sm2PrivateKey;
    }

    public RSAPublicKey getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(RSAPublicKey rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
}
