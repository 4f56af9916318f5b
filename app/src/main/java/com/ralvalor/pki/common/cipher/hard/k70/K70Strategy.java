/*
 * Supplies the certificate, PKCS#10 and signer operations shared by the K70 key strategies,
 * delegating each to GMSSL utility classes and leaving key-pair generation to subclasses. A static
 * block sets up the PCIe device API once, when the class is first initialized.
 */
package com.ralvalor.pki.common.cipher.hard.k70;

import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.pki.gmssl.operator.utils.GMSSLContentSignerUtils;
import com.ralvalor.pki.gmssl.x509.utils.GMSSLCertUtils;
import com.ralvalor.pki.gmssl.x509.utils.GMSSLP10Utils;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public abstract class K70Strategy extends Cipher {

    static {
        //判断如果初始化了pcie设备的情况下，初始化pcie证书api
        if(ConfigJson.readCryptModule() == CipherDeviceEnum.K70_PCI_E_DEVICE.type
                || ConfigConstant.adminCipherDevice == CipherDeviceEnum.K70_PCI_E_DEVICE.type){
            // Runs only when the crypt module read from ConfigJson or the admin cipher device is
            // the K70 PCIe type; otherwise no device instance is created here.
            GMSSLPkiCryptoInit.getPcieInstance();
        }
    }

    @Override
    public X509Certificate generateCert(String issuerDN, String subjectDN, BigInteger serialNumber, Date startDate,
                                        Date endDate, PrivateKey signPrivateKey, PublicKey signPublicKey,
                                        String signAlgName, List<Extension> extensions, Map<String, Object> caseParams)
            throws Exception{
        // caseParams is not used; the extensions and the flag true go straight to GMSSLCertUtils.
        return GMSSLCertUtils.generateCert(issuerDN, subjectDN, serialNumber, startDate, endDate, signPrivateKey,
                signPublicKey, signAlgName, extensions, true);
    }

    @Override
    public PKCS10CertificationRequest generateP10(String subjectDN, String signAlg, KeyPair keyPair) throws Exception {
        // The public and private keys are split out of keyPair and passed with false as the last
        // flag.
        return GMSSLP10Utils
                .generateP10(subjectDN, keyPair.getPublic(), keyPair.getPrivate(), signAlg, false);
    }

    @Override
    public ContentSigner getContentSigner(String algName, PrivateKey prK) throws Exception {
        // Each call builds a new signer through the PCIe utility for the given algorithm name and
        // key.
        return GMSSLContentSignerUtils.generateContentSignerByPcie(algName, prK);
    }

    @Override
    public boolean writeKeyPair(int keyIndex, String keyPwd, KeyPair keyPair, boolean idEncryption) throws Exception {
        // Writes nothing and reports false; subclasses override this to store keys on hardware.
        return false;
    }
}
