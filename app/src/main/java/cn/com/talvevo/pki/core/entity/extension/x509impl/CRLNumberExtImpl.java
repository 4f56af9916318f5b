/*
 * Holds a CRL serial number as a BigInteger and produces the DER bytes of the CRLNumber extension
 * value from it. Every value-taking constructor first runs the no-arg one, so the CRLNumber OID is
 * set on the superclass, and then stores the number. The SetCRLNumber overloads replace the number
 * later. derEncode works only after a number has been supplied.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.math.BigInteger;

/**
 * CRL序号封装类
 */
public class CRLNumberExtImpl extends AbstractExten {

	/**
	 * Null until a constructor or setter supplies a value; derEncode refuses to encode while it is
	 * null.
	 */
	private BigInteger crlNumber = null;

	/**
	 * 构造函数，自动设置OID
	 */
	public CRLNumberExtImpl() {
		super.setOID(X509Extensions.CRLNumber.getId());
	}

	/**
	 * 构造函数，同时设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public CRLNumberExtImpl(BigInteger value) {
		this();
		crlNumber = value;
	}

	/**
	 * 构造函数，同时设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public CRLNumberExtImpl(String value) {
		this();
		// Parsed as decimal text, e.g. "1024" gives 1024; text that is not a valid integer makes
		// BigInteger throw NumberFormatException before the field is assigned.
		crlNumber = new BigInteger(value);
	}

	/**
	 * 构造函数，同时设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public CRLNumberExtImpl(int value) {
		this();
		// The int goes through its decimal text, so 7 becomes BigInteger 7 and a negative value
		// keeps its sign.
		crlNumber = new BigInteger(String.valueOf(value));
	}

	/**
	 * 设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public void SetCRLNumber(BigInteger value) {
		crlNumber = value;
	}

	/**
	 * 设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public void SetCRLNumber(String value) {
		crlNumber = new BigInteger(value);
	}

	/**
	 * 设置CRLNumber域
	 * 
	 * @param value
	 *            序号
	 */
	public void SetCRLNumber(int value) {
		crlNumber = new BigInteger(String.valueOf(value));
	}

	/**
	 * 获取CRL扩展的DER编码值
	 * 
	 * @return byte[] DER编码值
	 */
	public byte[] derEncode() {
		if (crlNumber == null) {
			throw new DerCodeException("crlNumber is null!");
		}
		// The octet-string wrapper is only a way to get the encoded CRLNumber; getOctets hands
		// back that encoding as the extension value.
		DEROctetString octStr = new DEROctetString(
				new CRLNumber(crlNumber).getDERObject());
		return octStr.getOctets();
	}

}
