/*
 * Produces random bytes from the last opened cipher card, or from a shared SecureRandom when no
 * card is open.
 */
package com.ralvalor.pki.gmssl.core.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.security.SecureRandom;

/**
 * 随机数：已打开密码卡时由密码卡产生，否则由软件产生
 */
public class GMSSLRandomUtils {

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static byte[] generateRandom(int length) {
        // The card is read on each call, so opening a card later sends all following calls to it.
        CipherCard card = GMSSLPkiCryptoInit.getOpenedCard();
        if (card != null) {
            return card.generateRandom(length);
        }
        byte[] random = new byte[length];
        SECURE_RANDOM.nextBytes(random);
        return random;
    }
}
