/*
 * Holds the data of an authority key identifier certificate extension and turns it into, or reads
 * it back from, its DER form. Values come from one of three constructors (a public key, an XML
 * element or a decoded ASN1Sequence), or from the issuer and serial setters. encode derives the
 * key information from pubKey, wraps the issuer string as one directory name, and picks one of
 * four AuthorityKeyIdentifier forms by which of issuer and serial number are present. The decoding
 * paths keep the parsed structure in spki and copy its issuer and serial into the plain fields
 * that the getters return.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.math.BigInteger;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Authority key identifier extension. The key constructor and the XML constructor feed encode().
 * The ASN1Sequence constructor, and the XML one from its keyIdentifier, set spki, which
 * getAuthorityKeyIdentifier reads.
 */
public class AuthorityKeyIdentifierExt extends AbstractStandardExtension {
	/**
	 * Only the key constructor assigns this; encode passes it to Parser.key2SPKI.
	 */
	private JKey pubKey = null;
	private String certIssuer = null;
	/**
	 * encode declares a local variable of the same name and never reads this field.
	 */
	private AuthorityKeyIdentifier spki = null;
	/**
	 * The XML constructor parses this as hexadecimal, but the String setter parses it as decimal:
	 * "1A" from XML gives 26, while setAuthorityCertSerialNumber("1A") throws
	 * NumberFormatException.
	 */
	private BigInteger certSerialNumber = null;

	/**
	 * 构造函数每个扩展成员变量都给出初始化值
	 */
	public AuthorityKeyIdentifierExt(JKey pubKey) {
		this.pubKey = pubKey;
		critical = false;
		OID = X509Extensions.AuthorityKeyIdentifier.getId();
	}

	/**
	 * Children are matched by exact, case-sensitive name and any other child is skipped. A
	 * repeated child overwrites the earlier value.
	 */
	public AuthorityKeyIdentifierExt(Node node) throws PKIException {
		critical = false;
		OID = X509Extensions.AuthorityKeyIdentifier.getId();
		NodeList nodelist = node.getChildNodes();

		// An element with no children at all is rejected, but one whose children all have other
		// names passes and leaves every field null.
		if (nodelist.getLength() == 0) {
			throw new PKIException("XML内容缺失,AuthorityKeyIdentifierExt.AuthorityKeyIdentifierExt()," +
					"AuthorityKeyIdentifierExtension没有子节点");
		}

		Node cnode = null;
		for (int i = 0; i < nodelist.getLength(); i++) {
			cnode = nodelist.item(i);
			String sname = cnode.getNodeName(); // 各节点的名称。
			if (sname.equals("keyIdentifier")) {
				// The first child must be a Text node, the identifier in hexadecimal. An element
				// with no content has no first child and fails here.
				Text txt = (Text) cnode.getFirstChild();
				String str = txt.getData();
				String strim = str.trim();
				spki = new AuthorityKeyIdentifier(Hex.decode(strim));
			}

			if (sname.equals("AuthorityCertIssuer")) {
				// Takes the ";"-joined issuer string, which is null if no GeneralName child
				// exists.
				certIssuer = generalAuthorityCertIssuer(cnode);

			}

			if (sname.equals("AuthorityCertSerialNumber")) {
				Text txt = (Text) cnode.getFirstChild();
				String sint = txt.getData();
				// The text is trimmed and read in base 16, so " ff " gives 255.
				certSerialNumber = new BigInteger(sint.trim(), 16);

			}
		}

	}

	/**
	 * OID and critical are not assigned in this constructor. An empty sequence leaves every field
	 * null.
	 */
	public AuthorityKeyIdentifierExt(ASN1Sequence asn1Sequence) {
		if (asn1Sequence.size() == 0) {
			return;
		}
		spki = new AuthorityKeyIdentifier(asn1Sequence);

		// 解得颁发者别名
		GeneralNames issuer = spki.getGeneralNames();
		if (issuer != null) {
			// The issuer is kept in whatever text form GeneralNames.toString produces.
			certIssuer = issuer.toString();
		}

		// 解得颁发者序列号
		if (spki.getCertserno() != null) {
			certSerialNumber = spki.getCertserno().getValue();
		}
	}

