/*
 * Implements ContentSigner by buffering every byte the builder writes and passing the whole buffer
 * to a cipher card's sign method when getSignature is called. The card and the algorithm
 * identifier are fixed when the instance is constructed. The buffer is cleared after each signing
 * attempt, so one instance handles one signing at a time.
 */
package com.ralvalor.pki.gmssl.operator.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.PrivateKey;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.RuntimeOperatorException;

/**
 * 由mini PCI-E(M21)密码卡完成签名的ContentSigner
 */
public class GMSSLXkfContentSigner implements ContentSigner {

    private final String algName;
    private final PrivateKey privateKey;
    /**
     * Resolved from algName in the constructor, so a name that
     * DefaultSignatureAlgorithmIdentifierFinder does not know fails at construction rather than at
     * signing.
     */
    private final AlgorithmIdentifier algorithmIdentifier;
    /**
     * Chosen once from the pcie flag, so every signature from this instance goes to the same card.
     */
    private final CipherCard card;
    /**
     * Collects the data to be signed across all writes until getSignature runs.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * @param pcie true时使用PCI-E(K70)密码卡，false时使用mini PCI-E(M21)密码卡
     */
    public GMSSLXkfContentSigner(String algName, PrivateKey privateKey, boolean pcie) {
        this.algName = algName;
        this.privateKey = privateKey;
        this.algorithmIdentifier = new DefaultSignatureAlgorithmIdentifierFinder().find(algName);
        this.card = pcie ? GMSSLPkiCryptoInit.getPcieInstance() : GMSSLPkiCryptoInit.getMiniPcieInstance();
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return algorithmIdentifier;
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Card exceptions are wrapped in RuntimeOperatorException because this interface method cannot
     * throw checked exceptions. The reset in finally empties the buffer on both success and
     * failure, so the next signing starts from zero bytes.
     */
    @Override
    public byte[] getSignature() {
        try {
            return card.sign(algName, privateKey, out.toByteArray());
        } catch (Exception e) {
            throw new RuntimeOperatorException("card sign failed: " + e.getMessage(), e);
        } finally {
            out.reset();
        }
    }
}
