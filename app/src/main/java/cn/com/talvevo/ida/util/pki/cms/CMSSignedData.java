/*
 * Builds and checks CMS SignedData. Generate needs the session constructor and at least one
 * AddSigner call. It hands the signers, certificates and CRLs to JITCMSSignedDataGenerator, then
 * adopts the result's ContentInfo, so the same object can be written, read or verified afterwards.
 * The other constructor, or load, fills contentInfo, signedData and signedContent directly through
 * setContentInfo. verify, getContent, getCerts and getCRLs read those fields.
 */
package cn.com.talvevo.ida.util.pki.cms;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Object;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * CMS SignedData：用 Session 签名生成（JITCMSSignedDataGenerator），载入后取原文、验证签名。
 * 也是 JITCMSSignedDataGenerator.generate 的结果（ContentInfo 加原文）。
 */
public class CMSSignedData {
	private Session session;

	/**
	 * Each entry is an Object[] of private key, certificate and signing Mechanism, used by
	 * Generate in insertion order.
	 */
	private List signers = new ArrayList();

	/**
	 * certs and crls are read only by Generate; verification reads the parsed SignedData instead.
	 */
	private List certs = new ArrayList();

	private List crls = new ArrayList();

	private CMSProcessable signedContent;

	private ContentInfo contentInfo;

	private SignedData signedData;

	public CMSSignedData(Session session) {
		this.session = session;
	}

	public CMSSignedData(CMSProcessable signedContent, ContentInfo contentInfo) {
		setContentInfo(signedContent, contentInfo);
	}

	private void setContentInfo(CMSProcessable signedContent, ContentInfo contentInfo) {
		this.contentInfo = contentInfo;
		this.signedData = SignedData.getInstance(contentInfo.getContent());
		// External content wins; otherwise the encapsulated octets are wrapped. Detached data with
		// no external content leaves signedContent null.
		if (signedContent == null && signedData.getEncapContentInfo().getContent() != null) {
			signedContent = new CMSProcessableByteArray(((ASN1OctetString) signedData
					.getEncapContentInfo().getContent()).getOctets());
		}
		this.signedContent = signedContent;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	/**
	 * Encodes through ContentInfo.getEncoded, while Generate and GetSignedDataForFile use
	 * Parser.writeDERObj2Bytes.
	 */
	public byte[] getEncoded() throws IOException {
		return contentInfo.getEncoded();
	}

	public void AddSigner(JKey prvKey, X509Cert cert, Mechanism signMech) {
		signers.add(new Object[] { prvKey, cert, signMech });
	}

	public void AddCert(X509Cert cert) {
		certs.add(cert);
	}

	public void AddCRL(X509CRL crl) {
		crls.add(crl);
	}

	public byte[] Generate(byte[] data, boolean isEncapsulate) throws PKIException {
		// Defaults to the DATA content type and no default signed attributes.
		return Generate(CMSSignedGenerator.DATA, data, isEncapsulate, false);
	}

	/**
	 * @param addDefaultAttr 是否加默认的签名属性（内容类型、签名时间、消息摘要）
	 */
	public byte[] Generate(byte[] data, boolean isEncapsulate, boolean addDefaultAttr) throws PKIException {
		return Generate(CMSSignedGenerator.DATA, data, isEncapsulate, addDefaultAttr);
	}

	public byte[] Generate(String contentOID, byte[] data, boolean isEncapsulate) throws PKIException {
		return Generate(contentOID, data, isEncapsulate, false);
	}

	public byte[] Generate(String contentOID, byte[] data, boolean isEncapsulate, boolean addDefaultAttr)
			throws PKIException {
		// Without a session (the ContentInfo constructor or load) or without any signer, error
		// 8216 is thrown before any work.
		if (session == null || signers.isEmpty()) {
			throw new PKIException("8216", "参数不完整");
		}
		try {
			JITCMSSignedDataGenerator gen = new JITCMSSignedDataGenerator(session);
			for (int i = 0; i < signers.size(); i++) {
				Object[] s = (Object[]) signers.get(i);
				Mechanism mech = (Mechanism) s[2];
				// Each mechanism is split into an encryption OID and a digest OID; for example,
				// SM3withSM2 takes the SM2 branch of Sign2EncOid and the SM3 digest OID.
				gen.addSigner((JKey) s[0], Parser.convertX509Cert2JavaCert((X509Cert) s[1]),
						Mechanism.Sign2EncOid(mech).getId(), Mechanism.Sign2DigOid(mech).getId());
			}
			for (int i = 0; i < certs.size(); i++) {
				// Extra certificates and CRLs go into the generator's lists as their ASN.1
				// structures.
				gen._certs.add(((X509Cert) certs.get(i)).getCertStructure());
			}
			for (int i = 0; i < crls.size(); i++) {
				gen._crls.add(((X509CRL) crls.get(i)).getCertificateList());
			}
			CMSSignedData result = gen.generate(contentOID, new CMSProcessableByteArray(data),
					isEncapsulate, session, addDefaultAttr);
			// Adopting the result lets getContent, getCerts and verify work on this object right
			// after generating.
			setContentInfo(result.signedContent, result.contentInfo);
			return Parser.writeDERObj2Bytes(contentInfo);
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8217", "产生CMS签名数据失败", ex);
		}
	}

	/** 把生成或载入的 SignedData（DER）写到文件 */
	public void GetSignedDataForFile(String fileName) throws PKIException {
		// contentInfo comes from Generate or load; write failures are wrapped as 8217.
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				out.write(Parser.writeDERObj2Bytes(contentInfo));
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			throw new PKIException("8217", "写CMS签名数据失败", ex);
		}
	}

