/*
 * Holds extended key usage purposes as OID strings and DER-encodes them as a SEQUENCE of OIDs in
 * the order they were added. Purposes come from the decoding constructor, addExtendedKeyUsage or
 * setExtendedKeyUsage, and encode turns the list into the extension value.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * 扩展密钥用法 ExtKeyUsageSyntax ::= SEQUENCE OF KeyPurposeId，用法以 OID 字符串表示
 */
public class ExtendedKeyUsageExt extends AbstractStandardExtension {
	public static final String SERVER_AUTH = "1.3.6.1.5.5.7.3.1";

	public static final String CODE_SIGNING = "1.3.6.1.5.5.7.3.3";

	public static final String IPSEC_USER = "1.3.6.1.5.5.7.3.7";

	public static final String TIME_STAMPING = "1.3.6.1.5.5.7.3.8";

	public static final String OCSP_SIGNING = "1.3.6.1.5.5.7.3.9";

	public static final String ENCRYPTED_FILE_SYSTEM = "1.3.6.1.4.1.311.10.3.4";

	/**
	 * Holds String OIDs; encode casts each element to String.
	 */
	private Vector extendedKeyUsage = new Vector();

	public ExtendedKeyUsageExt() {
		this.OID = X509Extensions.ExtendedKeyUsage.getId();
		this.critical = false;
	}

	/** 解码：每个元素是一个 KeyPurposeId */
	public ExtendedKeyUsageExt(ASN1Sequence sequence) {
		// Runs the default constructor first, so the OID and criticality are set before any
		// elements are read.
		this();
		for (int i = 0; i < sequence.size(); i++) {
			extendedKeyUsage.add(DERObjectIdentifier.getInstance(sequence.getObjectAt(i)).getId());
		}
	}

	public void addExtendedKeyUsage(String keyPurposeId) {
		extendedKeyUsage.add(keyPurposeId);
	}

	/**
	 * Appends every id in the given vector to those already held; nothing is removed and
	 * duplicates are kept.
	 */
	public void setExtendedKeyUsage(Vector keyPurposeIds) {
		extendedKeyUsage.addAll(keyPurposeIds);
	}

	/**
	 * Returns the held vector itself, so changes made through it affect what encode writes.
	 */
	public Vector getExtendedKeyUsage() {
		return extendedKeyUsage;
	}

	public String getOID() {
		return OID;
	}

	public boolean getCritical() {
		return critical;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public byte[] encode() throws PKIException {
		if (extendedKeyUsage.isEmpty()) {
			throw new PKIException("8183", "扩展域的数据项为空");
		}
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < extendedKeyUsage.size(); i++) {
			v.add(new DERObjectIdentifier((String) extendedKeyUsage.get(i)));
		}
		// The octets of the wrapping DEROctetString are the DER bytes of the SEQUENCE itself.
		return new DEROctetString(new DERSequence(v)).getOctets();
	}
}
