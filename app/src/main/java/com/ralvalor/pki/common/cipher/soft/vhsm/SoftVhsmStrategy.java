/*
 * Implements the certificate, PKCS#10 and content-signer operations of Cipher in software, leaving
 * key generation to algorithm-specific subclasses. generateCert wraps the issuer key in
 * XdjaVhsmKeyParameters and hands it to VhsmX509CertUtils. The other operations build Bouncy
 * Castle objects directly. The class holds no fields, so its methods share no state.
 */
package com.ralvalor.pki.common.cipher.soft.vhsm;

import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.util.DnUtil;
import com.ralvalor.pki.common.vhsm.so.RsaAlgUtil;
import com.ralvalor.pki.common.vhsm.so.Sm2AlgUtil;
import com.ralvalor.pki.common.vhsm.so.VhsmX509CertUtils;
import com.ralvalor.pki.common.vhsm.so.XdjaVhsmKeyParameters;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

public abstract class SoftVhsmStrategy extends Cipher {

    @Override
    public X509Certificate generateCert(String issuer, String subject, BigInteger sn, Date notBefore, Date notAfter, PrivateKey issuerPrivateKey, PublicKey subjectPublicKey, String alg, List<Extension> extensions, Map<String, Object> params) throws Exception {
        XdjaVhsmKeyParameters xdjaVhsmKeyParameters = null;
        // The algorithm is chosen from the subject's public key, not the issuer's. An RSA subject
        // fills only the RSA slot, leaving SM2 null. Any other key type is treated as SM2, so the
        // issuer key must convert through Sm2AlgUtil.
        if(subjectPublicKey instanceof RSAPublicKey){
            xdjaVhsmKeyParameters = new XdjaVhsmKeyParameters(RsaAlgUtil.getRsaPrivateKey(issuerPrivateKey), null);
        }else{
            xdjaVhsmKeyParameters = new XdjaVhsmKeyParameters(null, Sm2AlgUtil.getSm2PrivateKey(issuerPrivateKey));
        }
        return VhsmX509CertUtils.generateCertByVhsm(issuer, subject, sn, notBefore, notAfter, xdjaVhsmKeyParameters, subjectPublicKey, alg, extensions);
    }

    @Override
    public PKCS10CertificationRequest generateP10(String subject, String signAlg, KeyPair keyPair) throws Exception{
        PKCS10CertificationRequestBuilder p10Builder = new JcaPKCS10CertificationRequestBuilder(DnUtil.getRFC4519X500Name(subject), keyPair.getPublic());
        // The signer is bound to the provider named by BouncyCastleProvider.PROVIDER_NAME. That
        // provider must already be registered with the JCA under that name, or building the signer
        // fails before any request is produced.
        ContentSigner signer = new JcaContentSignerBuilder(signAlg).setProvider(BouncyCastleProvider.PROVIDER_NAME).build(keyPair.getPrivate());
        return p10Builder.build(signer);
    }

    @Override
    public ContentSigner getContentSigner(String signAlg, PrivateKey signPrivateKey) throws Exception{
        // No provider is named here, unlike in generateP10, so the JCA picks one by its normal
        // provider search for signAlg and the private key type.
        JcaContentSignerBuilder signerBuilder = new JcaContentSignerBuilder(signAlg);
        return signerBuilder.build(signPrivateKey);
    }

    @Override
    public boolean writeKeyPair(int index, String pwd, KeyPair keyPair, boolean isEncryptKey) throws Exception {
        return true;
    }
}