	public void load(String fileName) throws PKIException {
		try {
			FileInputStream in = new FileInputStream(fileName);
			try {
				// The buffer is sized by available() and filled by repeated reads.
				byte[] data = new byte[in.available()];
				int off = 0;
				while (off < data.length) {
					off += in.read(data, off, data.length - off);
				}
				load(data);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new PKIException("8211", "载入CMS签名数据失败", ex);
		}
	}

	public void load(byte[] data) throws PKIException {
		// Base64 text, as detected by Parser, is decoded to DER first.
		if (Parser.isBase64Encode(data)) {
			data = Base64.decode(Parser.convertBase64(data));
		}
		try {
			// A null content makes setContentInfo take the encapsulated octets, if any.
			setContentInfo(null, ContentInfo.getInstance(Parser.writeBytes2DERObj(data)));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8211", "载入CMS签名数据失败", ex);
		}
	}

	/** 封装的原文；不带原文时为 null */
	public byte[] getContent() throws PKIException {
		// null when the signature is detached, that is, when there is no encapsulated content.
		ASN1OctetString oct = (ASN1OctetString) signedData.getEncapContentInfo().getContent();
		return oct == null ? null : oct.getOctets();
	}

	public SignerInformationStore getSignerInfos() {
		return getSignerInfos(signedContent);
	}

	private SignerInformationStore getSignerInfos(CMSProcessable content) {
		List infos = new ArrayList();
		Enumeration e = signedData.getSignerInfos().getObjects();
		// Each SignerInfo is paired with the encapsulated content type and the content passed in.
		while (e.hasMoreElements()) {
			infos.add(new SignerInformation(SignerInfo.getInstance(e.nextElement()),
					signedData.getEncapContentInfo().getContentType(), content, null));
		}
		return new SignerInformationStore(infos);
	}

	/** 用 SignedData 中的证书验证全部签名 */
	public boolean verify() throws PKIException {
		return verify(signedContent, null);
	}

	/** 用给定证书验证全部签名（SignedData 不带证书时） */
	public boolean verify(X509Cert[] signCerts) throws PKIException {
		return verify(signedContent, signCerts);
	}

	/** 不带原文（分离签名）时给出原文验证 */
	public boolean verify(byte[] data) throws PKIException {
		// Checks a detached signature against the data given here, using the embedded
		// certificates.
		return verify(new CMSProcessableByteArray(data), null);
	}

	private boolean verify(CMSProcessable content, X509Cert[] signCerts) throws PKIException {
		// Before Generate or load, signedData is null and error 8216 is thrown.
		if (signedData == null) {
			throw new PKIException("8216", "参数不完整");
		}
		// Without given certificates the embedded ones are used. If there are none, findCert
		// returns null and the result is false.
		if (signCerts == null) {
			signCerts = getCerts();
		}
		try {
			Object[] infos = getSignerInfos(content).getSigners().toArray();
			// A SignedData with no signers counts as not verified.
			if (infos.length == 0) {
				return false;
			}
			// Every signer must have a matching certificate and a valid signature; the first
			// failure returns false.
			for (int i = 0; i < infos.length; i++) {
				SignerInformation signer = (SignerInformation) infos[i];
				X509Cert cert = findCert(signer.getSID(), signCerts);
				if (cert == null
						|| !signer.verify(Parser.convertPublicKey(cert.getPublicKey()), "BC")) {
					return false;
				}
			}
			return true;
		} catch (CMSException ex) {
			// 签名值或消息摘要属性与原文不符
			return false;
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			// Other failures throw 8218 rather than returning false.
			throw new PKIException("8218", "验证CMS签名失败", ex);
		}
	}

	private X509Cert findCert(SignerId sid, X509Cert[] signCerts) throws IOException {
		if (signCerts == null) {
			return null;
		}
		for (int i = 0; i < signCerts.length; i++) {
			// Null entries are skipped. A certificate matches when both its serial number and its
			// issuer name equal the SignerId's, with the issuer bytes parsed into an X509Name for
			// the comparison.
			if (signCerts[i] != null && signCerts[i].getSerialNumber().equals(sid.getSerialNumber())
					&& signCerts[i].getX509NameIssuer().equals(
							X509Name.getInstance(ASN1Object.fromByteArray(sid.getIssuerAsBytes())))) {
				return signCerts[i];
			}
		}
		return null;
	}

	/** SignedData 中的证书 */
	public X509Cert[] getCerts() {
		ASN1Set set = signedData.getCertificates();
		// Returns null, not an empty array, when the SignedData carries no certificate set.
		if (set == null) {
			return null;
		}
		X509Cert[] res = new X509Cert[set.size()];
		for (int i = 0; i < set.size(); i++) {
			res[i] = new X509Cert(X509CertificateStructure.getInstance(set.getObjectAt(i)));
		}
		return res;
	}

	/** SignedData 中的 CRL */
	public X509CRL[] getCRLs() {
		ASN1Set set = signedData.getCRLs();
		// A missing CRL set also gives null.
		if (set == null) {
			return null;
		}
		X509CRL[] res = new X509CRL[set.size()];
		for (int i = 0; i < set.size(); i++) {
			res[i] = new X509CRL(CertificateList.getInstance(set.getObjectAt(i)));
		}
		return res;
	}
}