	/**
	 * spki is null unless this object was decoded from an ASN1Sequence with at least one element,
	 * or read from XML with a keyIdentifier.
	 */
	public byte[] getAuthorityKeyIdentifier() {
		return spki.getKeyIdentifier();
	}

	/**
	 * Joins the trimmed text of each GeneralName child with ";". For example, "CN=A" and " CN=B "
	 * give "CN=A;CN=B". Each such child must have a Text first child, or the cast fails.
	 */
	public String generalAuthorityCertIssuer(Node node) throws PKIException {
		String value = null;
		NodeList nodelist = node.getChildNodes();
		if (nodelist.getLength() == 0) {
			throw new PKIException("XML内容缺失,AuthorityKeyIdentifierExt.generalAuthorityCertIssuer()," +
					"AuthorityCertIssuer没有子节点");
		}

		Node cnode = null;
		NamedNodeMap attributes = null;

		for (int i = 0; i < nodelist.getLength(); i++) {
			cnode = nodelist.item(i);
			String nodename = cnode.getNodeName();
			if (nodename.equals("GeneralName")) {
				attributes = cnode.getAttributes();
				Text txt = (Text) cnode.getFirstChild();
				String sname = txt.getData();

				if (value == null) {
					value = sname.trim();
				} else {
					value += ";" + sname.trim();
				}
			}
		}
		return value;
	}

	public JKey getAuthorityPublicKey() {
		return pubKey;
	}

	public void setAuthorityCertIssuer(String authorityCertIssuer) {
		this.certIssuer = authorityCertIssuer;
	}

	public String getAuthorityCertIssuer() {
		return certIssuer;
	}

	public void setAuthorityCertSerialNumber(BigInteger authorityCertSerialNumber) {
		this.certSerialNumber = authorityCertSerialNumber;
	}

	public BigInteger getAuthorityCertSerialNumber() {
		return certSerialNumber;
	}

	public void setAuthorityCertSerialNumber(int authorityCertSerialNumber) {
		// The int goes through its decimal string, so -5 gives a serial of -5.
		this.certSerialNumber = new BigInteger(String.valueOf(authorityCertSerialNumber));
	}

	public void setAuthorityCertSerialNumber(String authorityCertSerialNumber) {
		this.certSerialNumber = new BigInteger(authorityCertSerialNumber);
	}

	/**
	 * Throws NullPointerException when no serial number has been set or decoded.
	 */
	public String getAuthorityCertSerialNumberStringType() {
		return certSerialNumber.toString();
	}

	public String getOID() {
		return OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean getCritical() {
		return critical;
	}

	public byte[] encode() throws PKIException {
		// spki
		SubjectPublicKeyInfo spki = null;

		try {
			spki = Parser.key2SPKI(pubKey);
		} catch (PKIException ex) {
			throw ex;
		}

		AuthorityKeyIdentifier authKeyID = null;
		GeneralNames name = null;

		// An empty string counts as no issuer. The whole string is handed to X509Name as one name,
		// giving a GeneralNames with a single entry.
		if (certIssuer != null && !certIssuer.equals("")) {
			X509Name x509Name = new X509Name(certIssuer);
			GeneralName genName = new GeneralName(x509Name);
			name = new GeneralNames(new DERSequence(genName));
		}

		// Each optional part is included only when present. For example, issuer null and serial 7
		// choose the (spki, serial) form.
		if (name == null && certSerialNumber == null) {
			authKeyID = new AuthorityKeyIdentifier(spki);
		} else if (name == null) {
			authKeyID = new AuthorityKeyIdentifier(spki, certSerialNumber);
		} else if (certSerialNumber == null) {
			authKeyID = new AuthorityKeyIdentifier(spki, name);
		} else {
			authKeyID = new AuthorityKeyIdentifier(spki, name, certSerialNumber);
		}

		// getOctets returns the DER bytes of authKeyID, with no OCTET STRING header added.
		DEROctetString octetValue = new DEROctetString(authKeyID.getDERObject());
		return octetValue.getOctets();
	}

}
