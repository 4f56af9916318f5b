/*
 * Holds a certificate template name, defaulting to domainController, and wraps it in a certificate
 * template extension at issue time. The name round-trips through the template attribute of an XML
 * policy element.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CertTemplateExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
证书模板策略，模板可取下面两个值：
【smartCardLogon】表示智能卡认证，
【domainController】表示域控制器认证
缺省是【domainController】
*/
public class CertTemplatePolicy extends ExtenPolicy {
	private static final String XMLTAG_TEMPLATE = "template";

	public static final String POLICY_CERT_TEMPLATE = "CertTemplatePolicy";

	/** 证书模板为智能卡登陆 */
	public final static String TEMPLATE_SMARTCARD_LOGONA = "smartCardLogon";

	/** 证书模板为域控制器 */
	public final static String TEMPLATE_DOMAIN_CONTROLLER = "domainController";
	
	private String template = TEMPLATE_DOMAIN_CONTROLLER;

	public CertTemplatePolicy(){
		super.setName(POLICY_CERT_TEMPLATE);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// An absent attribute reads as an empty string and replaces the default. A decoded policy
		// therefore keeps domainController only when the attribute says so.
		template = entry.getAttribute(XMLTAG_TEMPLATE);
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		// A null template, which only setTemplate can produce, leaves the attribute off.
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

	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		CertTemplateExtImpl ext = new CertTemplateExtImpl(template);
		return ext;
	}
}
