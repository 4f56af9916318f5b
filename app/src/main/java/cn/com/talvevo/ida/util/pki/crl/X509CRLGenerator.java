/*
 * Builds a signed X.509 certificate revocation list (CRL). Setters fill the shared TBS CRL
 * generator with the issuer, update times, revoked serial numbers and signature algorithm, and
 * extensions collect in a table keyed by OID. generateCRL checks that the issuer, this-update time
 * and algorithm are set. It then DER-encodes the TBS part, signs those bytes through the given
 * Session, and wraps the TBS part, algorithm identifier and signature into one DER SEQUENCE.
 * setSignatureAlg must therefore be called before generateCRL, or it fails.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.V2TBSCertListGenerator;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class X509CRLGenerator {
	/**
	 * Revocation reason codes passed to addCRLEntry; 7 has no constant here.
	 */
	public static final int UNSPECIFIED = 0;

	public static final int KEY_COMPROMISE = 1;

	public static final int CA_COMPROMISE = 2;

	public static final int AFFILIATION_CHANGED = 3;

	public static final int SUPERSEDED = 4;

	public static final int CESSATION_OF_OPERATION = 5;

	public static final int CERTIFICATE_HOLD = 6;

	public static final int REMOVE_FROM_CRL = 8;

	public static final int PRIVILEGE_WITHDRAWN = 9;

	public static final int AA_COMPROMISE = 10;

	/**
	 * Signing mechanism chosen by setSignatureAlg; it stays null until then.
	 */
	private Mechanism mechanism = null;

	private V2TBSCertListGenerator tbsCRLGen = null;

	private AlgorithmIdentifier sigAlg = null;

	/**
	 * TBS list and signature are filled by generateSignature and read by constructCRL, so they
	 * only hold values once generateCRL has reached that step.
	 */
	private TBSCertList tbsCRL = null;

	private DERBitString signature = null;

	/**
	 * Kept only so generateCRL can reject a missing or empty issuer; the generator holds the
	 * encoded name.
	 */
	private String issuerName = null;

	private Date thisUpdate = null;

	/**
	 * Keyed by extension OID, so a second extension with the same OID replaces the first.
	 */
	private Hashtable extensionSet = null;

	public X509CRLGenerator() {
		tbsCRLGen = new V2TBSCertListGenerator();
		extensionSet = new Hashtable();
	}

	/**
	 * Serial is read as hexadecimal, so "1A" becomes 26; text that is not hex makes the BigInteger
	 * constructor throw. The reason is UNSPECIFIED (0).
	 */
	public void addRevokeCert(String str16SerialNumber, Date revokeDate) {
		BigInteger serialNumber = new BigInteger(str16SerialNumber, 16);
		tbsCRLGen.addCRLEntry(new DERInteger(serialNumber), new Time(
				revokeDate), UNSPECIFIED);
	}

	public void addRevokeCert(String str16SerialNumber, Date revokeDate,
			int reason) {
		BigInteger serialNumber = new BigInteger(str16SerialNumber, 16);
		tbsCRLGen.addCRLEntry(new DERInteger(serialNumber), new Time(
				revokeDate), reason);
	}

	public void addRevokeCert(BigInteger serialNumber, Date revokeDate) {
		tbsCRLGen.addCRLEntry(new DERInteger(serialNumber), new Time(
				revokeDate), UNSPECIFIED);
	}

	public void addRevokeCert(BigInteger serialNumber, Date revokeDate,
			int reason) {
		tbsCRLGen.addCRLEntry(new DERInteger(serialNumber), new Time(
				revokeDate), reason);
	}

	/**
	 * Both overloads record the issuer string for the check in generateCRL as well as setting the
	 * name on the generator.
	 */
	public void setIssuer(String issuerName) {
		this.issuerName = issuerName;
		X509Name name = new X509Name(issuerName);
		tbsCRLGen.setIssuer(name);
	}

	public void setIssuer(X509Name issuer) {
		issuerName = issuer.toString();
		tbsCRLGen.setIssuer(issuer);
	}

	public void setThisUpdate(Date aDate) {
		thisUpdate = aDate;
		tbsCRLGen.setThisUpdate(new Time(aDate));
	}

	public void setNextUpdate(Date aDate) {
		tbsCRLGen.setNextUpdate(new Time(aDate));
	}

	/**
	 * Known names choose the mechanism. The first nine match exactly, while the last three only
	 * test the string's end. Any other name throws 8150.
	 */
	public void setSignatureAlg(String sigAlg) throws PKIException {
		if (sigAlg == null) {
			throw new PKIException("8154", "签名算法不能为空");
		}
		if (sigAlg.equals("MD2withRSAEncryption")) {
			mechanism = new Mechanism("MD2withRSAEncryption");
		} else if (sigAlg.equals("MD5withRSAEncryption")) {
			mechanism = new Mechanism("MD5withRSAEncryption");
		} else if (sigAlg.equals("SHA1withRSAEncryption")) {
			mechanism = new Mechanism("SHA1withRSAEncryption");
		} else if (sigAlg.equals("SHA224withRSAEncryption")) {
			mechanism = new Mechanism("SHA224withRSAEncryption");
		} else if (sigAlg.equals("SHA256withRSAEncryption")) {
			mechanism = new Mechanism("SHA256withRSAEncryption");
		} else if (sigAlg.equals("SHA384withRSAEncryption")) {
			mechanism = new Mechanism("SHA384withRSAEncryption");
		} else if (sigAlg.equals("SHA512withRSAEncryption")) {
			mechanism = new Mechanism("SHA512withRSAEncryption");
		} else if (sigAlg.equals("SHA224withECDSA")) {
			mechanism = new Mechanism("SHA224withECDSA");
		} else if (sigAlg.equals("SHA256withECDSA")) {
			mechanism = new Mechanism("SHA256withECDSA");
		} else if (sigAlg.endsWith("SHA1withECDSA")) {
			mechanism = new Mechanism("SHA1withECDSA");
		} else if (sigAlg.endsWith("SHA1withDSA")) {
			mechanism = new Mechanism("SHA1withDSA");
		} else if (sigAlg.endsWith("SM3withSM2Encryption")) {
			mechanism = new Mechanism("SM3withSM2Encryption");
		} else {
			throw new PKIException("8150",
					"不支持的签名算法: " + sigAlg);
		}

		// The OID is looked up with the caller's exact string. It is stored both for the outer CRL
		// structure and inside the TBS part, so the two algorithm identifiers agree.
		DERObjectIdentifier sigOID = (DERObjectIdentifier) PKIConstant.sigAlgName2OID
				.get(sigAlg);
		this.sigAlg = new AlgorithmIdentifier(sigOID);
		tbsCRLGen.setSignature(this.sigAlg);
	}

	/**
	 * Adds every extension in the vector to the same table as addExtension. Entries already there
	 * are kept unless an OID repeats.
	 */
	public void setExtension(Vector extensions) throws PKIException {
		int extensionsLen = extensions.size();
		for (int extensionIndex = 0; extensionIndex < extensionsLen; extensionIndex++) {
			Extension extension = (Extension) extensions.get(extensionIndex);
			String oid = extension.getOID();
			DERObjectIdentifier extensionOID = new DERObjectIdentifier(oid);
			boolean critical = extension.getCritical();
			byte[] encoded = null;
			try {
				encoded = extension.encode();
			} catch (PKIException e) {
				throw new PKIException("8160", "扩展域编码错误",
						e);
			}
			// The extension's own encoding is wrapped in an octet string as the extension value,
			// keyed by its OID.
			DEROctetString derOctetStr = new DEROctetString(encoded);
			extensionSet.put(extensionOID, new X509Extension(critical,
					derOctetStr));
		}
	}

	public void addExtension(Extension extObj) throws PKIException {
		String oid = extObj.getOID();
		DERObjectIdentifier extOID = new DERObjectIdentifier(oid);
		boolean critical = extObj.getCritical();
		byte[] encoded = null;
		try {
			encoded = extObj.encode();
		} catch (PKIException e) {
			throw new PKIException("8160", "扩展域编码错误", e);
		}
		DEROctetString derOctetStr = new DEROctetString(encoded);
		extensionSet.put(extOID, new X509Extension(critical, derOctetStr));
	}

	/**
	 * The checks run before any signing, so a missing field fails without using the key. Signing
	 * must come first because constructCRL reads the TBS list and signature that it stores.
	 */
	public byte[] generateCRL(JKey jKey, Session session) throws PKIException {
		if (this.issuerName == null || this.issuerName.equals("")) {
			throw new PKIException("8153", "颁发者不能为空");
		}
		if (this.thisUpdate == null) {
			throw new PKIException("8163",
					"CRL本次更新时间不能为空");
		}
		if (this.sigAlg == null) {
			throw new PKIException("8154", "签名算法不能为空");
		}
		generateSignature(jKey, session);
		return constructCRL();
	}

	private void generateSignature(JKey jKey, Session session)
			throws PKIException {
		// Extensions are attached only when at least one was added, so a CRL with none carries no
		// extensions field.
		if (extensionSet.size() > 0) {
			tbsCRLGen.setExtensions(new X509Extensions(extensionSet));
		}
		tbsCRL = tbsCRLGen.generateTBSCertList();
		byte[] data = null;
		try {
			// The signature covers exactly these DER bytes of the TBS list; any change to the TBS
			// content after this would leave the signature not matching.
			data = Parser.writeDERObj2Bytes(tbsCRL.getDERObject());
		} catch (Exception e) {
			throw new PKIException("8165",
					"TBS CRL转byte[]数组失败", e);
		}
		byte[] sigBytes = null;
		try {
			// Any failure in the session's sign call is rethrown as PKIException code 5, with the
			// cause kept.
			sigBytes = session.sign(mechanism, jKey, data);
		} catch (Exception e) {
			throw new PKIException("5", "签名操作失败", e);
		}
		signature = new DERBitString(sigBytes);
	}

	private byte[] constructCRL() throws PKIException {
		byte[] constructBytes = null;
		// The order TBS list, algorithm identifier, signature bit string forms the outer CRL
		// structure; decoders expect this order.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbsCRL);
		v.add(sigAlg);
		v.add(signature);
		DERSequence s = new DERSequence(v);
		try {
			constructBytes = Parser.writeDERObj2Bytes(s.getDERObject());
		} catch (Exception e) {
			throw new PKIException("8164", "CRL转byte[]失败", e);
		}
		return constructBytes;
	}
}
