/*
 * Extracts a raw signature value from PKCS7 signed data, and verifies raw signatures with the
 * BouncyCastle provider under an algorithm named by SignAlgEnum.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.enums.SignAlgEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.security.PublicKey;
import java.security.Signature;

import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 签名值提取与验签
 */
public class SignatureUtil {

    /**
     * Base64编码的PKCS7签名数据中第一个签名者的签名值
     */
    public static byte[] getSignFromP7(String p7) {
        ContentInfo contentInfo = ContentInfo.getInstance(CertUtil.decodeBase64(p7));
        SignedData signedData = SignedData.getInstance(contentInfo.getContent());
        // Only the first SignerInfo is read, and its encrypted-digest octets are the signature
        // bytes; signed data without signers throws here.
        return SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0)).getEncryptedDigest().getOctets();
    }

    public static boolean verify(byte[] plain, byte[] sign, PublicKey publicKey, SignAlgEnum signAlg) {
        try {
            GMSSLPkiCryptoInit.init();
            Signature signature = Signature.getInstance(signAlg.signAlgName, BouncyCastleProvider.PROVIDER_NAME);
            signature.initVerify(publicKey);
            signature.update(plain);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
