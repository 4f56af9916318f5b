/*
 * Carries the CRL number extension as a BigInteger. The number can be given as a BigInteger, a
 * decimal string or an int, through a constructor or a SetCRLNumber overload, and each later call
 * replaces the value. encode wraps the number in a CRLNumber and returns its DER bytes, and
 * refuses to run while no number is set.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.math.BigInteger;

/**
 * CRLNumber证书扩展对象。
 *
 */
public class CRLNumberExt extends AbstractStandardExtension {
	/**
	 * BigInteger crlnumber值
	 */
	private BigInteger crlnumber = null;

	public CRLNumberExt() {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;

	}

	public CRLNumberExt(BigInteger num) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		crlnumber = num;
	}

	/**
	 * BigInteger parses the string as base 10, so "0x10" or a null string throws rather than
	 * storing a value.
	 */
	public CRLNumberExt(String num) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		crlnumber = new BigInteger(num);
	}

	public CRLNumberExt(int num) {
		this.OID = X509Extensions.CRLNumber.getId();
		this.critical = false;
		// Example: 42 becomes "42" and then BigInteger 42; a negative int such as -1 is kept as
		// -1.
		String str = String.valueOf(num);
		crlnumber = new BigInteger(str);
	}

	/**
	 * 设置crlnumber
	 * 
	 * @param num
	 *            BigInteger 序号
	 */
	public void SetCRLNumber(BigInteger num) {
		crlnumber = num;
	}

	/**
	 * 设置crlnumber
	 * 
	 * @param num
	 *            String
	 */
	public void SetCRLNumber(String num) {
		crlnumber = new BigInteger(num);
	}

	/**
	 * 设置crlnumber
	 * 
	 * @param num
	 *            int
	 */
	public void SetCRLNumber(int num) {
		String str = String.valueOf(num);
		crlnumber = new BigInteger(str);
	}

	/**
	 * 取得Extension的二进制编码值
	 * 
	 * @throws PKIException
	 *             BigInteger crlnumber为空
	 * @return byte[] 二进制值
	 */
	public byte[] encode() throws PKIException {
		// The default constructor, or a null BigInteger passed to a constructor or setter, leaves
		// crlnumber null, and encode then fails with code 8182.
		if (crlnumber == null) {
			throw new PKIException("8182", "CRLNUMBER数据为空");
		}
		CRLNumber number = new CRLNumber(crlnumber);
		DEROctetString value = new DEROctetString(number.getDERObject());
		byte[] encodeData = null;
		encodeData = value.getOctets();
		return encodeData;
	}

	/**
	 * 取得Extension 是否是关键扩展
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 返回Extension的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置Extension 是否是关键扩展
	 * 
	 * @param critical
	 *            boolean
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
}
