/*
 * Wraps a single template string as the certificate template extension, whose OID is set to
 * CERTIFICATE_TEMPLATE by both constructors. derEncode produces the DER value through
 * CertificateTemplate. The same string is also stored in, and restored from, the template
 * attribute of an XML element, after the superclass has processed that element.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateTemplate;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书模板扩展类：仅做简单的封装，未实现具体的证书模板属性
 */
public class CertTemplateExtImpl extends AbstractExten {

	private static final String XMLTAG_TEMPLATE = "template";

	private String template = null;

	/**
	 * 构造函数，自动设置证书模板扩展的OID
	 */
	public CertTemplateExtImpl() {
		super.setOID(X509Extensions.CERTIFICATE_TEMPLATE.getId());
	}

	/**
	 * 构造函数，自动设置证书模板扩展的OID，同时设置template域
	 * 
	 * @param template
	 *            模板
	 */
	public CertTemplateExtImpl(String template) {
		// Sets the OID directly rather than through this(), with the same effect as the no-arg
		// constructor.
		super.setOID(X509Extensions.CERTIFICATE_TEMPLATE.getId());
		this.template = template;
	}

	/**
	 * 证书模板扩展的DER编码
	 * 
	 * @return byte[] DER编码
	 */
	public byte[] derEncode() {
		if (template == null) {
			throw new DerCodeException("The template is null!");
		}
		// Only the string is passed on; no other template attributes are encoded.
		CertificateTemplate ct = new CertificateTemplate(template);
		DEROctetString ctOctet = new DEROctetString(ct.getDERObject());
		return ctOctet.getOctets();
	}

	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		// Under DOM rules a missing attribute reads back as an empty string, so derEncode then
		// encodes "" rather than throwing.
		template = entry.getAttribute(XMLTAG_TEMPLATE);
	}

	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		// Skipping null leaves the attribute absent, and decoding such an element gives "" rather
		// than null.
		if (template != null) {
			entry.setAttribute(XMLTAG_TEMPLATE, template);
		}
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
