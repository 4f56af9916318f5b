/*
 * Builds the encoded Netscape certificate type extension from a list of type names. Names are
 * collected with addCertType or setCertType. encode maps each recognised name to a flag bit, ORs
 * the bits into certType and returns the DER octets of a NetscapeCertType built from that int.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.NetscapeCertType;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

public class NetscapeCertTypeExt extends AbstractStandardExtension {

	public static final String SSL_CLIENT = "sslClient";

	public static final String SSL_SERVER = "sslServer";

	public static final String SMIME = "smime";

	public static final String OBJECT_SIGNING = "objectSigning";

	public static final String SSL_CA = "sslCA";

	public static final String SMIME_CA = "smimeCA";

	public static final String OBJECT_SIGNING_CA = "objectSigningCA";

	/**
	 * Type names in the order added. encode only tests whether each name is present.
	 */
	private Vector certTypeVector = null;

	private int certType = 0;

	public NetscapeCertTypeExt() {
		OID = X509Extensions.NetscapeCertType.getId();
		critical = false;
		certType = 0;
		certTypeVector = new Vector();
	}

	public String getOID() {
		return OID;
	}

	public void setCritical(boolean c) {
		this.critical = c;
	}

	public boolean getCritical() {
		return this.critical;
	}

	public void addCertType(String certType) {
		certTypeVector.add(certType);
	}

	/**
	 * Appends to the names already added rather than replacing them. Each element must be a String
	 * or the cast throws ClassCastException.
	 */
	public void setCertType(Vector certTypeVector) {
		for (int i = 0; i < certTypeVector.size(); i++) {
			this.certTypeVector.add((String) certTypeVector.get(i));
		}

	}

	/**
	 * Names outside the seven constants are ignored, and no name maps to 0x08. Example: sslClient
	 * and sslServer give 0x80 | 0x40 = 0xC0.
	 */
	public byte[] encode() throws PKIException {
		if (certTypeVector.contains(SSL_CLIENT)) {
			certType = certType | 0x80;
		}

		if (certTypeVector.contains(SSL_SERVER)) {
			certType = certType | 0x40;
		}

		if (certTypeVector.contains(SMIME)) {
			certType = certType | 0x20;
		}

		if (certTypeVector.contains(OBJECT_SIGNING)) {
			certType = certType | 0x10;
		}

		if (certTypeVector.contains(SSL_CA)) {
			certType = certType | 4;
		}

		if (certTypeVector.contains(SMIME_CA)) {
			certType = certType | 2;
		}

		if (certTypeVector.contains(OBJECT_SIGNING_CA)) {
			certType = certType | 1;
		}

		NetscapeCertType netscapeCertType = new NetscapeCertType(certType);

		return new DEROctetString(netscapeCertType.getDERObject()).getOctets();
	}
}
