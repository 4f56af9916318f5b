/*
 * Wraps one X.509 certificate revocation list. Each constructor decodes or receives a
 * CertificateList and caches its revoked entries in crlEntries. Accessors read the issuer, update
 * times, signature and DER encodings from that shared certList. The isRevoke overloads compare a
 * serial number with the cached entries. The verify method maps the signature algorithm OID to a
 * Mechanism and has a Session check the signature over the re-encoded TBS bytes.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

public class X509CRL {
	private CertificateList certList = null;

	/**
	 * Taken once from the TBS part at construction, so every isRevoke call scans the same array
	 * without re-reading the list.
	 */
	private TBSCertList.CRLEntry[] crlEntries = null;

	@SuppressWarnings("deprecation")
	public X509CRL(byte[] bcrl) throws PKIException {
		try {
			ByteArrayInputStream bIn = new ByteArrayInputStream(bcrl);
			ASN1InputStream is = new ASN1InputStream(bIn);
			// A top-level object that is not a sequence fails this cast. The ClassCastException is
			// caught below and reported as error 8167 with the cause attached.
			ASN1Sequence seq = (ASN1Sequence) is.readObject();
			certList = new CertificateList((ASN1Sequence) seq);
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
		} catch (Exception ex) {
			throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
		} catch (Throwable e) {
			throw new PKIException("8167", "解析CRL时初始化CRL失败");
		}
	}

	/**
	 * Builds no copy and does no parsing, so the caller's CertificateList is shared with this
	 * object.
	 */
	public X509CRL(CertificateList certList) {
		this.certList = certList;
		crlEntries = certList.getTBSCertList().getRevokedCertificates();
	}

	/**
	 * Reads only the first ASN.1 object from the stream and does not close it.
	 */
	public X509CRL(InputStream in) throws PKIException {
		try {
			ASN1InputStream is = new ASN1InputStream(in);
			ASN1Sequence seq = (ASN1Sequence) is.readObject();
			certList = new CertificateList((ASN1Sequence) seq);
			crlEntries = certList.getTBSCertList().getRevokedCertificates();
		} catch (Exception ex) {
			throw new PKIException("8167", "解析CRL时初始化CRL失败", ex);
		} catch (Throwable e) {
			throw new PKIException("8167", "解析CRL时初始化CRL失败");
		}
	}

	public CertificateList getCertificateList() {
		return certList;
	}

	public byte[] getEncoded() throws PKIException {
		byte[] encoded = null;
		try {
			encoded = Parser.writeDERObj2Bytes(certList);
		} catch (Exception e) {
			throw new PKIException("8168", "获得CRL编码失败", e);
		}
		return encoded;
	}

	public int getVersion() {
		return certList.getVersion();
	}

	public String getIssuer() {
		// Trims the issuer's string form, so callers comparing names get it without surrounding
		// whitespace.
		return certList.getIssuer().toString().trim();
	}

	public X509Name getX509NameIssuer() {
		return certList.getIssuer();
	}

	public String getSignatureAlgName() {
		DERObjectIdentifier oid = certList.getSignatureAlgorithm()
				.getObjectId();
		// OIDs missing from the lookup table fall back to their dotted string, so the result is
		// never null for a present algorithm.
		if (!PKIConstant.oid2SigAlgName.containsKey(oid)) {
			return getSignatureAlgOID();
		}
		return (String) PKIConstant.oid2SigAlgName.get(oid);
	}

	public String getSignatureAlgOID() {
		return certList.getSignatureAlgorithm().getObjectId().getId();
	}

	public Date getThisUpdate() {
		return certList.getThisUpdate().getDate();
	}

	public Date getNextUpdate() {
		// nextUpdate is optional in the list, so an absent value gives null rather than throwing.
		Time d = certList.getNextUpdate();
		if (d == null) {
			return null;
		}
		return d.getDate();
	}

	public byte[] getSignature() {
		return certList.getSignature().getBytes();
	}

	/**
	 * These re-encoded bytes are exactly the data that verify passes to the signature check.
	 */
	public byte[] getTBSCertList() throws PKIException {
		byte[] tbsCRL = null;
		try {
			tbsCRL = Parser.writeDERObj2Bytes(certList.getTBSCertList()
					.getDERObject());
		} catch (Exception e) {
			throw new PKIException("8165",
					"TBS CRL转byte[]数组失败", e);
		}
		return tbsCRL;
	}

	public boolean isRevoke(String str16SerialNumber) {
		// The argument is parsed as hexadecimal, so "1A" matches an entry with serial 26. Non-hex
		// input throws NumberFormatException here, which is not caught.
		BigInteger certSerial = new BigInteger(str16SerialNumber, 16);
		for (int i = 0; i < crlEntries.length; i++) {
			// Entries match on serial number alone, and the first match ends the scan.
			if (certSerial.equals(crlEntries[i].getUserCertificate().getValue())) {
				return true;
			}
		}
		return false;
	}

	public boolean isRevoke(BigInteger serialNumber) {
		for (int i = 0; i < crlEntries.length; i++) {
			if (serialNumber.equals(crlEntries[i].getUserCertificate()
					.getValue())) {
				return true;
			}
		}
		return false;
	}

	public boolean isRevoke(X509Cert cert) {
		// Uses only the certificate's serial number, not its issuer, so the caller must make sure
		// the certificate comes from this list's issuer.
		BigInteger certSerial = cert.getSerialNumber();
		for (int i = 0; i < crlEntries.length; i++) {
			if (certSerial.equals(crlEntries[i].getUserCertificate().getValue())) {
				return true;
			}
		}
		return false;
	}

	public boolean verify(JKey publicKey, Session session) throws PKIException {
		DERObjectIdentifier sigAlgId = certList.getSignatureAlgorithm()
				.getObjectId();

		Mechanism mechanism = null;
		if (sigAlgId.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
				|| sigAlgId
				.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1)) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
			mechanism = new Mechanism("SHA1withDSA");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption)) {
			mechanism = new Mechanism("SHA224withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption)) {
			mechanism = new Mechanism("SHA256withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption)) {
			mechanism = new Mechanism("SHA384withRSAEncryption");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption)) {
			mechanism = new Mechanism("SHA512withRSAEncryption");
		} else if (sigAlgId.equals(X9ObjectIdentifiers.ecdsa_with_SHA224)) {
			mechanism = new Mechanism("SHA224withECDSA");
		} else if (sigAlgId.equals(X9ObjectIdentifiers.ecdsa_with_SHA256)) {
			mechanism = new Mechanism("SHA256withECDSA");
		} else if (sigAlgId.equals(PKCSObjectIdentifiers.sm2_with_sm3)) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
			// An unlisted algorithm fails with 8150 before any session work or TBS encoding is
			// done.
			throw new PKIException("8150",
					"不支持的签名算法:" + sigAlgId.getId());
		}
		byte[] test = getTBSCertList();
		try {
			// The session's boolean is returned unchanged. Only exceptions raised during the check
			// are wrapped as error 6; a false result is not.
			return session.verifySign(mechanism, publicKey, test,
					getSignature());
		} catch (Exception ex) {
			throw new PKIException("6", "验证签名操作失败", ex);
		}
	}
}
