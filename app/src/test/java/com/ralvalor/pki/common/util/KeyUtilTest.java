/*
 * Checks KeyUtil with a temporary config folder whose config file selects the K70 PCI-E crypto
 * module. Root key pairs written for the user system must be read back equal. A key pair stored on
 * the card at an index must win over the file key, but only for the K70 strategy and that index.
 */
package com.ralvalor.pki.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLRSAKeyUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2KeyUtils;

import java.nio.file.Files;
import java.security.KeyPair;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeyUtilTest {

    @BeforeClass
    public static void config() throws Exception {
        // The trailing slash is needed because config paths are built by plain concatenation onto
        // this folder.
        String configPath = Files.createTempDirectory("config").toString() + "/";
        new ConfigConstant().setConfigPath(configPath);
        FileUtil.writeStringToFile(ConfigConstant.configJsonPath,
                "{\"cryptModule\":" + CipherDeviceEnum.K70_PCI_E_DEVICE.type + "}");
    }

    @Test
    public void rootKeysWrittenToTheConfigFolderAreReadBack() throws Exception {
        for (KeyPair keyPair : new KeyPair[]{GMSSLSM2KeyUtils.generateSM2KeyPairByBC(),
                GMSSLRSAKeyUtils.generateKeyPairByBC(1024)}) {
            // The alg code follows the key's algorithm name, RSA or otherwise SM2, so each pair is
            // written to and read from its own paths.
            int alg = "RSA".equals(keyPair.getPublic().getAlgorithm()) ? AlgTypeEnum.RSA.alg : AlgTypeEnum.SM2.alg;
            KeyUtil.writeKeyPair(SystemEnum.USER_SYSTEM, alg, keyPair);
            KeyPair read = CertUtil.resolveCipherKeyPair(ConfigConstant.getPriateKeyPathByAlg(SystemEnum.USER_SYSTEM, alg),
                    ConfigConstant.getPublicKeyPathByAlg(SystemEnum.USER_SYSTEM, alg), new CaInfo(SystemEnum.USER_SYSTEM));
            assertEquals(keyPair.getPrivate(), read.getPrivate());
            assertEquals(keyPair.getPublic(), read.getPublic());
        }
    }

    @Test
    public void aKeyHeldOnTheCardIsUsedInsteadOfTheFileKey() throws Exception {
        KeyPair fileKey = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        KeyPair cardKey = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        CipherStrategyEnum k70 = CipherStrategyEnum.K70_SM2;
        GMSSLPkiCryptoInit.getPcieInstance().writeKeyPair(7, new String(k70.password), cardKey, false);

        // assertSame requires the very object written to the card. No key was written at index 8,
        // and the soft VHSM strategy does not use the card, so both of those calls must give the
        // file key.
        assertSame(cardKey, KeyUtil.resolveKeyPair(k70, 7, fileKey));
        assertSame(fileKey, KeyUtil.resolveKeyPair(k70, 8, fileKey));
        assertSame(fileKey, KeyUtil.resolveKeyPair(CipherStrategyEnum.SOFT_VHSM_SM2, 7, fileKey));
    }
}
