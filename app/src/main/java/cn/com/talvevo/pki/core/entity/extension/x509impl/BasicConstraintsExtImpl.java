/*
 * Encodes basic constraints from a CA flag, which defaults to false, and an optional path length;
 * the constructors are chained so the OID is always set.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.BasicConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

/**
 * 基本限制（BasicConstraints）扩展项；pathLen 为 -1 时不编码路径长度
 */
public class BasicConstraintsExtImpl extends AbstractExten {

	private static final long serialVersionUID = 1L;

	private boolean isCA = false;

	private int pathLen = -1;

	public BasicConstraintsExtImpl() {
		super.setOID(X509Extensions.BasicConstraints.getId());
	}

	public BasicConstraintsExtImpl(boolean isCA) {
		this();
		this.isCA = isCA;
	}

	public BasicConstraintsExtImpl(boolean isCA, int pathLen) {
		this(isCA);
		this.pathLen = pathLen;
	}

	public byte[] derEncode() {
		BasicConstraints bc = null;
		// Any value other than -1, including 0, is encoded; for example (true, 0) gives a zero
		// path length, while (true) omits it.
		if (pathLen != -1) {
			bc = new BasicConstraints(isCA, pathLen);
		} else {
			bc = new BasicConstraints(isCA);
		}
		return new DEROctetString(bc.getDERObject()).getOctets();
	}
}
