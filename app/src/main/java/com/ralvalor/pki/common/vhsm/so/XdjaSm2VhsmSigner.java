/*
 * Signs with SM2 behind BouncyCastle's Signer interface. It buffers all input, signs the whole
 * buffer in one XdVhsmSm2Cipher.sm2Sign call with the key's public and private parts, and encodes
 * r and s as a DER SEQUENCE of two INTEGERs.
 */
package com.ralvalor.pki.common.vhsm.so;

import com.ralvalor.alg.SM2Signature;
import com.ralvalor.pki.gmssl.core.utils.GMSSLByteArrayUtils;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.util.BigIntegers;

public class XdjaSm2VhsmSigner implements Signer {

    private XdjaVhsmKeyParameters ecKey;
    private AlgorithmIdentifier algorithmIdentifier;
    /**
     * Stays null until the first update, then grows by a new copy on each call.
     */
    private byte[] data = null;

    public XdjaSm2VhsmSigner(XdjaVhsmKeyParameters ecKey, AlgorithmIdentifier algorithmIdentifier) {
        this.ecKey = ecKey;
        this.algorithmIdentifier = algorithmIdentifier;
    }

    @Override
    public void init(boolean b, CipherParameters param) {
        // The boolean is ignored, and param must be an XdjaVhsmKeyParameters or the cast throws.
        this.ecKey = (XdjaVhsmKeyParameters) param;
    }

    @Override
    public void update(byte b) {
        byte[] bytes = {b};
        update(bytes, 0, bytes.length);
    }

    @Override
    public void update(byte[] in, int off, int len) {
        // generateSignature never clears the buffer, so more updates on the same object are
        // appended to input already signed.
        if (null == data) {
            data = new byte[len];
            System.arraycopy(in, off, data, 0, len);
        } else {
            byte[] bytes = new byte[data.length + len];
            System.arraycopy(data, 0, bytes, 0, data.length);
            System.arraycopy(in, off, bytes, data.length, len);
            data = bytes;
        }
    }

    @Override
    public byte[] generateSignature() throws DataLengthException {
        try {
            SM2Signature signature = XdVhsmSm2Cipher.sm2Sign(ecKey.getSm2PublicKey(), ecKey.getSm2PrivateKey(), data);
            // r and s go through filterByteArrayZeroInHead before being read as unsigned integers.
            return derEncode(GMSSLByteArrayUtils.filterByteArrayZeroInHead(signature.r),
                    GMSSLByteArrayUtils.filterByteArrayZeroInHead(signature.s));
        } catch (IOException e) {
            // An IOException from encoding gives an empty array rather than an exception.
            e.printStackTrace();
            return new byte[0];
        }
    }

    @Override
    public boolean verifySignature(byte[] bytes) {
        return false;
    }

    @Override
    public void reset() {
    }

    protected byte[] derEncode(byte[] r, byte[] s) throws IOException {
        // Unsigned reading keeps r and s non-negative: a value starting with byte 0x80 becomes a
        // DER INTEGER with a leading 0x00, not a negative number.
        return derEncode(BigIntegers.fromUnsignedByteArray(r), BigIntegers.fromUnsignedByteArray(s));
    }

    protected byte[] derEncode(BigInteger r, BigInteger s) throws IOException {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r));
        v.add(new ASN1Integer(s));
        return new DERSequence(v).getEncoded("DER");
    }
}
