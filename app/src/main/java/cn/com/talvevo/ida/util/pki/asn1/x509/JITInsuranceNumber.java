/*
 * Carries a social insurance number as an ASN.1 PrintableString, built from raw bytes or from a
 * Java string. DERPrintableString does all the encoding.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/**********************************************************************************
 *  证书扩展项中的社会保障号码
 *  JITInsuranceNumber ::= PrintableString
 **********************************************************************************/
public class JITInsuranceNumber extends DERPrintableString
{

	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITInsuranceNumber(byte[] bits)
	{
		super(bits);
	}
	
	/**
	 * 用字符串构造
	 * @param str
	 */
	public JITInsuranceNumber(String str)
	{
		super(str);
	}
	 
   /**
    * 返回社会保障号
    */
    public String getInsuranceNumber()
    {
    	// Reads the value back through the inherited getString.
    	return this.getString();
    }

}
