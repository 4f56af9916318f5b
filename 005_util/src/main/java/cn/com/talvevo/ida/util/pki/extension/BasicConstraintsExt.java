/*
 * Models the X.509 basic-constraints extension: a CA flag and an optional path-length limit. The
 * values come from a constructor or from a decoded sequence, and encode turns them into DER bytes
 * for the extension value. Every constructor fixes the extension OID; the two value constructors
 * start non-critical, and setCritical can change that later.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.BasicConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

public class BasicConstraintsExt extends AbstractStandardExtension {
	private boolean isCA = false;

	/**
	 * -1 means no limit; encode tests this value, not the flag below, to decide whether to include
	 * the limit.
	 */
	private int pathLenConstraint = -1;

	private boolean IsHavePathLenConstraint = false;

	public BasicConstraintsExt(boolean isCA) {
		this.OID = X509Extensions.BasicConstraints.getId();
		this.critical = false;
		this.isCA = isCA;
	}

	public BasicConstraintsExt(boolean isCA, int pathLenConstraint) {
		this.OID = X509Extensions.BasicConstraints.getId();
		this.critical = false;
		this.isCA = isCA;
		this.pathLenConstraint = pathLenConstraint;
		this.IsHavePathLenConstraint = true;
	}

	public boolean isHavePathLenConstraint() {
		return IsHavePathLenConstraint;
	}

	/**
	 * Element 0 must be a DERBoolean and element 1, if present, a DERInteger, or the casts throw;
	 * a null or empty sequence leaves isCA false and no limit.
	 */
	public BasicConstraintsExt(ASN1Sequence seq) {
		this.OID = X509Extensions.BasicConstraints.getId();
		if (null == seq) {
			return;
		}
		if (seq.size() == 0) {
			return;
		}
		this.isCA = ((DERBoolean) seq.getObjectAt(0)).isTrue();
		if (seq.size() > 1) {
			IsHavePathLenConstraint = true;
			this.pathLenConstraint = ((DERInteger) seq.getObjectAt(1))
					.getValue().intValue();
		}
	}

	public boolean getIsCA() {
		return isCA;
	}

	public int getPathLenConstraint() {
		return pathLenConstraint;
	}

	public String getOID() {
		return OID;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public boolean getCritical() {
		return this.critical;
	}

	public byte[] encode() {
		BasicConstraints basicConstraints = null;
		// Example: new BasicConstraintsExt(true, 0) encodes with a limit of 0, while new
		// BasicConstraintsExt(true) keeps -1 and encodes only the CA flag.
		if (this.pathLenConstraint != -1) {
			basicConstraints = new BasicConstraints(isCA, pathLenConstraint);
		} else {
			basicConstraints = new BasicConstraints(isCA);
		}
		DEROctetString basicConstraintsString = new DEROctetString(
				basicConstraints.getDERObject());
		byte[] encodeData = null;
		encodeData = basicConstraintsString.getOctets();
		return encodeData;
	}

}
