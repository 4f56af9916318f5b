/*
 * Implements certificate, PKCS#10, signer and key-storage operations for the M21 mini PCIe device
 * by delegating to GMSSL utilities, with key-pair generation left to subclasses. A static block
 * initializes the mini PCIe API once, on first class initialization, when the user or admin cipher
 * device is configured as M21.
 */
package com.ralvalor.pki.common.cipher.hard.m21;

import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CipherDeviceEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLECKeyUtils;
import com.ralvalor.pki.gmssl.operator.utils.GMSSLXkfContentSigner;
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

public abstract class M21Strategy extends Cipher {

    static {
        //判断如果使用了M21设备的情况下，初始化M21证书api
        if(ConfigConstant.userCipherDevice == CipherDeviceEnum.M21_PCI_E_DEVICE.type
                || ConfigConstant.adminCipherDevice == CipherDeviceEnum.M21_PCI_E_DEVICE.type){
            // Both device types are read from ConfigConstant, and no mini PCIe instance is created
            // when neither equals the M21 type.
            GMSSLPkiCryptoInit.getMiniPcieInstance();
        }
    }

    @Override
    public X509Certificate generateCert(String issuerDN, String subjectDN, BigInteger serialNumber, Date startDate,
                                        Date endDate, PrivateKey signPrivateKey, PublicKey signPublicKey,
                                        String signAlgName, List<Extension> extensions, Map<String, Object> caseParams)
            throws Exception {
        // This is the same call as in the K70 version: caseParams is ignored and true is passed as
        // the final flag.
        return GMSSLCertUtils.generateCert(issuerDN, subjectDN, serialNumber, startDate, endDate, signPrivateKey,
                signPublicKey, signAlgName, extensions, true);
    }

    @Override
    public PKCS10CertificationRequest generateP10(String subjectDN, String signAlg, KeyPair keyPair) throws Exception {
        // The key pair is split into its public and private halves, with false as the last flag.
        return GMSSLP10Utils
                .generateP10(subjectDN, keyPair.getPublic(), keyPair.getPrivate(), signAlg, false);
    }

    @Override
    public ContentSigner getContentSigner(String algName, PrivateKey prK) throws Exception {
        // A new GMSSLXkfContentSigner is built on every call, with false as its third argument.
        return new GMSSLXkfContentSigner(algName, prK, false);
    }

    @Override
    public boolean writeKeyPair(int keyIndex, String keyPwd, KeyPair keyPair, boolean idEncryption) throws Exception {
        // Unlike the SM2 K70 strategy, this writes once and passes idEncryption through, so the
        // caller chooses which role the pair is stored as.
        return GMSSLECKeyUtils.writeKeyPairToHardWare(keyIndex, keyPwd, keyPair, idEncryption);
    }
}
