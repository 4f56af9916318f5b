/*
 * Converts a DER signed-and-enveloped private key into SKF_ENVELOPEDKEYBLOB bytes. The symmetric
 * algorithm and the encrypted private key come from the envelope's encrypted content. The public
 * key and its bit length come from the encryption certificate. The encrypted symmetric key comes
 * from a recipient's encrypted key, which is itself a DER ECC cipher sequence.
 */
package com.ralvalor.pki.service.openapi.pwdConver;

import com.ralvalor.pki.common.asn1.SignedAndEnvelopedData;

import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;

class PwdUtils {
    public static byte[] makeSkf(byte[] encpritedPrivatekey, X509Certificate x509EncCert) throws Exception {
        ASN1Primitive privatekeyPrimitive = ASN1Sequence.fromByteArray(encpritedPrivatekey);

        // 解析私钥信封
        SignedAndEnvelopedData privateKeyEnvelope = new SignedAndEnvelopedData(ASN1Sequence.getInstance(privatekeyPrimitive));

        SKF_ENVELOPEDKEYBLOB skf = new SKF_ENVELOPEDKEYBLOB();

        skf.setVersion(Constant.SKF_VERSION);

        //解析ulSymmAlgID
        String oid = privateKeyEnvelope.getEncryptedContentInfo().getContentEncryptionAlgorithm().getAlgorithm().getId();
        // Only OIDs present in Constant.OID_SYMM_ALG_ID resolve to an algorithm id.
        skf.setUlSymmAlgID(oid);


        //解析cbEncryptedPrivKey 被对称算法秘钥     加密后的非对称私钥数据
        byte[] cbEncryptedPrivKey = privateKeyEnvelope.getEncryptedContentInfo().getEncryptedContent().getOctets();
        skf.setCbEncryptedPrivKey(cbEncryptedPrivKey);


        //解析PubKey
        ECPublicKey ecpk = (ECPublicKey) x509EncCert.getPublicKey();
        // The certificate's key must be an ECPublicKey, or this cast throws ClassCastException.
        ECCPUBLICKEYBLOB eccpublickeyblob = new ECCPUBLICKEYBLOB(ecpk.getW().getAffineX(), ecpk.getW().getAffineY());
        skf.setPubKey(eccpublickeyblob);
        //去掉 toByteArray() 结果中作为符号位的前导0，按剩余字节数计算位长
        skf.setUlBits(Utils.removeFirst0(ecpk.getW().getAffineX().toByteArray()).length * 8);


        //解析ECC_CIPHERBLOB
        for (int i = 0; i < privateKeyEnvelope.getRecipientInfos().size(); i++) {
            // Each recipient replaces the previous cipher blob, so when there are several
            // recipients only the last one is kept.
            KeyTransRecipientInfo recipientInfo = KeyTransRecipientInfo.getInstance(privateKeyEnvelope.getRecipientInfos().getObjectAt(i));
            // 校验接收者标识为 IssuerAndSerialNumber
            IssuerAndSerialNumber.getInstance(recipientInfo.getRecipientIdentifier().getId());
            // The encrypted key octets are parsed again as DER to reach the x, y, hash, cipher
            // sequence.
            ASN1Primitive encryptedKeyPrimitive = ASN1Sequence.fromByteArray(recipientInfo.getEncryptedKey().getOctets());
            ECCCipherBlob cipherBlob = new ECCCipherBlob(ASN1Sequence.getInstance(encryptedKeyPrimitive));
            skf.setECCCipherBlob(cipherBlob);
        }

        // An envelope with no recipients leaves the blob unset and ends in
        // IllegalArgumentException.
        if (skf.getECCCipherBlob() != null) {
            return skf.getBytes();
        }
        throw new IllegalArgumentException("encpritedPrivatekey not found recipientInfo ");
    }
}
