/*
 * Chooses the root key pair, preferring one stored in a cipher card over a caller-supplied
 * software pair, and saves a key pair as PEM files at paths from ConfigConstant.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.stub.card.CipherCard;

import java.security.KeyPair;

/**
 * 根密钥的存储与解析
 */
public class KeyUtil {

    /**
     * 密码卡策略下取卡中index容器保存的签名密钥对，卡中没有时（或软算法策略）使用传入的密钥对
     */
    public static KeyPair resolveKeyPair(CipherStrategyEnum cipherStrategy, int index, KeyPair keyPair) {
        CipherCard card;
        // The card instance is chosen by comparing the strategy's device with each card device
        // type; any other device means the supplied software pair is returned at once.
        if (CipherDeviceEnum.K70_PCI_E_DEVICE.type.equals(cipherStrategy.device)) {
            card = GMSSLPkiCryptoInit.getPcieInstance();
        } else if (CipherDeviceEnum.M21_PCI_E_DEVICE.type.equals(cipherStrategy.device)) {
            card = GMSSLPkiCryptoInit.getMiniPcieInstance();
        } else {
            return keyPair;
        }
        // The password is passed as a String built from the strategy's char array.
        KeyPair cardKeyPair = card.readKeyPair(index, new String(cipherStrategy.password), false);
        // When the card read gives null, the supplied pair is returned instead.
        return cardKeyPair == null ? keyPair : cardKeyPair;
    }

    /**
     * 将根密钥对写入配置目录下该系统、该算法的私钥和公钥文件(PEM)
     */
    public static void writeKeyPair(SystemEnum systemEnum, Integer alg, KeyPair keyPair) {
        // The private key file is written before the public one, so a failure on the second write
        // leaves only the private file updated.
        FileUtil.writeStringToFile(ConfigConstant.getPriateKeyPathByAlg(systemEnum, alg),
                CertUtil.toPem(keyPair.getPrivate()));
        FileUtil.writeStringToFile(ConfigConstant.getPublicKeyPathByAlg(systemEnum, alg),
                CertUtil.toPem(keyPair.getPublic()));
    }
}
