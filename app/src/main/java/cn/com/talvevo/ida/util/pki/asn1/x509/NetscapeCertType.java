/*
 * Exposes the Netscape certificate type bit string in this package; both constructors forward
 * their argument to the parent unchanged.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERBitString;

/**
 * Netscape 证书类型（BIT STRING），即 asn1.misc.NetscapeCertType
 */
public class NetscapeCertType extends cn.com.talvevo.ida.util.pki.asn1.misc.NetscapeCertType {
	public NetscapeCertType(int usage) {
		super(usage);
	}

	public NetscapeCertType(DERBitString usage) {
		super(usage);
	}
}
