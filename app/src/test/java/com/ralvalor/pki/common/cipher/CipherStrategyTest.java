/*
 * Checks each cipher strategy against Bouncy Castle. config() runs once before any test: it
 * registers the BC provider, writes a temporary config JSON and sets the static device fields that
 * the ciphers and the strategy lookup read. For every enum constant, the main test generates a key
 * pair, stores it, issues a self-signed certificate, builds a PKCS#10 request and signs data, then
 * verifies each result with the public key. The other tests cover the vHSM encrypt/decrypt round
 * trip and how a strategy is picked from a system or device plus an algorithm.
 */
package com.ralvalor.pki.common.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.vhsm.so.XdVhsmRsaCipher;
import com.ralvalor.pki.common.vhsm.so.XdVhsmSm2Cipher;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

public class CipherStrategyTest {

    private static final String DN = "CN=Test CA,O=Test Org,C=CN";

    @BeforeClass
    public static void config() throws Exception {
        // Registration makes the "BC" provider name resolvable for the verify calls in the tests
        // below.
        Security.addProvider(new BouncyCastleProvider());
        File dir = Files.createTempDirectory("config").toFile();
        File json = new File(dir, ConfigConstant.CONFIG_JSON_NAME);
        // The JSON holds only the cryptModule key, set to the K70 device type; configJsonPath is
        // then pointed at this file.
        Files.write(json.toPath(), ("{\"cryptModule\":" + CipherDeviceEnum.K70_PCI_E_DEVICE.type + "}")
                .getBytes(StandardCharsets.UTF_8));
        ConfigConstant.configJsonPath = json.getPath();
        // The last test depends on these two fields: USER_SYSTEM resolves to K70 and ADMIN_SYSTEM
        // to M21.
        ConfigConstant.userCipherDevice = CipherDeviceEnum.K70_PCI_E_DEVICE.type;
        ConfigConstant.adminCipherDevice = CipherDeviceEnum.M21_PCI_E_DEVICE.type;
        ConfigConstant.pciEContainerPwd = "111111";
    }

    @Test
    public void vhsmStringDecryptionGivesBackTheBase64PlainText() {
        // The bytes 0, 0x80, 0xff and 1 cover a zero, a high-bit and an all-ones value, so the
        // Base64 text must survive both ciphers exactly.
        String plain = Base64.toBase64String(new byte[] {0, (byte) 0x80, (byte) 0xff, 1});
        KeyPair sm2 = XdVhsmSm2Cipher.generateSm2Keys();
        assertEquals(plain, XdVhsmSm2Cipher.sm2Decrypt(XdVhsmSm2Cipher.sm2Encrypt(plain, sm2.getPublic()), sm2.getPrivate()));
        KeyPair rsa = XdVhsmRsaCipher.generateRsaKeys(1024);
        assertEquals(plain, XdVhsmRsaCipher.rsaDecrypt(XdVhsmRsaCipher.rsaEncrypt(plain, rsa.getPublic()), rsa.getPrivate()));
    }

    @Test
    public void everyStrategyIssuesACaCertificateAP10AndSignatures() throws Exception {
        for (CipherStrategyEnum strategy : CipherStrategyEnum.values()) {
            // Only RSA strategies take the RSA branch; every other one uses SM2 keys, the
            // SM3withSM2 signature and a 256-bit key size.
            boolean rsa = AlgTypeEnum.RSA.alg == strategy.alg;
            String signAlg = rsa ? "SHA256WithRSA" : "SM3withSM2";
            Cipher cipher = strategy.cipher;

            KeyPair keyPair = cipher.generateKeyPair(rsa ? 2048 : 256);
            // SM2 keys report their algorithm as "EC", not "SM2".
            assertEquals(strategy.name(), rsa ? "RSA" : "EC", keyPair.getPublic().getAlgorithm());
            // Slot 1 with the strategy's own password; the call must report success.
            assertTrue(strategy.name(), cipher.writeKeyPair(1, new String(strategy.password), keyPair, false));

            Date now = new Date();
            // The serial is the current millis, and the certificate is valid for one day (86400000
            // ms). Subject equals issuer and the pair's own private key signs it, so the
            // certificate is self-signed.
            X509Certificate cert = cipher.generateCert(DN, DN, BigInteger.valueOf(now.getTime()), now,
                    new Date(now.getTime() + 86400000L), keyPair.getPrivate(), keyPair.getPublic(), signAlg, null, null);
            // verify throws if the signature does not match, so no assertion is needed here.
            cert.verify(keyPair.getPublic(), BouncyCastleProvider.PROVIDER_NAME);
            assertEquals(strategy.name(), cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
            // The JDK prints the principal with ", " separators, so the expected string differs
            // from DN.
            assertEquals(strategy.name(), "CN=Test CA, O=Test Org, C=CN", cert.getSubjectX500Principal().toString());

            PKCS10CertificationRequest p10 = cipher.generateP10(DN, signAlg, keyPair);
            assertTrue(strategy.name(), p10.isSignatureValid(new JcaContentVerifierProviderBuilder()
                    .setProvider(BouncyCastleProvider.PROVIDER_NAME).build(keyPair.getPublic())));

            byte[] data = "to be signed".getBytes(StandardCharsets.UTF_8);
            ContentSigner signer = cipher.getContentSigner(signAlg, keyPair.getPrivate());
            // A ContentSigner works by writing the data to its stream and then calling
            // getSignature. A plain JCA Signature with the same algorithm must accept the result.
            signer.getOutputStream().write(data);
            Signature verifier = Signature.getInstance(signAlg, BouncyCastleProvider.PROVIDER_NAME);
            verifier.initVerify(keyPair.getPublic());
            verifier.update(data);
            assertTrue(strategy.name(), verifier.verify(signer.getSignature()));
        }
    }

    @Test
    public void strategyIsChosenByTheSystemsDeviceAndAlgorithm() {
        assertEquals(CipherStrategyEnum.K70_SM2,
                CipherStrategyEnum.getCipherStrategy(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg));
        assertEquals(CipherStrategyEnum.M21_RSA,
                CipherStrategyEnum.getCipherStrategy(SystemEnum.ADMIN_SYSTEM, AlgTypeEnum.RSA.alg));
        // This overload takes a device type directly instead of a system.
        assertEquals(CipherStrategyEnum.SOFT_VHSM_SM2,
                CipherStrategyEnum.getCipherStrategy(CipherDeviceEnum.SOFT_VHSM_DEVICE.type, AlgTypeEnum.SM2.alg));
    }
}
