/*
 * ASN.1 wrapper for a digital envelope. It can be built from its parts, parsed from a sequence
 * through getInstance, encoded with toASN1Primitive, or flattened by toSKF into the little-endian
 * blob an SKF device imports. Parsing and encoding use the same five fields, so a parsed envelope
 * re-encodes them in the same order. toSKF reads only the first recipient info, the encrypted
 * content and the certificate passed to it.
 */
package com.ralvalor.pki.common.asn1;

import com.ralvalor.pki.common.util.CertUtil;

import java.io.ByteArrayOutputStream;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

/**
 * 数字信封（GM/T 0010 signedAndEnvelopedData）：用户签名公钥加密的对称密钥与该密钥加密的加密私钥
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *     version INTEGER, recipientInfos SET OF RecipientInfo, digestAlgorithms SET OF AlgorithmIdentifier,
 *     encryptedContentInfo EncryptedContentInfo, signerInfos SET OF SignerInfo }
 * </pre>
 * SM2时recipientInfo的encryptedKey为GM/T 0009的SM2Cipher(x, y, hash, cipherText)DER编码，
 * encryptedContent为64字节（左补0）私钥的SM4-ECB密文
 */
public class SignedAndEnvelopedData extends ASN1Object {

    /** SKF对称算法标识 SGD_SM4_ECB **/
    private static final int SGD_SM4_ECB = 0x00000401;
    /**
     * This bit length is written twice into the SKF blob, once before the encrypted private key
     * and once before the public key.
     */
    private static final int SM2_BITS = 256;

    private final ASN1Integer version;
    private final ASN1Set recipientInfos;
    private final ASN1Set digestAlgorithms;
    private final EncryptedContentInfo encryptedContentInfo;
    private final ASN1Set signerInfos;

    public SignedAndEnvelopedData(RecipientInfo recipientInfo, ASN1Set digestAlgorithms,
                                  EncryptedContentInfo encryptedContentInfo) {
        // An envelope built this way carries version 1, exactly one recipient and an empty signer
        // set.
        this.version = new ASN1Integer(1);
        this.recipientInfos = new DERSet(recipientInfo);
        this.digestAlgorithms = digestAlgorithms;
        this.encryptedContentInfo = encryptedContentInfo;
        this.signerInfos = new DERSet();
    }

    /**
     * Expects at least four elements. From index four on, every element that is not tagged is
     * taken as the signer set, and when several qualify the last one wins. Tagged elements are
     * skipped, so when no untagged element is found the signer set is an empty DERSet.
     */
    public SignedAndEnvelopedData(ASN1Sequence seq) {
        this.version = ASN1Integer.getInstance(seq.getObjectAt(0));
        this.recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
        this.digestAlgorithms = ASN1Set.getInstance(seq.getObjectAt(2));
        this.encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
        ASN1Set signers = null;
        for (int i = 4; i < seq.size(); i++) {
            if (!(seq.getObjectAt(i) instanceof ASN1TaggedObject)) {
                signers = ASN1Set.getInstance(seq.getObjectAt(i));
            }
        }
        this.signerInfos = signers == null ? new DERSet() : signers;
    }

