/*
 * A certificate registration number typed as an ASN.1 PrintableString. Both constructors pass
 * straight to DERPrintableString, which does all the encoding.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/****************************************************************************
 * 工商登记注册号
 *****************************************************************************/
public class JITICRegistrationNumber extends DERPrintableString
{

	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITICRegistrationNumber(byte[] bits)
	{
		super(bits);
	}
	/**
	 * 用字符构造
	 * @param str
	 */
	public JITICRegistrationNumber(String str)
	{
		super(str);
	}

  	/**
  	 * 将类型为PrintableString的ICRegistrationNumber转为java字符串 
  	 */
  	public String getICRegistrationNumber()
	{
		// Returns the value decoded and kept by the inherited getString.
		return this.getString();
	}
}
