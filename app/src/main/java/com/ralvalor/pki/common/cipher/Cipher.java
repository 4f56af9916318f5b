package com.ralvalor.pki.common.cipher;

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

/**
 * Strategy base for key generation, certificate and P10 creation, signing and key storage on one
 * crypto device and algorithm.
 */
public abstract class Cipher {

    /**
     * 生成密钥对
     * @param keyLength
     * @return
     * @throws Exception
     */
    public abstract KeyPair generateKeyPair(int keyLength) throws Exception;

    /**
     * 生成证书
     * @param issuerDN
     * @param subjectDN
     * @param serialNumber
     * @param startDate
     * @param endDate
     * @param prK
     * @param puK
     * @param signAlgName
     * @param extensions
     * @param caseParams 其他额外的参数， 根据情况自定义，不是必须
     * @return
     * @throws Exception
     */
    public abstract X509Certificate generateCert(String issuerDN, String subjectDN, BigInteger serialNumber, Date startDate,
                                                 Date endDate, PrivateKey prK, PublicKey puK, String signAlgName,
                                                 List<Extension> extensions, Map<String, Object> caseParams) throws Exception;

    /**
     * 生成p10
     * @param subjectDN
     * @param signAlg
     * @param keyPair
     * @return
     * @throws Exception
     */
    public abstract PKCS10CertificationRequest generateP10(String subjectDN, String signAlg, KeyPair keyPair) throws Exception;

    /**
     * 获取签名器
     * @param algName
     * @param prK
     * @return
     * @throws Exception
     */
    public abstract ContentSigner getContentSigner(String algName, PrivateKey prK) throws Exception;

    /**
     * 将密钥保存到存储介质中
     * @param keyIndex
     * @param keyPwd
     * @param keyPair
     * @param idEncryption : 是否为加密密钥对
     * @return
     */
    public abstract boolean writeKeyPair(int keyIndex, String keyPwd, KeyPair keyPair, boolean idEncryption)
            throws Exception;

}
