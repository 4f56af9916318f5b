/*
 * Reuses the GenNames general-name container as the issuer alternative name extension, differing
 * only in the OID its constructors set. Names are added through the inherited GenNames methods.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 扩展项issuerAltName（证书颁发者替换名）的实现类
 * 
 */
public class IssuerAltNameExtImpl extends GenNames {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -8065708852680133279L;

	/**
	 * 普通方法，建立IssuerAltNameExtImpl对象时，
	 * 需要设置信息，如果使用派生方法,必须检查设置了信息项的值
	 */
	public IssuerAltNameExtImpl() {
		super.setOID(X509Extensions.IssuerAlternativeName.getId());
	}

	/**
	 * 派生方法，生成IssuerAltNameExtImpl对象，
	 * 传入的ASN1Sequence对象不会被解析，生成后应重新设置
	 * @param asn1Sequence ASN1Sequence对象
	 */
	public IssuerAltNameExtImpl(ASN1Sequence asn1Sequence) {
		this();
	}
}
