/*
 * Reads PKCS#7 SignedData messages given as Base64 text, using Bouncy Castle ASN.1 classes. Both
 * methods walk the same path: ContentInfo, then SignedData, then the embedded content as an OCTET
 * STRING, then the first SignerInfo. verifySignedData checks that signer's signature over the
 * content. resolve copies the content, the algorithm OIDs and the signature bytes into a
 * SignedDataInfo without verifying anything.
 */
package com.ralvalor.pki.common.pkcs7;

import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2SignUtils;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.util.encoders.Base64;

public class SignedDataUtil {

    /**
     * 验证pkcs7签名是否正确
     * @param pkcs7Base64Str
     * @param publicKey
     * @return
     */
    public static boolean verifySignedData(String pkcs7Base64Str, PublicKey publicKey) throws IOException {
        byte[] pkcs7               = Base64.decode(pkcs7Base64Str);
        ContentInfo signature      = ContentInfo.getInstance(pkcs7);
        SignedData     signedData  = SignedData.getInstance(signature.getContent().toASN1Primitive());
        ASN1Encodable  encoded     = signedData.getContentInfo().getContent();
        // The content must be embedded as an OCTET STRING; these bytes are what the signature is
        // checked against.
        byte[]   sourceData        = ASN1OctetString.getInstance(encoded.toASN1Primitive()).getOctets();
        // Only the first signer is used and any further SignerInfos are ignored; a message with no
        // signer cannot be read.
        SignerInfo signerInfo      = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
        byte[] signData            = signerInfo.getEncryptedDigest().getOctets();
        // The algorithm identifiers in the SignerInfo are not consulted here, so the choice of
        // check rests with verifyByBC.
        return GMSSLSM2SignUtils.verifyByBC(publicKey, sourceData, signData);
    }

    /**
     * 解析Pkcs7结构
     * @param pkcs7Base64Str
     * @return
     */
    public static SignedDataInfo resolve(String pkcs7Base64Str) {
        byte[] pkcs7               = Base64.decode(pkcs7Base64Str);
        ContentInfo signature      = ContentInfo.getInstance(pkcs7);
        SignedData  signedData     = SignedData.getInstance(signature.getContent().toASN1Primitive());
        ASN1Encodable  encoded     = signedData.getContentInfo().getContent();
        SignerInfo signerInfo      = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
        SignedDataInfo pkcs7Entitiy= new SignedDataInfo();
        byte[] context             = ASN1OctetString.getInstance(encoded.toASN1Primitive()).getOctets();
        pkcs7Entitiy.setContent(context);
        // Both algorithm identifiers are stored as dotted OID strings taken from getId.
        pkcs7Entitiy.setDigestAlgOId(signerInfo.getDigestAlgorithm().getAlgorithm().getId());
        pkcs7Entitiy.setSignAlgOId(signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId());
        pkcs7Entitiy.setSignData(signerInfo.getEncryptedDigest().getOctets());
        return pkcs7Entitiy;
    }
}
