/*
 * Collects an optional forward and an optional reverse certificate, from X509Cert objects, byte
 * arrays or streams, and encodes them as a CertificatePair. The output is DER bytes, or Base64
 * text of that DER. A side whose input is null, or an empty array, stays null and is handed to
 * CertificatePair that way. Encoding failures become PKIException "8504".
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificatePair;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.InputStream;

/**
 * <p>Title: 证书对生成工具类</p>
 * <p>Description: 证书对生成工具类</p>
 */
public class CertPairGenerator {

    /**
     * Null when no forward certificate was supplied; the reverse field follows the same rule.
     */
    private X509CertificateStructure forward = null;
	private X509CertificateStructure reverse = null;
    /**
     * 带两个参数的构造方法
     * @param forwardCert 正向证书，可为null
     * @param reverseCert 反向证书，可为null
     */
	
	public CertPairGenerator(X509Cert forwardCert, X509Cert reverseCert) {
		if(forwardCert != null)
			this.forward = forwardCert.getCertStructure();
		if(reverseCert != null)
			this.reverse = reverseCert.getCertStructure();
	}
	/**
	 * Null or zero-length arrays leave a side unset; any other bytes must parse as a certificate,
	 * or X509Cert's PKIException propagates.
	 */
	public CertPairGenerator(byte[] forwardCertData, byte[] reverseCertData) throws PKIException{
		if(forwardCertData != null && forwardCertData.length > 0)
			this.forward = new X509Cert(forwardCertData).getCertStructure();
		if(reverseCertData != null && reverseCertData.length > 0)
			this.reverse = new X509Cert(reverseCertData).getCertStructure();
	}
	/**
	 * Streams are only null-checked; a non-null stream is parsed by X509Cert.
	 */
	public CertPairGenerator(InputStream forwardCertData, InputStream reverseCertData) throws PKIException{
		if(forwardCertData != null)
			this.forward = new X509Cert(forwardCertData).getCertStructure();
		if(reverseCertData != null)
			this.reverse = new X509Cert(reverseCertData).getCertStructure();
	}
    
	public byte[] generateCertPair() throws PKIException{
		// The stored fields are never changed, so either generate method can be called repeatedly.
		CertificatePair certPair = new CertificatePair(this.forward, this.reverse);
		try {
			return Parser.writeDERObj2Bytes(certPair.getDERObject());
		} catch (PKIException pe) {
			throw new PKIException("8504",
					"证书对转换byte[]失败", pe);
		}
	}
	
	/**
	 * The DER is the same as generateCertPair produces; the returned array holds its Base64
	 * characters, not DER.
	 */
	public byte[] generateCertPair_BASE64() throws PKIException{
		CertificatePair certPair = new CertificatePair(this.forward, this.reverse);
        byte[] data = null;
		try {
			data = Parser.writeDERObj2Bytes(certPair.getDERObject());
		} catch (PKIException pe) {
			throw new PKIException("8504",
					"证书对转换byte[]失败", pe);
		}
		return Base64.encode(data);
	}
}
