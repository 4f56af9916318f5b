/*
 * Builds a signed-and-enveloped structure that carries an SM2 encryption private key, then opens
 * it by hand. The session key is recovered with the signing key holder's SM2 private key, and the
 * content is decrypted with SM4. The same envelope is then turned into an SKF blob, and its size
 * and the place of the encrypted key are checked.
 */
package com.ralvalor.pki.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvalor.pki.common.asn1.SignedAndEnvelopedData;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2KeyUtils;
import com.ralvalor.pki.gmssl.x509.utils.GMSSLCertUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

public class Asn1UtilTest {

    @Test
    public void envelopeGivesTheEncryptionKeyBackToTheSigningKeyHolder() throws Exception {
        KeyPair sign = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        KeyPair enc = GMSSLSM2KeyUtils.generateSM2KeyPairByBC();
        // The structure is encoded and parsed back, so it is read as its bytes would carry it. The
        // session key is opened below with the signing private key, and the content must be the
        // encryption private key.
        SignedAndEnvelopedData envelope = SignedAndEnvelopedData.getInstance(ASN1Sequence.fromByteArray(
                Asn1Util.generateSignedAndEnvelopedData(AlgTypeEnum.SM2.alg, sign.getPublic(), enc.getPrivate(),
                        "CN=CA,C=CN", "1f").getEncoded()));

        KeyTransRecipientInfo recipient = KeyTransRecipientInfo.getInstance(envelope.getRecipientInfos().getObjectAt(0));
        ASN1Sequence sm2Cipher = ASN1Sequence.getInstance(recipient.getEncryptedKey().getOctets());
        // The encrypted key is an ASN.1 SM2 ciphertext of x, y and two octet strings, while
        // SM2Engine wants raw bytes. So it is rebuilt as 0x04, then x and y each padded to 32
        // bytes, then the two octet strings, in the C1C3C2 order set on the engine. An INTEGER
        // drops leading zeros, so without the padding a short coordinate would shift every later
        // byte.
        ByteArrayOutputStream c1c3c2 = new ByteArrayOutputStream();
        c1c3c2.write(4);
        c1c3c2.write(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(sm2Cipher.getObjectAt(0)).getValue()));
        c1c3c2.write(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(sm2Cipher.getObjectAt(1)).getValue()));
        c1c3c2.write(ASN1OctetString.getInstance(sm2Cipher.getObjectAt(2)).getOctets());
        c1c3c2.write(ASN1OctetString.getInstance(sm2Cipher.getObjectAt(3)).getOctets());
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(sign.getPrivate()));
        // init(false, ...) puts the engine in decrypt mode.
        byte[] sessionKey = sm2.processBlock(c1c3c2.toByteArray(), 0, c1c3c2.size());

        // ECB with no padding keeps the length, so the 64-byte plaintext becomes 64 bytes of
        // encrypted content.
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", "BC");
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sessionKey, "SM4"));
        byte[] encryptedPrivateKey = envelope.getEncryptedContentInfo().getEncryptedContent().getOctets();
        // The decrypted content must equal the private scalar S, left-padded with zeros to 64
        // bytes.
        assertArrayEquals(BigIntegers.asUnsignedByteArray(64, ((ECPrivateKey) enc.getPrivate()).getS()),
                sm4.doFinal(encryptedPrivateKey));

        Date now = new Date();
        // This certificate is signed by the encryption key itself, with equal start and end dates.
        // It is built only to be passed to toSKF.
        String encCert = CertUtil.certToFullB64(GMSSLCertUtils.generateCert("CN=CA,C=CN", "CN=User,C=CN",
                BigInteger.ONE, now, now, enc.getPrivate(), enc.getPublic(), "SM3withSM2", null, false));
        byte[] blob = Base64.decode(envelope.toSKF(encCert));
        // The blob has a fixed size of 12 + 64 + 132 + 180 = 388 bytes. The 64 encrypted key bytes
        // sit at offset 12 and are the same bytes as in the envelope.
        assertEquals(12 + 64 + 132 + 180, blob.length);
        assertArrayEquals(encryptedPrivateKey, Arrays.copyOfRange(blob, 12, 76));
    }
}
