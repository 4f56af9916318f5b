/*
 * Carries an organization code string as a certificate extension. It encodes the code through
 * JITOrganizationCode and reads or writes it as an attribute of an XML element, next to whatever
 * the base class stores there.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITOrganizationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 组织机构代码扩展项
 */
public class OrganCodeExtImpl extends AbstractExten
{
	
	/**
	 * Attribute name that encodeExten writes and decodeExten reads.
	 */
	private static final String XMLTAG_ORGAN_CODE = "organCode";
	
	/**
	 * 组织机构代码
	 */
	private String organCode = null;
	
  
	public OrganCodeExtImpl()
	{
		super.setOID(X509Extensions.JIT_OrganizationCode.getId());
	}

	
	public OrganCodeExtImpl(DERPrintableString derOrganCode)
	{
		this();
		organCode = derOrganCode.getString();
	}

	/**
	 * 构造器
	 * 
	 * @param organCode
	 *            A <code>String</code> 类型的组织机构代码值
	 */
	public OrganCodeExtImpl(String organCode)
	{
		this();
		this.organCode = organCode;
	}

    
	public void setOrganCode(String organCode)
	{
		this.organCode = organCode;
	}

       
	public String getOrganCode()
	{
		return organCode;
	}

 
	public byte[] derEncode()
	{
		// Only null is rejected; an empty string goes on to be encoded.
		if (this.organCode == null)
			throw new DerCodeException(
					"Organization code has not been set, der encode method failed.");
		JITOrganizationCode organCode = new JITOrganizationCode(this.organCode);
		
		return new DEROctetString(organCode.getDERObject()).getOctets();
	}
	
	public void decodeExten(Element entry) 
	{
        super.decodeExten(entry);
        
        // DOM getAttribute returns an empty string for a missing attribute. After decoding,
        // organCode is therefore empty rather than null, and derEncode will not reject it.
        this.organCode = entry.getAttribute(XMLTAG_ORGAN_CODE);
    }

    
    public void encodeExten(Document doc ,Element entry) 
    {
        super.encodeExten(doc, entry);
        
        entry.setAttribute(XMLTAG_ORGAN_CODE, this.organCode);
    }
}
