/*
 * Passes the issuer alternative name extension from a certificate request into the certificate
 * unchanged, with no checks. decodePolicy and encodePolicy add nothing to the base policy's XML
 * entry, and validate accepts any object. processExten returns whatever the signing extension set
 * holds under the IssuerAlternativeName OID, or null if there is none.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IssuerAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 签发者别名扩展项
 */
public class IssuerAltNameExtPolicy extends ExtenPolicy implements IValidate{

	private static final long serialVersionUID = 1877325271899014621L;

	/**
	 * Passed to setName by the constructor, so this is the name the policy carries.
	 */
	public static final String POLICY_SUBJECTALT_NAME= "IssuerAltNameExtPolicy";
	private static final String XMLTAG_ALLOW_NULL = "allowNull";
	private static final String XMLTAG_CHECK = "check";

	public IssuerAltNameExtPolicy() {
		super.setName(POLICY_SUBJECTALT_NAME);
	}
	
	/**
	 * 解码策略entry
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
	}

	/**
	 * 编码策略entry
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
	}


	/**
	 * 处理扩展
	 */
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		ExtenSet extenSet = certInfo.getSigExtenSet();
		IssuerAltNameExtImpl ext = null;
		  if(extenSet != null){
			  // The cast throws ClassCastException if another type is stored under this OID;
			  // unlike the number policies, the OID is never switched.
			  ext = (IssuerAltNameExtImpl)extenSet.getExten(X509Extensions.IssuerAlternativeName.getId());
		  }	  
		return ext;
	}

	/**
	 * 校验需要创建的扩展是否合法，本策略不做任何校验
	 * 
	 * @param object 用户创建的该扩展信息
	 */
	public void validate(Object object) {
	}

}
