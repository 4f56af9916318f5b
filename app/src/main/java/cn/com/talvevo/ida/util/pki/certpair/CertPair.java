/*
 * Parses a certificate pair into a CertificatePair and returns its forward and reverse
 * certificates as X509Cert objects. The input can be DER or Base64 bytes, passed in directly or
 * read from a stream. Both constructors pass the bytes through parseData, which decodes Base64 and
 * returns anything else unchanged, and then read one ASN.1 sequence. Any failure, including
 * non-Exception throwables, is reported as PKIException "8505".
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificatePair;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <p>Title: 证书对操作类</p>
 * <p>Description: 证书对操作类</p>
 */
public class CertPair {

	/**证书对*/
	private CertificatePair certPair = null;

	/**
	 * 带参构造方法
	 * @param certPairData 证书对字节流（DER的或BASE64编码的）
	 * @throws PKIException 初始化证书对失败
	 */

	public CertPair(byte[] certPairData) throws PKIException {
		try {
			
			// Base64 input becomes DER here; only the first ASN.1 object is read, and it must be a
			// sequence or the cast fails and is reported as 8505.
			byte[] certPair_DER = this.parseData(certPairData);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(certPair_DER);
			ASN1InputStream derIn = new ASN1InputStream(byteIn);
			ASN1Sequence seq = (ASN1Sequence) derIn.readObject();
			this.certPair = CertificatePair.getInstance(seq);
		} catch (Exception e) {
			throw new PKIException("8505",
					"初始化证书对失败", e);
		} catch (Throwable e) {
			throw new PKIException("8505",
					"初始化证书对失败");
		}
	}
	/**
	 * 带参构造方法
	 * @param certPairIn 证书对字节流的输入（DER的或BASE64编码的）
	 * @throws PKIException 初始化证书对失败
	 */

	public CertPair(InputStream certPairIn) throws PKIException {
		try {
			// The whole pair is read until the end of the stream.
			byte[] data = Parser.readAll(certPairIn);
			// The caller's stream is closed by this constructor once its contents have been read.
			certPairIn.close();
			byte[] certPair_DER = parseData(data);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(certPair_DER);
			ASN1InputStream derIn = new ASN1InputStream(byteIn);
			ASN1Sequence seq = (ASN1Sequence) derIn.readObject();
			certPair = CertificatePair.getInstance(seq);
		} catch (Exception e) {
			throw new PKIException("8505",
					"初始化证书对失败", e);
		} catch (Throwable e) {
			throw new PKIException("8505",
					"初始化证书对失败");
		}
	}
	/**
	 * 返回由证书对创始的正向证书
	 * @return X509Cert 正向证书，不存在时返回null
	 */
	public X509Cert getForward() {
		// Each call wraps the stored structure in a new X509Cert.
		X509CertificateStructure cert = certPair.getForward();
		if (cert != null)
			return new X509Cert(cert);
		return null;
	}

	/**
	 * 返回由证书对创始的反向证书
	 * @return X509Cert 反向证书，不存在时返回null
	 */
	public X509Cert getReverse() {
		X509CertificateStructure cert = certPair.getReverse();
		if (cert != null)
			return new X509Cert(cert);
		else
			return null;
	}

	/**
	 * 以字节数组方式传入证书数据，如果是BASE64编码，转成DER编码的数组
	 * @param data 以字节方式传入证书数据(DER或BASE64编码的)
	 * @return 如果是BASE64编码，转成DER编码的数组或者直接返回
	 * @throws PKIException 数据解析失败
	 */
	private byte[] parseData(byte[] data) throws PKIException {

		try {
			// Data not recognized as Base64 is returned unchanged and treated as DER; Base64 data
			// is first passed through Parser.convertBase64 and then decoded.
			if (!Parser.isBase64Encode(data))
				return data;
			return Base64.decode(Parser.convertBase64(data));
		} catch (Exception e) {
			throw new PKIException("8505",
					"初始化证书对失败", e);
		} catch (Throwable e) {
			throw new PKIException("8505",
					"初始化证书对失败");
		}
	}
}
