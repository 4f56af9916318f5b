/*
 * An organization code typed as an ASN.1 PrintableString, built from bytes or text and encoded
 * entirely by DERPrintableString.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/*************************************************************************
 * 组织机构代码
 * <pre>
 *	 JITOrganizationCode ::= PrintableString
 * </pre>
 ******************************************************************************/
public class JITOrganizationCode extends DERPrintableString
{

	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITOrganizationCode(byte[] bits)
	{
		super(bits);
	}
	/**
	 * 用字符串构造
	 * @param str
	 */
	public JITOrganizationCode(String str)
	{
		super(str);
	}
	
	/**
	 * 得到组织机构代码
	 */
	public String getOrganizationCode()
	{
		// Returns the string that the parent class decoded.
		return this.getString();
	}
}