    /**
     * Returns the same object when it is already parsed and null for null. Any other input is
     * parsed as a sequence, so input that is not a sequence makes ASN1Sequence.getInstance throw.
     */
    public static SignedAndEnvelopedData getInstance(Object obj) {
        if (obj instanceof SignedAndEnvelopedData) {
            return (SignedAndEnvelopedData) obj;
        }
        if (obj != null) {
            return new SignedAndEnvelopedData(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    public ASN1Set getRecipientInfos() {
        return recipientInfos;
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // All five fields are always emitted, including an empty signer set. Tagged elements
        // skipped during parsing are not written back.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(recipientInfos);
        v.add(digestAlgorithms);
        v.add(encryptedContentInfo);
        v.add(signerInfos);
        return new DERSequence(v);
    }

    /**
     * 转为SKF导入加密密钥对的ENVELOPEDKEYBLOB(GM/T 0016，整数为小端)，Base64编码；仅支持SM2信封
     * @param encCert Base64编码的加密证书，其公钥写入PubKey
     */
    public String toSKF(String encCert) {
        // Only the first recipient is read, and it must decode as a key-transport recipient info.
        KeyTransRecipientInfo recipientInfo = KeyTransRecipientInfo.getInstance(recipientInfos.getObjectAt(0));
        if (!GMObjectIdentifiers.sm2encrypt.equals(recipientInfo.getKeyEncryptionAlgorithm().getAlgorithm())) {
            throw new IllegalStateException("only SM2 envelopes convert to SKF");
        }
        // The encrypted-key octets are themselves a DER SM2Cipher sequence: indexes 0 and 1 hold
        // the point coordinates, 2 the hash and 3 the cipher text.
        ASN1Sequence sm2Cipher = ASN1Sequence.getInstance(recipientInfo.getEncryptedKey().getOctets());
        // The encrypted private key must be at most 64 bytes, or writeFixed gets a negative offset
        // and throws.
        byte[] encryptedPrivateKey = encryptedContentInfo.getEncryptedContent().getOctets();
        X509Certificate cert = CertUtil.getCertFromBase64Str(encCert);
        // The encryption certificate must hold an EC public key, or this cast fails, and its point
        // fills the PubKey fields.
        java.security.spec.ECPoint encPoint = ((ECPublicKey) cert.getPublicKey()).getW();
        byte[] cipher = ASN1OctetString.getInstance(sm2Cipher.getObjectAt(3)).getOctets();

        // Blob order: version, symmetric algorithm id, bit length, 64-byte encrypted private key,
        // bit length, 64-byte X and Y of the public key, then the SM2 cipher as 64-byte X, 64-byte
        // Y, 32-byte hash, cipher length and the cipher bytes.
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        writeUlong(blob, 1);
        writeUlong(blob, SGD_SM4_ECB);
        writeUlong(blob, SM2_BITS);
        writeFixed(blob, encryptedPrivateKey, 64);
        writeUlong(blob, SM2_BITS);
        // asUnsignedByteArray drops any sign byte and leading zeros, and writeFixed pads on the
        // left again, so a 32-byte X follows 32 zero bytes and a 31-byte X follows 33.
        writeFixed(blob, BigIntegers.asUnsignedByteArray(encPoint.getAffineX()), 64);
        writeFixed(blob, BigIntegers.asUnsignedByteArray(encPoint.getAffineY()), 64);
        writeFixed(blob, BigIntegers.asUnsignedByteArray(ASN1Integer.getInstance(sm2Cipher.getObjectAt(0)).getValue()), 64);
        writeFixed(blob, BigIntegers.asUnsignedByteArray(ASN1Integer.getInstance(sm2Cipher.getObjectAt(1)).getValue()), 64);
        writeFixed(blob, ASN1OctetString.getInstance(sm2Cipher.getObjectAt(2)).getOctets(), 32);
        // The cipher is the only part of variable size and is written unpadded, so the blob holds
        // 372 + n bytes; for example a 16-byte cipher gives 388 bytes before Base64.
        writeUlong(blob, cipher.length);
        blob.write(cipher, 0, cipher.length);
        return Base64.toBase64String(blob.toByteArray());
    }

    private static void writeUlong(ByteArrayOutputStream out, int value) {
        // Writes the int as four little-endian bytes: 0x401 becomes 01 04 00 00 and 256 becomes 00
        // 01 00 00.
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 24) & 0xFF);
    }

    /**
     * 右对齐写入size字节，左侧补0
     */
    private static void writeFixed(ByteArrayOutputStream out, byte[] bytes, int size) {
        byte[] fixed = new byte[size];
        // For example, 20 bytes written into 32 fill positions 12 to 31. Input longer than size
        // makes the destination offset negative, and arraycopy throws.
        System.arraycopy(bytes, 0, fixed, size - bytes.length, bytes.length);
        out.write(fixed, 0, size);
    }
}
