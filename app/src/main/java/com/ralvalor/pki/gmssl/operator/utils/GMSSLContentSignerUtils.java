/*
 * Builds the ContentSigner that the certificate and P10 builders sign with. It is backed either by
 * a cipher card through GMSSLXkfContentSigner or by BC software through JcaContentSignerBuilder.
 * generateContentSigner chooses between the two from the useCard flag and from the card that
 * GMSSLPkiCryptoInit reports as opened.
 */
package com.ralvalor.pki.gmssl.operator.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.security.PrivateKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * ContentSigner工具
 */
public class GMSSLContentSignerUtils {

    /**
     * 由PCI-E(K70)密码卡签名
     */
    public static ContentSigner generateContentSignerByPcie(String algName, PrivateKey privateKey) {
        // No init call is made on this path; the constructor of GMSSLXkfContentSigner fetches the
        // PCI-E card instance itself.
        return new GMSSLXkfContentSigner(algName, privateKey, true);
    }

    /**
     * 由BC软件签名
     */
    public static ContentSigner generateContentSignerByBC(String algName, PrivateKey privateKey) throws Exception {
        GMSSLPkiCryptoInit.init();
        return new JcaContentSignerBuilder(algName).setProvider(BouncyCastleProvider.PROVIDER_NAME).build(privateKey);
    }

    /**
     * useCard为true时由已打开的密码卡签名（未打开时使用BC）
     */
    public static ContentSigner generateContentSigner(String algName, PrivateKey privateKey, boolean useCard)
            throws Exception {
        // With useCard true and an opened card whose model equals CipherCard.PCIE_K70, pcie is
        // true and the PCI-E instance signs. Any other model, including a null model, selects the
        // mini PCI-E instance. If useCard is false or no card is open, control falls through to
        // the BC signer.
        if (useCard && GMSSLPkiCryptoInit.getOpenedCard() != null) {
            boolean pcie = CipherCard.PCIE_K70.equals(GMSSLPkiCryptoInit.getOpenedCard().getModel());
            return new GMSSLXkfContentSigner(algName, privateKey, pcie);
        }
        return generateContentSignerByBC(algName, privateKey);
    }
}
