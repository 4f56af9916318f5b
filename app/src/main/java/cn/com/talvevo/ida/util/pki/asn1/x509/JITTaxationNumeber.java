/*
 * A taxation number typed as an ASN.1 PrintableString, built from bytes or a string with encoding
 * left to DERPrintableString.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/************************************************************************************
 * 国税号码
 ************************************************************************************/
public class JITTaxationNumeber extends DERPrintableString
{

	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITTaxationNumeber(byte[] bits)
	{
		super(bits);
	}
	
	/**
	 * 用字符串构造
	 * @param str
	 */
	public JITTaxationNumeber(String str)
	{
		super(str);
	}
	
	/**
	 * 得到国税号码
	 */
	public String getTaxationNumeber()
	{
		// Returns the value that the parent class decoded.
		return this.getString();
	}

}
