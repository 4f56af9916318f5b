/*
 * Holds a template string for the CERTIFICATE_TEMPLATE extension and encodes it, through
 * CertificateTemplate, into the DER bytes used as the extension value; only setTemplate sets the
 * string.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateTemplate;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 认证证书模板，仅供定义证书相关模板使用
 * 
 */
public class CertificateTemplateExt extends AbstractStandardExtension {

	private String template = null;

	public CertificateTemplateExt() {
		this.OID = X509Extensions.CERTIFICATE_TEMPLATE.getId();
		this.critical = false;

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

	/**
	 * 取得Extension的二进制编码值
	 * 
	 * @return byte[] 二进制值
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {
		// template goes in without a check, so after only the default constructor it is still null
		// here; set it before calling encode.
		CertificateTemplate persion = new CertificateTemplate(template);
		DEROctetString value = new DEROctetString(persion.getDERObject());
		byte[] encodeData = null;
		encodeData = value.getOctets();
		return encodeData;

	}

	/**
	 * 取得Extension 是否是关键扩展。
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

}
