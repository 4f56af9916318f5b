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
        // The first chunk is kept as the caller's array itself, and later chunks are appended
        // whole to a fresh copy.
        if (null == data) {
            this.data = in;
        }else {
            byte[] bytes = new byte[data.length + in.length];
            System.arraycopy(data, 0, bytes, 0, data.length);
            System.arraycopy(in, 0, bytes, data.length, in.length);
            this.data = bytes;
        }
    }

    /**
     * Signs all bytes gathered since construction with SHA-256 and the RSA private key; any
     * failure yields an empty array instead of an exception.
     */
    @Override
    public byte[] generateSignature() throws DataLengthException {
        // TODO: 此处默认写死了sha256
        try {
            byte[] sign = XdVhsmRsaCipher.rsaSignWithSha256(data,ecKey.getRsaPrivateKey());
            return sign;
        } catch (Exception e) {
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
}
