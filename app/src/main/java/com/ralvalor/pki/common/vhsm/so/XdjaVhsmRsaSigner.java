package com.ralvalor.pki.common.vhsm.so;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;

public class XdjaVhsmRsaSigner implements Signer {
    private XdjaVhsmKeyParameters ecKey;
    private AlgorithmIdentifier algorithmIdentifier;
    private byte[] data = null;

    public XdjaVhsmRsaSigner(XdjaVhsmKeyParameters ecKey, AlgorithmIdentifier algorithmIdentifier) {
        this.ecKey = ecKey;
        this.algorithmIdentifier = algorithmIdentifier;
    }

    @Override
    public void init(boolean forSigning, CipherParameters param) {
        // Replaces the key given to the constructor; the forSigning flag is not consulted.
        this.ecKey = (XdjaVhsmKeyParameters) param;
    }

    @Override
    public void update(byte b)
    {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        update(bytes, 0, bytes.length);
    }

    @Override
    public void update(byte[] in, int off, int len) {
        // The first chunk is copied out of the caller's array, and later chunks are appended
        // to a fresh copy.
        if (null == data) {
            this.data = new byte[len];
            System.arraycopy(in, off, this.data, 0, len);
        }else {
            byte[] bytes = new byte[data.length + len];
            System.arraycopy(data, 0, bytes, 0, data.length);
            System.arraycopy(in, off, bytes, data.length, len);
            this.data = bytes;
        }
    }

    /**
     * Signs all bytes gathered since construction with SHA-256 and the RSA private key; any
     * failure is thrown as an unchecked exception.
     */
    @Override
    public byte[] generateSignature() throws DataLengthException {
        // TODO: 此处默认写死了sha256
        try {
            byte[] sign = XdVhsmRsaCipher.rsaSignWithSha256(data,ecKey.getRsaPrivateKey());
            return sign;
        } catch (Exception e) {
            throw new IllegalStateException("RSA signing failed", e);
        }
    }

    @Override
    public boolean verifySignature(byte[] bytes) {
        return false;
    }

    @Override
    public void reset() {

    }
}
