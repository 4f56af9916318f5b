/*
 * A station code held as an ASN.1 PrintableString; both constructors hand their input directly to
 * DERPrintableString.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/***************************************************************************************
 * 测试站的代码扩展项
 ****************************************************************************************/
public class JITStationCode extends DERPrintableString
{
	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITStationCode(byte[] bits)
	{
		super(bits);
	}
	/**
	 * 用字符串构造
	 * @param str
	 */
	public JITStationCode(String str)
	{
		super(str);
	}
  
	/**
	 * 得到测试站代码的字符串
	 */
	public String getStationCode()
	{
		// Returns the value through the inherited getString.
		return this.getString();
	}
}
