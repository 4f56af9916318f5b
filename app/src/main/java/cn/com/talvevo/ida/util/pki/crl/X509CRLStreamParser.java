/*
 * Reads an X.509 CRL file by walking its DER tag and length bytes directly through a
 * RandomAccessFile, rather than decoding the whole CRL as one ASN.1 object. parseCRLInfo reads the
 * outer header, marks the start of TBSCertList, skips it to read the signature algorithm and
 * value, seeks back, then re-reads TBSCertList through a 1 MB buffer while feeding its bytes to a
 * CRLVerify so that verify can check the signature afterwards. parseRevokeds reopens the file,
 * parses the same header fields and returns a CRLInputStream positioned at the revoked-certificate
 * SEQUENCE, or an EmptyCRLInputStream when there is none. The parse state (inputStream, crlVerify,
 * issuer, dates, signature) lives in fields shared by both paths, so the getters only return data
 * after a parse has filled them.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.Date;

/**
 * Construction only stores the file, key and session; nothing is read until one of the two public
 * parse methods runs.
 */
public class X509CRLStreamParser {
    /**
     * Shared cursor for every read helper; each parse method replaces it, first with a raw file
     * stream and then with a buffered wrapper around that stream.
     */
    private InputStream inputStream;
    /**
     * Total encoded size of TBSCertList (tag byte, length field and content), used to tell when
     * the optional nextUpdate was the last field.
     */
    private int tbsCertDataLen;
    /**
     * Signature byte count after the BIT STRING's leading unused-bits byte is dropped; for
     * example, a content length of 129 leaves 128.
     */
    private int signDataLen;
    private byte[] signData;
    private DERObjectIdentifier signAlgOid;
    private String issuer;
    private Date thisUpdate;
    private Date nextUpdate;
    /**
     * Set by the parse methods: DefaultCRLVerify when parseCRLInfo has a public key, otherwise
     * EmptyCRLVerify, whose verifyFinal returns false.
     */
    private CRLVerify crlVerify;
    private Session session;
    private JKey publicKey;
    private File crlFile;
    /**
     * Cached result of the first successful parseCRLInfo; later calls return it without reading
     * the file.
     */
    private X509CRLInfo crlInfo;

    public X509CRLStreamParser(File file) throws PKIException, IOException {
        this(file, null, null);
    }

    /**
     * The key and session may be null; with no key, parseCRLInfo installs EmptyCRLVerify and the
     * session is not used. The file is not opened here.
     */
    public X509CRLStreamParser(File file, JKey puk, Session session)
            throws PKIException, IOException {
        this.crlFile = file;
        this.publicKey = puk;
        this.session = session;
    }

    /**
     * These accessors return what the last parse stored; they are null until a parse has read the
     * header, and nextUpdate stays null when the CRL omits it.
     */
    String getIssuer() {
        return issuer;
    }

    Date getThisUpdate() {
        return thisUpdate;
    }

    Date getNextUpdate() {
        return nextUpdate;
    }

    byte[] getSignature() {
        return signData;
    }

    /**
     * Throws NullPointerException unless parseCRLInfo has read the signature algorithm, because
     * parseRevokeds never sets signAlgOid.
     */
    String getSignatureAlgOID() {
        return signAlgOid.getId();
    }

    /**
     * Falls back to the dotted OID string when PKIConstant.oid2SigAlgName has no entry for the
     * OID.
     */
    String getSignatureAlgName() {
        boolean isContain = PKIConstant.oid2SigAlgName
                .containsKey(signAlgOid);
        if (!isContain) {
            return this.getSignatureAlgOID();
        } else {
            String sigAlgName = (String) PKIConstant.oid2SigAlgName
                    .get(signAlgOid);
            return sigAlgName;
        }
    }

    /**
     * Works only after parseCRLInfo has streamed the whole TBSCertList into crlVerify. Without a
     * public key, or after parseRevokeds has swapped in EmptyCRLVerify, it returns false.
     */
    boolean verify() throws PKIException {
        return crlVerify.verifyFinal(signData);
    }

