/*
 * Builds a PKCS#10 certification request for subjectDN and publicKey, signed with privateKey under
 * signAlg by the card or BC signer that GMSSLContentSignerUtils selects. privateKey must pair with
 * publicKey so that the request's signature checks against the key it carries.
 */
package com.ralvalor.pki.gmssl.x509.utils;

import com.ralvalor.pki.common.util.DnUtil;
import com.ralvalor.pki.gmssl.operator.utils.GMSSLContentSignerUtils;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * P10(PKCS#10证书请求)生成
 */
public class GMSSLP10Utils {

    /**
     * @param useCard true时由已打开的密码卡签名，false时由BC签名
     */
    public static PKCS10CertificationRequest generateP10(String subjectDN, PublicKey publicKey, PrivateKey privateKey,
                                                         String signAlg, boolean useCard) throws Exception {
        return new JcaPKCS10CertificationRequestBuilder(DnUtil.getRFC4519X500Name(subjectDN), publicKey)
                .build(GMSSLContentSignerUtils.generateContentSigner(signAlg, privateKey, useCard));
    }
}
