/*
 * Parses an X.509 CRL given as raw DER, as bare Base64, or as Base64 between BEGIN/END X509 CRL
 * lines, and collects the issuer name, update times, revoked serial numbers, signature algorithm
 * and signature value. Each constructor first turns the input into DER bytes with parseCrlData,
 * wraps them in a ByteArrayInputStream held in ins, and calls parseCRL. parseCRL reads the outer
 * SEQUENCE header, then the TBS list, then the algorithm, then the signature, in that fixed order
 * from the one shared stream. While reading the TBS list the code rebuilds its encoded bytes into
 * tbsCertData, so that verify can check the signature over them through a Session.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class X509CRLParser {
	/**
	 * Every read method advances this one stream, so the parse steps only work in the order
	 * parseCRL calls them.
	 */
	private InputStream ins; //CRL输入流
	/**
	 * Filled only while readTbsCertList walks the revokedCertificates SEQUENCE; it holds
	 * BigInteger serials built from each entry's two's-complement bytes.
	 */
	private Set revokedCerts = new HashSet(); //吊销证书
	/**
	 * Set by init to the outer tag byte plus the outer length bytes, e.g. 1 + 3 = 4 when the outer
	 * length is encoded as 82 xx xx.
	 */
	private int tbsCertDataIndex; //tbs数据段索引
	private int tbsCertDataLen; //tbs数据段长度
	/**
	 * Sized from the TBS header and then filled field by field; verify checks the signature
	 * against it and sets it to null afterwards.
	 */
	private byte[] tbsCertData; //tbs数据
	private int signDataIndex; //签名数据段索引
	private int signDataLen; //签名数据段长度
	private byte[] signData; //签名数据
	/**
	 * Comes from the outer signatureAlgorithm field; it picks the Mechanism in verify and is the
	 * key for the name lookup.
	 */
	private DERObjectIdentifier signAlgOid; //签名摘要算法
	private String issuer; //颁发者
	private Date thisUpdate; //最近一次更新时间
	private Date nextUpdate; //下一次更新时间
    /**
     * These markers are compared against the start of the input in parseCrlData, and the end
     * marker's length is used to cut off the tail.
     */
    private final String head = "-----BEGIN X509 CRL-----";
    private final String end = "-----END X509 CRL-----";

	/**
	 * 构造函数
	 * @param derCRL 二进制CRL
	 * @exception PKIException 不合法的CRL
	 */
	public X509CRLParser(byte[] derCRL) throws PKIException {
		// PEM or Base64 text must become DER first, because parseCRL expects the stream to begin
		// with the outer SEQUENCE tag.
		byte[] crlData = parseCrlData(derCRL);
		ins = new ByteArrayInputStream(crlData);
		parseCRL();
	}
	
	/**
	 * 构造函数
	 * @param is 包含CRL数据的流
	 * @exception PKIException 不合法的CRL
	 */
	public X509CRLParser(InputStream is) throws PKIException {
		byte[] bIS = null;
		try
		{
			// 一次read未读完时，循环读取剩余数据
			bIS = Parser.readAll(is);
			// The caller's stream is fully buffered and then closed, so parseCrlData can inspect
			// the first bytes; a read failure surfaces as code 8167.
			is.close();
		} 
		catch(IOException ex)
		{
			 throw new PKIException("8167","解析CRL时初始化CRL失败",ex);
		}
		byte[] crlData = parseCrlData(bIS);
		ins = new ByteArrayInputStream(crlData);
		parseCRL();
	}
	
	
	/**
	 * 构造函数
	 * @param derCRL 二进制CRL
	 * @param pubKey CA公钥
	 * @exception PKIException 不合法的CRL
	 */
	public X509CRLParser(byte[] derCRL, JKey pubKey, Session session) throws PKIException {
		// Parsing runs first, so a malformed CRL throws before any signature check is attempted.
		this(derCRL);
		// verify consumes tbsCertData, so each instance can be checked only once; a false result
		// becomes PKIException code 6.
		if (!verify(pubKey, session)) {
			throw new PKIException("6","verify crl failed...");
		}
	}
	
	/**
	 * 构造函数
	 * @param is 包含CRL数据的流
	 * @param pubKey CA公钥
	 * @exception PKIException 不合法的CRL
	 */
	public X509CRLParser(InputStream is, JKey pubKey, Session session) throws PKIException {
		// Same flow as the byte-array form: buffer and parse the stream, then check the signature
		// once.
		this(is);
		if (!verify(pubKey, session)) {
			throw new PKIException("6","verify crl failed...");
		}
	}

	/**
	 * 取得被吊销证书列表
	 * @return 证书列表
	 */
	public Set getRevokedCerts() {
		// Returns the field itself, not a copy; the set is empty when the CRL lists no revoked
		// entries.
		return revokedCerts;
	}

	/**
	 * 取得发布者
	 * @return 发布者
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * 取得此CRL发布时间
	 * @return CRL发布时间
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * 取得下次发布时间
	 * @return 下次发布时间
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * 取得签名值
	 * @return 签名值
	 */
	public byte[] getSignature() {
		return signData;
	}

	/**
	 * 取得签名算法OID
	 * @return 签名算法oid
	 */
	public String getSignatureAlgOID() {
		return signAlgOid.getId();
	}

	/**
	 * 取得签名算法名称
	 * @return 签名算法名称
	 */
	public String getSignatureAlgName() {
		// When PKIConstant has no name for this OID, the dotted OID string is returned instead.
		boolean isContain = PKIConstant.oid2SigAlgName.containsKey(signAlgOid);
		if (!isContain)
			return getSignatureAlgOID();
		String sigAlgName = (String) PKIConstant.oid2SigAlgName.get(signAlgOid);
		return sigAlgName;
	}

	/**
	 * 证书是否被吊销
	 * @param certSerialNumber 证书序列号
	 * @return 是否被吊销
	 */
	public boolean isRevoke(String certSerialNumber) {
		// The string is read as hexadecimal, so "1f" becomes 31; non-hex characters make
		// BigInteger throw NumberFormatException.
		BigInteger sn = new BigInteger(certSerialNumber,16);
		return this.isRevoke(sn);
	}
	
	/**
	 * 证书是否被吊销
	 * @param certSerialNumber 证书序列号
	 * @return 是否被吊销
	 */
	public boolean isRevoke(BigInteger certSerialNumber) {
		if(revokedCerts == null)
			return false;
		// BigInteger equality is by value, so entry bytes 00 80 and the hex string "80" both give
		// 128 and match.
		if(revokedCerts.contains(certSerialNumber))
			return true;
		return false;
	}

	/**
	 * 证书是否被吊销
	 * @param cert 证书
	 * @return 是否被吊销
	 */
	public boolean isRevoke(X509Cert cert) {
		// Compares the certificate's serial number against the collected set.
		BigInteger sn = cert.getSerialNumber();
		return this.isRevoke(sn);
	}
	
	/**
	 * Maps signAlgOid to a Mechanism name and asks the Session to check signData over the rebuilt
	 * TBS bytes; an OID outside the listed RSA, DSA, ECDSA and SM2 variants raises code 8150.
	 */
	private boolean verify(JKey pubKey, Session session) throws PKIException {
		// tbsCertData is null once a check has run, so a second call throws instead of verifying
		// again.
		if(tbsCertData == null)
			throw new PKIException("TBS CRL转byte[]数组失败", "crl has already verfied, tbsCertData is null.");
		Mechanism mechanism = null;
		if (signAlgOid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (signAlgOid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (signAlgOid
				.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
				|| signAlgOid
						.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)) {
			// Both SHA-1 RSA OIDs map to the same mechanism.
			mechanism = new Mechanism("SHA1withRSAEncryption");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
			mechanism = new Mechanism("SHA1withECDSA");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
			mechanism = new Mechanism("SHA1withDSA");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)) {
			mechanism = new Mechanism("SHA224withRSAEncryption");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
			mechanism = new Mechanism("SHA256withRSAEncryption");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)) {
			mechanism = new Mechanism("SHA384withRSAEncryption");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)) {
			mechanism = new Mechanism("SHA512withRSAEncryption");
		}else if (signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA224)) {
			mechanism = new Mechanism("SHA224withECDSA");
		}else if (signAlgOid.equals(X9ObjectIdentifiers.ecdsa_with_SHA256)) {
			mechanism = new Mechanism("SHA256withECDSA");
		}else if (signAlgOid.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		}else
			throw new PKIException("8150", "不支持的签名算法:" + signAlgOid.getId());
		boolean f = session.verifySign(mechanism, pubKey, tbsCertData,
				signData);
		tbsCertData = null;//防止再次验证
		return f;
	}
	
	/**
	 * Any failure in the three field readers, including a ClassCastException on an unexpected
	 * element type, is wrapped as code 8168; failures in init carry 8167.
	 */
	private void parseCRL() throws PKIException  {
		this.init();
		try {
			readTbsCertList();
			readSignatureAlgorithm();
			readSignatureValue();
		} catch (Exception e) {
			throw new PKIException("8168","获得CRL编码失败" ,e);
		}
	}
	
	/**
	 * Consumes only the outer SEQUENCE tag and length, leaving the stream positioned at the TBS
	 * tag.
	 */
	private void init() throws PKIException
	{
		try {
			this.readTag(); //读取crl包中第一个序列的TAG
			Length length = this.readLength(); //读取crl包中第一个序列的长度
			tbsCertDataIndex += 1 + length.getByteSize(); //tbs包的起始位置 = TAG所占长度 + length所占长度
		} catch (Exception e) {
			throw new PKIException("8167", "解析CRL时初始化CRL失败", e);
		}
	}

	/*
	 * 读取TBS证书列表
	 */
	private void readTbsCertList() throws Exception {
		// Reads the TBS fields in order: optional version, signature algorithm, issuer,
		// thisUpdate, optional nextUpdate and optional revokedCertificates. Any remaining bytes,
		// such as extensions, are copied without parsing. Each piece is written into tbsCertData
		// at tbsReaded, so the array ends up holding the whole TBS encoding.
		int tag = this.readTag(); //读取TBS包的第一个序列的TAG
		Length tbsCertListLength = this.readLength(); //读取TBS包的第一个序列的长度
		int tbsCertListLen = tbsCertListLength.getValue();
		// For example, the header 30 82 01 0A gives 1 + 3 + 266 = 270 bytes.
		tbsCertDataLen = 1 + tbsCertListLength.getByteSize() + tbsCertListLen; //获取TBS段长度 = TAG所占长度 + length所占长度 + length中规定的Value值长度
		int tbsReaded = 0;
		tbsCertData = new byte[tbsCertDataLen];
		//构建TBS段
		tbsCertData[tbsReaded++] = (byte)tag;
		// getDataReaded includes the 0x8n prefix of a long-form length, so the copied header bytes
		// match the input.
		System.arraycopy(tbsCertListLength.getDataReaded(), 0, tbsCertData, tbsReaded, tbsCertListLength.getDataReaded().length);
		tbsReaded += tbsCertListLength.getDataReaded().length;
				
		tag = this.readTag();
		Length length = this.readLength();
		//可选的版本号
		if(2 == tag)
		{
		    // Tag 2 (INTEGER) at this point is the version. Otherwise the element just read is
		    // already the inner signature AlgorithmIdentifier, which the call below copies.
		    tbsReaded = SetTbscertData(tag, length, tbsReaded);
			
		    tag = this.readTag();
		    length = this.readLength();
		}
		// The inner AlgorithmIdentifier is copied as opaque bytes; signAlgOid is taken later from
		// the outer field.
		tbsReaded = SetTbscertData(tag, length, tbsReaded);
			
		//颁发者名
		tag = this.readTag();
		length = this.readLength();
		// The issuer is decoded for its string form and then re-encoded with
		// Parser.writeDERObj2Bytes, which supplies the bytes placed into tbsCertData.
		DERSequence sequence = (DERSequence) this.readDerData(tag, length);
		X509Name issuerName = new X509Name(sequence);
		issuer = issuerName.toString();
		byte[] issuerder = Parser.writeDERObj2Bytes(sequence);
		System.arraycopy(issuerder, 0, tbsCertData, tbsReaded, issuerder.length);
		tbsReaded += issuerder.length;
		
		tag = this.readTag();
		length = this.readLength();
		// The cast requires a DERUTCTime; any other object type throws ClassCastException, which
		// parseCRL reports as code 8168.
		DERUTCTime thisUpdateTime = (DERUTCTime) this.readDerData(tag, length);
		thisUpdate = this.getDate(thisUpdateTime);
		byte[] thisder = Parser.writeDERObj2Bytes(thisUpdateTime);
		System.arraycopy(thisder, 0, tbsCertData, tbsReaded, thisder.length);
		tbsReaded += thisder.length;
		
		//如果无nextUpdate字段情况
		int leftdata = tbsCertListLen -  (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
		if(leftdata == 0)
		{
			return;
		}
		
		tag = this.readTag(); //读取TAG 
		length = this.readLength(); //读取length  TAG 与 length 可能为nextUpdate，也可能为revokedCertificates 
		/* Optional Time */
		if (23 == tag) {
			// Tag 23 is UTCTime, so this element is nextUpdate. Otherwise the tag and length
			// already read belong to the next field and are reused below.
			DERUTCTime nextUpdateTime = (DERUTCTime) this.readDerData(tag,
					length);
			nextUpdate = this.getDate(nextUpdateTime);
			byte[] nextder = Parser.writeDERObj2Bytes(nextUpdateTime);
			System.arraycopy(nextder, 0, tbsCertData, tbsReaded, nextder.length);
			tbsReaded += nextder.length;
			// Stops when the rebuilt TBS array is already full.
			if(tbsReaded >= tbsCertData.length)
				return;
			
			leftdata = tbsCertListLen -  (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
			if(leftdata == 0)
			{
				return;
			}
			
			tag = this.readTag();
			length = this.readLength();
		}
		// The following element's header is written before its tag is checked. For
		// revokedCertificates the content is then copied entry by entry; for any other tag it is
		// copied by the trailing leftover step.
		tbsCertData[tbsReaded++] = (byte)tag;
		System.arraycopy(length.dataReaded, 0, tbsCertData, tbsReaded, length.dataReaded.length);
		tbsReaded += length.byteSize;		
//****revoked certificates****
		if (48 == tag) {
			// Tag 48 is SEQUENCE, i.e. revokedCertificates; each entry is itself a SEQUENCE whose
			// first element is expected to be the INTEGER serial.
			int count = 0;
			int revokedCertReaded = 0;
			int entryReaded;
			// The bound is the list's content length; revokedCertReaded grows by each entry's full
			// size of tag, length bytes and content.
			while (revokedCertReaded < length.getValue()) {
				entryReaded = 0;
				int entryTag = this.readTag();
				Length entryLength = this.readLength();
				tbsCertData[tbsReaded++] = (byte)entryTag;
				System.arraycopy(entryLength.getDataReaded(), 0, tbsCertData, tbsReaded, entryLength.getDataReaded().length);
				tbsReaded += entryLength.getDataReaded().length;
				int snTag = this.readTag();
                // When an entry does not start with an INTEGER, no serial is collected, the
                // remaining list bytes are copied raw, and the method returns before the trailing
                // copy.
                if (2 != snTag) {
                	//不是序列号，把剩余数据原样复制后结束
                	tbsCertData[tbsReaded++] = (byte)snTag;
                	byte[] leftData = new byte[length.getValue() - 1 - 1 - entryLength.getLenData().length];
                    readFully(leftData);
                	System.arraycopy(leftData, 0, tbsCertData, tbsReaded, leftData.length);
                	tbsReaded += leftData.length;
                	return;
                }
                Length snLength = this.readLength(); //serial number length
                byte[] snData = new byte[snLength.getValue()];
                readFully(snData); //revoked serial number
                tbsCertData[tbsReaded++] = (byte)snTag;
            	System.arraycopy(snLength.getLenData(), 0, tbsCertData, tbsReaded, snLength.getLenData().length);
            	tbsReaded += snLength.getLenData().length;
            	System.arraycopy(snData, 0, tbsCertData, tbsReaded, snData.length);
            	tbsReaded += snData.length;
				// Counts the entry bytes consumed so far; a serial encoded as 02 08 followed by 8
				// value bytes adds 10.
				entryReaded += 1 + snLength.getByteSize() + snLength.getValue();
				// Two's-complement decoding: bytes 00 80 give 128, while a lone 80 gives -128.
				// Duplicate serials collapse in the set.
				BigInteger sn = new BigInteger(snData); //from crl
				revokedCerts.add(sn); //revoked certificates serial number list
				count++;
				//check has other data
				int left = entryLength.getValue() - entryReaded;
				if(left > 0)
				{
					//has other data
					byte[] leftData = new byte[left];
					readFully(leftData);
					System.arraycopy(leftData, 0, tbsCertData, tbsReaded, leftData.length);
					tbsReaded += leftData.length;
				}
				revokedCertReaded += 1 + entryLength.getByteSize() + entryLength.getValue();
			}
		}		
	
		// Copies whatever TBS content is left, such as crlExtensions, so that tbsCertData spans
		// the full TBS encoding.
		int left = tbsCertListLen -  (tbsReaded - 1 - tbsCertListLength.getDataReaded().length);
		if (left > 0)
		{
			byte[] leftData = new byte[left];
			readFully(leftData);
			System.arraycopy(leftData, 0, tbsCertData, tbsReaded, leftData.length);
			tbsReaded += leftData.length;
		}
	}
	
	/**
	 * parse with a ParsePosition returns null instead of throwing when the text does not fit
	 * yyyyMMddHHmmssz, so the stored date can be null.
	 */
	private Date getDate(DERUTCTime utcTime) {
		SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz");
		return dateF.parse(utcTime.getAdjustedTime(), new ParsePosition(0));
	}

	
	/**
	 * Rebuilds the element's full encoding from the tag, the raw length bytes and the content,
	 * then lets Parser turn it into a DERObject; the size uses byteSize, so long-form lengths keep
	 * their prefix byte.
	 */
	private DERObject readDerData(int tag, Length length) throws Exception {
		byte[] data = new byte[1 + length.getByteSize() + length.getValue()];
		byte[] tmp = new byte[length.getValue()];
		ins.read(tmp);
		data[0] = (byte) tag;
		System.arraycopy(length.dataReaded, 0, data, 1, length.dataReaded.length);
		System.arraycopy(tmp, 0, data, 1 + length.getByteSize(), tmp.length);
		return Parser.writeBytes2DERObj(data);
	}

	/*
	 * 读取签名算法
	 */
	private void readSignatureAlgorithm() throws Exception {
		// The first header read is the outer AlgorithmIdentifier SEQUENCE. Only the OID inside it
		// is decoded, so parameters such as NULL stay in the stream for readSignatureValue.
		int tag = this.readTag();
		Length length = this.readLength();
		tag = this.readTag();
		length = this.readLength();
		int oidAlgDataIndex = tbsCertDataIndex + tbsCertDataLen + 1 + length.getByteSize();
		signAlgOid = (DERObjectIdentifier) this.readDerData(tag, length);
		//获取签名算法
		signDataIndex += tbsCertDataIndex + tbsCertDataLen + 1 + length.getByteSize() + length.getValue();
	}

	/*
	 * 读取签名值
	 */
	private void readSignatureValue() throws Exception {
		int tag = this.readTag();
		Length length = this.readLength();
		signDataLen = length.getValue();
		// Tag 3 is BIT STRING. Any other element, e.g. NULL parameters 05 00 left by
		// readSignatureAlgorithm, is read past, and the next element is taken as the signature.
		if (3 != tag) {
			//不是BIT STRING时跳过该段，读取下一段
			byte[] tmp = new byte[signDataLen]; 
			ins.read(tmp);
			tag = this.readTag();
			length = this.readLength();
			signDataLen = length.getValue();
		}
		// The first BIT STRING content byte is the unused-bits count, so the content must contain
		// at least that byte.
		if(signDataLen < 1)
			throw new PKIException("8168", "获得CRL编码失败:get crl signData");
		byte[] tmp = new byte[signDataLen];
		signData = new byte[signDataLen - 1];
		ins.read(tmp);
		// Drops that leading byte, so a content of 00 followed by 256 bytes yields a 256-byte
		// signData.
		System.arraycopy(tmp, 1, signData, 0, signDataLen - 1);
		signDataLen--;
		ins.close();		
	}

	/**
	 * Returns the next byte as 0 to 255; end of stream becomes EOFException, so callers never see
	 * -1 as a tag.
	 */
	private int readTag() throws Exception {
		int tag = ins.read();
		if (tag == -1) {
			throw new EOFException();
		}
		return tag;
	}

	/**
	 * Decodes a DER length. A single byte below 128 is the value itself. Bytes 0x81 to 0xFF give
	 * the count of big-endian bytes that follow, so 82 01 0A gives 266 with byteSize 3. 0x80
	 * (indefinite form) returns value -1 with no byte arrays set.
	 */
	private Length readLength() throws IOException {
		int length = ins.read();
		int byteSize = 1;
		if (length < 0) {
			throw new IOException("EOF found when length expected");
		}
		/* indefinite-length encoding */
		if (length == 0x80) {
			return new Length(-1, 1);
		}
		Length ret = null;
		if (length > 127) {
            int size = length & 0x7f;
            int tag = length;
            length = 0; 
            byte[] lenData = new byte[size];
            for (int i = 0; i < size; i++) {
                int next = ins.read();
                lenData[i] = (byte)next;
                byteSize++;
                if (next < 0) {
                    throw new IOException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            // Rejects a value that turned negative while shifting, and any length larger than the
            // bytes left in the stream.
            if (length < 0 || length > ins.available()) {
                throw new IOException("invalid length: " + length);
            }
            ret = new Length(length, byteSize);
            ret.setLenData(lenData);
            // dataReaded keeps the prefix byte plus the length bytes (82 01 0A), while lenData
            // keeps only 01 0A.
            byte[] dataReaded = new byte[byteSize];
            dataReaded[0] = (byte)tag;
            System.arraycopy(lenData, 0, dataReaded, 1, lenData.length);
            ret.setDataReaded(dataReaded);
		}
        else{
           // Short form: lenData and dataReaded are the same one-byte array holding the value.
           ret = new Length(length, byteSize);
           byte[] lenData = new byte[1];
           lenData[0] = (byte)length;
           byte[] readed = new byte[1];
           readed[0] = (byte)length;           
           ret.setLenData(lenData);
           ret.setDataReaded(lenData);
        }
        return ret;
	}
		
	/**
	 * Loops because InputStream.read may return fewer bytes than asked for; reaching end of stream
	 * before the array is full throws EOFException.
	 */
	private void readFully(byte[] bytes) throws IOException {
		int l;
		int left = bytes.length;
		if(left == 0)
			return;
		while(left > 0) {
			l = ins.read(bytes, bytes.length - left, left);
			if (l < 0) {
				throw new EOFException("unexpected end of stream");
			}
			left -= l;
		}
	}
	
	private void skip(int length) throws Exception
	{
		ins.skip(length);
	}
	
	/**
	 * Writes the element's tag, length bytes and content into tbsCertData starting at index,
	 * consuming the content from ins, and returns the position just past it.
	 */
	private int SetTbscertData(int tag, Length lens, int index) throws Exception{
		tbsCertData[index++] = (byte)tag;
		byte[] data = new byte[lens.getValue()];		
		System.arraycopy(lens.getLenData(), 0, tbsCertData, index, lens.getLenData().length);
		index += lens.getLenData().length;
		int tmplen = ins.read(data);
		System.arraycopy(data, 0, tbsCertData, index, tmplen);
		index += tmplen;		
		return index;
	}

	/**
	 * Holds one decoded DER length: value is the content length, byteSize counts the length
	 * octets, and lenData and dataReaded hold the raw bytes set by readLength.
	 */
	class Length{
		private int value;
		private int byteSize;
		private byte[] lenData;
		private byte[] dataReaded;
		
		public Length(int value, int byteSize)
		{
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
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getByteSize() {
			return byteSize;
		}

		public void setByteSize(int byteSize) {
			this.byteSize = byteSize;
		}
		
		public void setLenData(byte[] data)
		{
			lenData = data;
		}
		
		public byte[] getLenData()
		{
			return lenData;
		}
	}

	/**
	 * Picks the decoding by inspecting the input. Text that Parser accepts as Base64 is normalised
	 * with convertBase64 and decoded. Text starting with the PEM header has its header and trailer
	 * cut off first. Anything else is returned unchanged as DER.
	 */
	private byte[] parseCrlData(byte[] crlData) throws PKIException
	{
		byte[] binaryEncodeCrl = null;
	     try {
	    	    byte[] tempHead = new byte[head.length()];
	    	    // The first 24 bytes, the header's length, are copied for the header test; shorter
	    	    // input throws here and is reported as code 8167.
	    	    System.arraycopy(crlData, 0, tempHead, 0, tempHead.length);
	    	    if(Parser.isBase64Encode(crlData))
	    	    {//不带头的Base64CRL
	    	    	crlData = Parser.convertBase64(crlData);
			        binaryEncodeCrl = Base64.decode(crlData);
	    	    }
	    	    else
	    	    {
			        if (Arrays.equals(tempHead, head.getBytes()))
			        {//带头的Base64CRL 先去除头 再去除末尾
			            //去头
			        	int length = crlData.length;
					    byte[] withoutHead;
			        	withoutHead = new byte[length - head.length()];
			            System.arraycopy(crlData, head.length(), withoutHead, 0, withoutHead.length);
			            //去尾
			            byte[] withoutEnd = new byte[withoutHead.length - (end.length()+2)];
			            System.arraycopy(withoutHead, 0, withoutEnd, 0, withoutEnd.length);
			            
			            byte[] withoutEnter = Parser.convertBase64(withoutEnd);
			            binaryEncodeCrl = Base64.decode(withoutEnter);
			        }
			        else
			        {//二进制的CRL
			        	binaryEncodeCrl = crlData;
			        }
	    	    }
	     }
        catch(Exception ex)
        {
			throw new PKIException("8167","解析CRL时初始化CRL失败",ex);
        } 
        catch(Throwable th)
        {
			// Errors as well as exceptions are reported as code 8167, without the cause attached.
			throw new PKIException("8167","解析CRL时初始化CRL失败");
        } 
	     return binaryEncodeCrl;
	}
	
	
	/**
	 * Manual check: parses a CRL file, loads the issuer certificate with the standard
	 * CertificateFactory, prints the issuer, algorithm, update times and revoked serials, looks up
	 * one serial, then verifies the signature with a session opened from JCrypto.
	 */
	public static void main(String[] args) {
	  try {
		  FileInputStream fin = new FileInputStream("./crl/无下次更新时间,无注销列表,无扩展.crl");
		  FileInputStream fis = new FileInputStream("./crl/crlroot.cer");
		  X509CRLParser crl = new X509CRLParser(fin);	 
		  System.out.println("read crl success...");
	      JCrypto jcrypto = JCrypto.getInstance();
	      jcrypto.initialize("JSOFT_LIB", null); 

	      Session session = jcrypto.openSession("JSOFT_LIB", "PKITOOL"); 
	      X509Certificate cert = null; 
	      CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
	      cert = (X509Certificate)certFactory.generateCertificate(fis);
	      fis.close();     
	      X509Cert x509 = new X509Cert(cert.getEncoded());     
	      Iterator it = crl.getRevokedCerts().iterator();
	      int i = 0;
	      while(it.hasNext())
	      {
	    	  BigInteger sn = (BigInteger)it.next();
	    	  System.out.println("crl sn "+i++ +":" + sn.toString(16));
	      }   
	      System.out.println("crl Issuer:" + crl.getIssuer());
	      System.out.println("crl SignatureAlgName:" + crl.getSignatureAlgName());
	      System.out.println("crl SignatureAlgOID:" + crl.getSignatureAlgOID());
	      if(crl.getNextUpdate() != null)
	    	  System.out.println("crl NextUpdate:" + crl.getNextUpdate().toGMTString());
	      System.out.println("crl ThisUpdate:" + crl.getThisUpdate().toGMTString());
	      boolean isRevoke = crl.isRevoke("236ebed8ebb7d2ce");
	      if(isRevoke)
	    	  System.out.println("sn " + "236ebed8ebb7d2ce" + "is revoked...");  
	      else 
	    	  System.out.println("sn " + "236ebed8ebb7d2ce" + "is not revoked...");  
	      // Being inside the class, main can reach the private verify; since verify clears
	      // tbsCertData, this is the only check this parser allows.
	      boolean verify = crl.verify(x509.getPublicKey(), session);
	      if(verify)
	    	  System.out.println("to verify crl success...");
	      else
	    	  System.out.println("to verify crl failed...");
	      System.out.println("X509CRLParser test is over...");    
	  } 
	  catch (Exception e) {
      e.printStackTrace();
    System.out.println("to test error..." + e.getMessage());
  } 
}

}
