/*
 * Stores SM2 key pairs on the cipher card that GMSSLPkiCryptoInit has opened.
 */
package com.ralvalor.pki.gmssl.crypto.utils;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.security.KeyPair;

/**
 * EC(SM2)密钥工具
 */
public class GMSSLECKeyUtils {

    /**
     * 将SM2密钥对写入已打开密码卡的keyIndex容器
     * @param isEncrypt true写入加密密钥位，false写入签名密钥位
     */
    public static boolean writeKeyPairToHardWare(int keyIndex, String keyPwd, KeyPair keyPair, boolean isEncrypt) {
        CipherCard card = GMSSLPkiCryptoInit.getOpenedCard();
        // With no card open this returns false without touching any hardware, so false means
        // either no card or a failed write.
        return card != null && card.writeKeyPair(keyIndex, keyPwd, keyPair, isEncrypt);
    }
}