    /**
     * Maps the OID read by readSignatureAlgorithm to the Mechanism name the Session expects. Both
     * SHA-1/RSA OIDs share one mechanism, and any other OID throws PKIException 8150 before
     * verification starts.
     */
    private Mechanism getMechanism() throws PKIException {
        Mechanism mechanism = null;
        if (signAlgOid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
            mechanism = new Mechanism("MD2withRSAEncryption");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
            mechanism = new Mechanism("MD5withRSAEncryption");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
                || signAlgOid
                        .equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)) {
            mechanism = new Mechanism("SHA1withRSAEncryption");
        } else if (signAlgOid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
            mechanism = new Mechanism("SHA1withECDSA");
        } else if (signAlgOid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
            mechanism = new Mechanism("SHA1withDSA");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)) {
            mechanism = new Mechanism("SHA224withRSAEncryption");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
            mechanism = new Mechanism("SHA256withRSAEncryption");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)) {
            mechanism = new Mechanism("SHA384withRSAEncryption");
        } else if (signAlgOid
                .equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)) {
            mechanism = new Mechanism("SHA512withRSAEncryption");
        } else if (signAlgOid.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
            throw new PKIException("8150",
                    "Unsupported signature algorithm:" + signAlgOid.getId());
        }
        return mechanism;
    }

    /**
     * Synchronized on this because every step shares inputStream and crlVerify.
     */
    public X509CRLInfo parseCRLInfo() throws PKIException {
        synchronized (this) {
            try {
                // This return still passes through the finally block, which closes whatever stream
                // inputStream holds at that moment.
                if (crlInfo != null) {
                    return crlInfo;
                }

                // TBSCertList precedes the signature in the file, but the verifier needs the
                // mechanism named by the signature algorithm first. So the outer header is read,
                // the position is marked, TBSCertList is skipped, the signature fields are read,
                // and the file seeks back to the mark.
                inputStream = new RandomAccessFileInputStream(crlFile);
                readTag();
                readLength();
                // mark records the raw file pointer, so it has to be set before a
                // BufferedInputStream wraps the stream; read-ahead would move that pointer.
                inputStream.mark(0);
                skipTbsCertList();
                readSignatureAlgorithm();
                readSignatureValue();
                inputStream.reset();

                // The verifier must exist before readTbsCertList, because that method pushes each
                // TBS byte into crlVerify as it is read.
                if (publicKey != null) {
                    crlVerify = new DefaultCRLVerify(session, publicKey,
                            getMechanism());
                } else {
                    crlVerify = new EmptyCRLVerify();
                }

                // The buffer wraps the already repositioned file stream, so buffered reads begin
                // at the TBSCertList tag.
                InputStream tempStream = new BufferedInputStream(
                        inputStream, 1024 * 1024);
                inputStream = tempStream;
                readTbsCertList();
                crlInfo = new X509CRLInfo(this);
                return crlInfo;
            } catch (Exception e) {
                // Any failure, including EOF or an out-of-range length, is rethrown as
                // PKIException 8168 with its cause, and the file is still closed in finally.
                throw new PKIException("8168", "Failed to get CRL encoding", e);
            } finally {
                closeInputStream();
            }
        }
    }

    /**
     * Unlike parseCRLInfo, this method leaves the stream open on success and hands this parser to
     * the returned CRLInputStream. Revoked entries read this way are not verified.
     */
    public CRLInputStream parseRevokeds() throws PKIException {
        CRLInputStream stream;
        synchronized (this) {
            try {
                inputStream = new RandomAccessFileInputStream(crlFile);
                // A no-op verifier lets buildCRLInputStream reuse SetTbscertData, which calls
                // verifyUpdate on every pass.
                crlVerify = new EmptyCRLVerify();
                readTag();
                readLength();
                InputStream tempStream = new BufferedInputStream(
                        inputStream, 1024 * 1024);
                inputStream = tempStream;
                stream = buildCRLInputStream();
            } catch (Exception e) {
                throw new PKIException("8168", "Failed to get CRL encoding", e);
            }
        }
        return stream;
    }

    /**
     * Follows the same field order as readTbsCertList but hashes nothing. It leaves inputStream
     * just past the tag and length of whatever follows the dates.
     */
    private CRLInputStream buildCRLInputStream() throws Exception {
        int tag = readTag();
        Length tbsCertListLength = readLength();
        int tbsCertListLen = tbsCertListLength.getValue();
        // For a header 30 82 01 2C, the content length is 300 and the length field is 3 bytes, so
        // tbsCertDataLen is 1 + 3 + 300 = 304, and tbsReaded becomes 4 after the next lines.
        tbsCertDataLen = (1 + tbsCertListLength.getByteSize() + tbsCertListLen);
        int tbsReaded = 0;
        tbsReaded++;
        tbsReaded += tbsCertListLength.getDataReaded().length;

        tag = readTag();
        Length length = readLength();
        // Tag 2 is an INTEGER, so the optional version is present; otherwise the element just read
        // is already the signature AlgorithmIdentifier.
        if (2 == tag) {
            tbsReaded = SetTbscertData(tag, length, tbsReaded);
            tag = readTag();
            length = readLength();
        }

		/* read signature */
        tbsReaded = SetTbscertData(tag, length, tbsReaded);

        tag = readTag();
        length = readLength();
        DERSequence sequence = (DERSequence) readDerData(tag, length);
        X509Name issuerName = new X509Name(sequence);
        this.issuer = issuerName.toString();
        byte[] issuerder = Parser.writeDERObj2Bytes(sequence);
        tbsReaded += issuerder.length;

        tag = readTag();
        length = readLength();
        Time thisUpdateTime = new Time(readDerData(tag, length));
        this.thisUpdate = thisUpdateTime.getDate();
        byte[] thisder = Parser.writeDERObj2Bytes(thisUpdateTime);
        tbsReaded += thisder.length;
        // leftdata is the TBSCertList content still unread: tbsReaded minus the tag byte and the
        // length field. Continuing the example with a 3-byte version, 15-byte algorithm, 100-byte
        // issuer and 15-byte thisUpdate, tbsReaded is 137 and leftdata is 300 - (137 - 1 - 3) =
        // 167.
        int leftdata = tbsCertListLen
                - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
        // Nothing after thisUpdate means no nextUpdate and no revoked list, so an empty entry
        // stream is returned.
        if (leftdata == 0) {
            return new EmptyCRLInputStream(this, length);
        }

        tag = readTag();
        length = readLength();
        // Tags 23 (UTCTime) and 24 (GeneralizedTime) mark the optional nextUpdate; any other tag
        // is already the field after it.
        if (23 == tag) {
            Time nextUpdateTime = new Time(readDerData(tag, length));
            this.nextUpdate = nextUpdateTime.getDate();
            byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
            tbsReaded += nextder.length;
            if (tbsReaded >= tbsCertDataLen) {
                return new EmptyCRLInputStream(this, length);
            }
            leftdata = tbsCertListLen
                    - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
            if (leftdata == 0) {
                return new EmptyCRLInputStream(this, length);
            }
            tag = readTag();
            length = readLength();
        } else if (24 == tag) {
            Time nextUpdateTime = new Time(readDerData(tag, length));
            this.nextUpdate = nextUpdateTime.getDate();
            byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
            tbsReaded += nextder.length;
            if (tbsReaded >= tbsCertDataLen) {
                return new EmptyCRLInputStream(this, length);
            }
            leftdata = tbsCertListLen
                    - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
            if (leftdata == 0) {
                return new EmptyCRLInputStream(this, length);
            }
            tag = readTag();
            length = readLength();
        }

        tbsReaded++;
        tbsReaded += length.byteSize;
        // Tag 48 is a SEQUENCE, which here is revokedCertificates; any other tag, such as
        // context-tagged extensions, means no revoked certificates are listed.
        if (48 == tag) {
            return new CRLInputStream(this, length);
        } else {
            return new EmptyCRLInputStream(this, length);
        }
    }

    /**
     * Swallows close failures so it can run from finally blocks; it closes only the stream
     * currently held in inputStream.
     */
    void closeInputStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Runs while the stream is still the raw file, so skip moves the file pointer straight to the
     * signature algorithm.
     */
    private void skipTbsCertList() throws IOException {
        readTag();
        Length tbsCertListLength = readLength();
        int tbsCertListLen = tbsCertListLength.getValue();
        inputStream.skip(tbsCertListLen);
    }

    /**
     * Hashes TBSCertList in file order and counts bytes in tbsReaded, so the digest covers exactly
     * the signed bytes and the trailing fields can be read raw. The issuer and dates are decoded
     * and then re-encoded before hashing, so the digest matches the file only when they are stored
     * in the DER form that Parser writes.
     */
    private void readTbsCertList() throws IOException, PKIException {
        int tag = readTag();
        Length tbsCertListLength = readLength();
        int tbsCertListLen = tbsCertListLength.getValue();

        tbsCertDataLen = (1 + tbsCertListLength.getByteSize() + tbsCertListLen);
        int tbsReaded = 0;

        tbsReaded++;
        // Header bytes are hashed as well, because the signature covers the whole TBSCertList TLV.
        crlVerify.verifyUpdate((byte) tag);
        crlVerify.verifyUpdate(tbsCertListLength.getDataReaded());
        tbsReaded += tbsCertListLength.getDataReaded().length;

        tag = readTag();
        Length length = readLength();
        if (2 == tag) {
            tbsReaded = SetTbscertData(tag, length, tbsReaded);
            tag = readTag();
            length = readLength();
        }

        /* read signature */
        tbsReaded = SetTbscertData(tag, length, tbsReaded);

        tag = readTag();
        length = readLength();
        DERSequence sequence = (DERSequence) readDerData(tag, length);
        X509Name issuerName = new X509Name(sequence);
        this.issuer = issuerName.toString();
        byte[] issuerder = Parser.writeDERObj2Bytes(sequence);
        crlVerify.verifyUpdate(issuerder);
        tbsReaded += issuerder.length;

        tag = readTag();
        length = readLength();
        Time thisUpdateTime = new Time(readDerData(tag, length));
        this.thisUpdate = thisUpdateTime.getDate();
        byte[] thisder = Parser.writeDERObj2Bytes(thisUpdateTime);
        crlVerify.verifyUpdate(thisder);
        tbsReaded += thisder.length;
        int leftdata = tbsCertListLen
                - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
        if (leftdata == 0) {
            return;
        }

        tag = readTag();
        length = readLength();
        if (23 == tag) {
            Time nextUpdateTime = new Time(readDerData(tag, length));
            this.nextUpdate = nextUpdateTime.getDate();
            byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
            crlVerify.verifyUpdate(nextder);
            tbsReaded += nextder.length;
            if (tbsReaded >= tbsCertDataLen) {
                return;
            }
            leftdata = tbsCertListLen
                    - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
            if (leftdata == 0) {
                return;
            }
            tag = readTag();
            length = readLength();
        } else if (24 == tag) {
            Time nextUpdateTime = new Time(readDerData(tag, length));
            this.nextUpdate = nextUpdateTime.getDate();
            byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
            crlVerify.verifyUpdate(nextder);
            tbsReaded += nextder.length;
            if (tbsReaded >= tbsCertDataLen) {
                return;
            }
            leftdata = tbsCertListLen
                    - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
            if (leftdata == 0) {
                return;
            }
            tag = readTag();
            length = readLength();
        }

        // The tag and full length field of whatever follows the dates are hashed before the code
        // decides what that field is.
        crlVerify.verifyUpdate((byte) tag);
        tbsReaded++;
        crlVerify.verifyUpdate(length.dataReaded);
        tbsReaded += length.byteSize;

        // revokedCert
        if (48 == tag) {
            // 最后的序列中存放的就是被吊销的证书信息了，
            // 每个序列元素对应一个 entry，主要包括证书序列号（用户序列化和验证），
            // 吊销日期，吊销原因，等信息
            int revokedCertReaded = 0;

            // Each pass consumes one revoked entry; revokedCertReaded grows by the entry's full
            // TLV size until it reaches the list's content length.
            while (revokedCertReaded < length.getValue()) {
                int entryTag = readTag();
                Length entryLength = readLength();

                crlVerify.verifyUpdate((byte) entryTag);
                tbsReaded++;
                crlVerify.verifyUpdate(entryLength.getDataReaded());
                tbsReaded += entryLength.getDataReaded().length;
                int entryReaded = 0;

                int snTag = readTag();
                // Only entries that start with an INTEGER (tag 2) are walked field by field.
                if (2 != snTag) {
                    crlVerify.verifyUpdate((byte) snTag);
                    tbsReaded++;

                    // For any other first tag, a block sized from the list length minus two bytes
                    // and the entry's length bytes is read and hashed. The method then returns
                    // without the trailing read at the end.
                    byte[] leftData = new byte[length.getValue() - 1 - 1
                            - entryLength.getLenData().length];
                    readFully(leftData);
                    crlVerify.verifyUpdate(leftData);
                    tbsReaded += leftData.length;
                    return;
                }

                Length snLength = readLength();
                byte[] snData = new byte[snLength.getValue()];
                readFully(snData);

                crlVerify.verifyUpdate((byte) snTag);
                tbsReaded++;
                crlVerify.verifyUpdate(snLength.getLenData());
                tbsReaded += snLength.getLenData().length;
                crlVerify.verifyUpdate(snData);
                tbsReaded += snData.length;
                // entryReaded counts only the serial TLV. The rest of the entry, such as
                // revocationDate and any entry extensions, is hashed raw as left.
                entryReaded += 1 + snLength.getByteSize() + snLength.getValue();

                int left = entryLength.getValue() - entryReaded;
                if (left > 0) {
                    byte[] leftData = new byte[left];
                    readFully(leftData);
                    crlVerify.verifyUpdate(leftData);
                    tbsReaded += leftData.length;
                }
                revokedCertReaded += 1 + entryLength.getByteSize()
                        + entryLength.getValue();
            }
        }
        // What remains of TBSCertList after the revoked list, such as CRL extensions, is hashed
        // unparsed so the digest reaches the end of the signed data.
        int left = tbsCertListLen
                - (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
        if (left > 0) {
            byte[] leftData = new byte[left];
            readFully(leftData);
            crlVerify.verifyUpdate(leftData);
            tbsReaded += leftData.length;
        }
    }

    /**
     * Rebuilds the full TLV from the tag, the complete length field and the value so that Parser
     * can decode it as one DER object. Needs a definite length, since the indefinite form's Length
     * has no dataReaded.
     */
    private DERObject readDerData(int tag, Length length) throws IOException,
            PKIException {
        byte[] data = new byte[1 + length.getByteSize() + length.getValue()];
        byte[] tmp = new byte[length.getValue()];
        inputStream.read(tmp);
        data[0] = (byte) tag;
        System.arraycopy(length.dataReaded, 0, data, 1, length.dataReaded.length);
        System.arraycopy(tmp, 0, data, 1 + length.getByteSize(), tmp.length);
        return Parser.writeBytes2DERObj(data);
    }

    /**
     * The first tag/length is the AlgorithmIdentifier SEQUENCE header and is only stepped over.
     * The OID inside is decoded, and any parameters after it are left for readSignatureValue.
     */
    private void readSignatureAlgorithm() throws IOException, PKIException {
        int tag = readTag();
        Length length = readLength();

        tag = readTag();
        length = readLength();
        signAlgOid = (DERObjectIdentifier) readDerData(tag, length);
    }

    private void readSignatureValue() throws Exception {
        int tag = readTag();
        Length length = readLength();
        signDataLen = length.getValue();
        // Tag 3 is the BIT STRING holding the signature. Any other tag is taken as the algorithm
        // parameters (for example a NULL); their content is skipped before the BIT STRING header
        // is read.
        if (3 != tag) {
            byte[] tmp = new byte[signDataLen];
            inputStream.read(tmp);

            tag = readTag();
            length = readLength();
            signDataLen = length.getValue();
        }
        // A zero length would leave no room for the leading unused-bits byte.
        if (signDataLen < 1) {
            throw new PKIException("8168",
                    "Failed to get CRL encoding:get crl signData");
        }

        byte[] tmp = new byte[signDataLen];
        // The first BIT STRING content byte is the unused-bits count and is dropped: a 129-byte
        // value yields a 128-byte signature.
        signData = new byte[signDataLen - 1];
        inputStream.read(tmp);

        System.arraycopy(tmp, 1, signData, 0, signDataLen - 1);
        signDataLen--;
    }

    /**
     * End of stream raises EOFException, so callers never see a tag of -1.
     */
    int readTag() throws IOException {
        int tag = inputStream.read();
        if (tag == -1) {
            throw new EOFException();
        }
        return tag;
    }

    /**
     * Decodes a DER length field. In short form, one byte below 0x80 is the value. In long form,
     * the low seven bits give the number of big-endian bytes that follow, at most four. For
     * example, 82 01 2C gives value 300, byteSize 3, lenData {01 2C} and dataReaded {82 01 2C}.
     */
    Length readLength() throws IOException {
        int length = inputStream.read();
        int byteSize = 1;
        if (length < 0) {
            throw new IOException("EOF found when length expected");
        }

        // 0x80 is the indefinite-length form; it yields value -1 and leaves lenData and dataReaded
        // unset.
        if (length == 0x80) {
            return new Length(-1, 1);
        }

        Length ret = null;
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            int tag = length;
            length = 0;
            byte[] lenData = new byte[size];
            for (int i = 0; i < size; i++) {
                int next = inputStream.read();
                lenData[i] = (byte) next;
                byteSize++;

                if (next < 0) {
                    throw new IOException("EOF found reading length");
                }

                length = (length << 8) + next;
            }

            // A four-byte value with the top bit set overflows to a negative number. That and any
            // length larger than the whole file are rejected.
            if (length < 0 || length > crlFile.length()) {
                throw new IOException("corrupted stream - length out of bounds: "
                        + length);
            }

            ret = new Length(length, byteSize);
            ret.setLenData(lenData);

            byte[] dataReaded = new byte[byteSize];
            dataReaded[0] = (byte) tag;
            System.arraycopy(lenData, 0, dataReaded, 1, lenData.length);
            ret.setDataReaded(dataReaded);
            return ret;
        } else {
            // In short form, lenData and dataReaded are the same one-byte array.
            ret = new Length(length, byteSize);
            byte[] lenData = new byte[1];
            lenData[0] = (byte) length;

            byte[] readed = new byte[1];
            readed[0] = (byte) length;

            ret.setLenData(lenData);
            ret.setDataReaded(lenData);
            return ret;
        }
    }

    /**
     * Unlike the single read calls elsewhere, this loops until the array is full and throws
     * EOFException if the stream ends first.
     */
    void readFully(byte[] bytes) throws IOException {
        int left = bytes.length;
        if (left == 0) {
            return;
        }
        for (int l; left > 0; left -= l) {
            l = inputStream.read(bytes, bytes.length - left, left);
            if (l < 0) {
                throw new EOFException("unexpected end of stream");
            }
        }
    }

    /**
     * Hashes one whole TLV without decoding it. Returns index advanced by the tag byte, the
     * lenData bytes and the number of value bytes the single read returned.
     */
    private int SetTbscertData(int tag, Length lens, int index)
            throws PKIException, IOException {
        crlVerify.verifyUpdate((byte) tag);
        index++;
        byte[] data = new byte[lens.getValue()];
        crlVerify.verifyUpdate(lens.getLenData());
        index += lens.getLenData().length;
        int tmplen = inputStream.read(data);
        crlVerify.verifyUpdate(data);
        index += tmplen;
        return index;
    }

    /**
     * Holds a decoded length together with the raw bytes it came from, so callers can size buffers
     * and also hash the original encoding.
     */
    class Length {
        private int value;
        private int byteSize;// size of the encoded length field
        /**
         * In long form, the length bytes after the first byte; in short form, the single length
         * byte.
         */
        private byte[] lenData;
        /**
         * Every byte of the length field, including the first: byteSize bytes in all.
         */
        private byte[] dataReaded;

        public Length(int value, int byteSize) {
            this.value = value;
            this.byteSize = byteSize;
        }

        public byte[] getDataReaded() {
            return dataReaded;
        }

        public void setDataReaded(byte[] dataReaded) {
            this.dataReaded = dataReaded;
        }

        public int getValue() {
            return this.value;
        }

        public int getByteSize() {
            return this.byteSize;
        }

        public void setLenData(byte[] data) {
            this.lenData = data;
        }

        public byte[] getLenData() {
            return this.lenData;
        }
    }

    /**
     * Split into incremental updates and one final check so that TBSCertList can be hashed as it
     * streams. Updates must arrive in the file's byte order before verifyFinal is called.
     */
    private static interface CRLVerify {
        public void verifyUpdate(byte data) throws PKIException;

        public void verifyUpdate(byte[] bytes) throws PKIException;

        public boolean verifyFinal(byte[] signData) throws PKIException;
    }

    /**
     * Opens a verification handle on the session at construction, so the mechanism and key are
     * fixed before any byte arrives.
     */
    private static class DefaultCRLVerify implements CRLVerify {
        private Session session;
        private JKey publicKey;
        private Mechanism mechanism;
        private JHandle handle;
        /**
         * One-element buffer reused by the single-byte update to avoid an allocation per tag byte.
         */
        private byte[] oneBytes = new byte[1];

        private DefaultCRLVerify(Session session, JKey publicKey,
                Mechanism mechanism) throws PKIException {
            this.session = session;
            this.publicKey = publicKey;
            this.mechanism = mechanism;
            init();
        }

        private void init() throws PKIException {
            this.handle = session.VerifyInit(mechanism, publicKey);
        }

        public boolean verifyFinal(byte[] signData) throws PKIException {
            return session.VerifyFinal(handle, signData);
        }

        public void verifyUpdate(byte data) throws PKIException {
            this.oneBytes[0] = data;
            verifyUpdate(oneBytes);
        }

        public void verifyUpdate(byte[] bytes) throws PKIException {
            session.VerifyUpdate(handle, bytes);
        }
    }

    /**
     * Ignores every update, and verifyFinal returns false.
     */
    private static class EmptyCRLVerify implements CRLVerify {
        public boolean verifyFinal(byte[] signData) throws PKIException {
            return false;
        }

        public void verifyUpdate(byte data) throws PKIException {
        }

        public void verifyUpdate(byte[] bytes) throws PKIException {
        }
    }

    /**
     * Returned when no revoked list follows; read returns 0 without touching the buffer or the
     * stream.
     */
    public static class EmptyCRLInputStream extends CRLInputStream {
        EmptyCRLInputStream(X509CRLStreamParser parser, Length length) {
            super(parser, length);
        }

        public int read(BigInteger[] buffer) throws IOException, PKIException {
            return 0;
        }
    }

    /**
     * Adapts RandomAccessFile to InputStream so that mark and reset become a seek. This lets
     * parseCRLInfo read the signature near the end of the file and then return to TBSCertList.
     */
    private final static class RandomAccessFileInputStream extends
            InputStream {
        RandomAccessFile raFile;
        long markpos = 0L;

        RandomAccessFileInputStream(File file) throws FileNotFoundException {
            raFile = new RandomAccessFile(file, "r");
        }

        public int available() throws IOException {
            return -1;
        }

        public void close() throws IOException {
            raFile.close();
        }

        public int read() throws IOException {
            return raFile.read();
        }

        public int read(byte[] b) throws IOException {
            return raFile.read(b);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            return raFile.read(b, off, len);
        }

        public boolean markSupported() {
            return true;
        }

        /**
         * skipBytes takes an int, so n is narrowed, and it may skip fewer bytes at end of file.
         */
        public long skip(long n) throws IOException {
            return raFile.skipBytes((int) n);
        }

        public synchronized void reset() throws IOException {
            raFile.seek(markpos);
        }

        /**
         * readlimit is ignored: the mark is a file position and stays valid however far the stream
         * reads.
         */
        public synchronized void mark(int readlimit) {
            try {
                markpos = raFile.getFilePointer();
            } catch (IOException e) {
                markpos = 0;
            }
        }
    }
}
