/*
 * Registers the Bouncy Castle provider and opens a cipher card. The last opened card is kept in a
 * static field that the random and key helpers read.
 */
package com.ralvalor.pki.gmssl.crypto.init;

import com.ralvalor.stub.card.CipherCard;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 密码API初始化：注册BC，打开PCI-E(K70)或mini PCI-E(M21)密码卡
 */
public class GMSSLPkiCryptoInit {

    /**
     * volatile, so a card opened on one thread is seen by getOpenedCard on other threads without
     * locking.
     */
    private static volatile CipherCard openedCard;

    public static void init() {
        // The check keeps repeated init calls from registering the provider twice.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static synchronized CipherCard getPcieInstance() {
        init();
        openedCard = CipherCard.open(CipherCard.PCIE_K70);
        return openedCard;
    }

    public static synchronized CipherCard getMiniPcieInstance() {
        init();
        openedCard = CipherCard.open(CipherCard.MINI_PCIE_M21);
        return openedCard;
    }

    /**
     * 最近打开的密码卡，未打开时为null
     */
    public static CipherCard getOpenedCard() {
        return openedCard;
    }
}
