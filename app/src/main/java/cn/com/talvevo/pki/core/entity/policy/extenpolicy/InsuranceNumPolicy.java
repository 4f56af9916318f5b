/*
 * Decides whether the social insurance number extension must be filled in, and passes that
 * extension from the request into the certificate. The mustSpecify flag is the only state:
 * decodePolicy and encodePolicy store it as an attribute of the XML entry, and validate checks
 * against it. processExten takes the extension already placed in the request's signing extension
 * set. When the template's national-standard policy asks, it switches that extension to the old
 * OID.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 本策略负责处理社会保险号码扩展项
 * 
 */
public class InsuranceNumPolicy extends ExtenPolicy implements IValidate{

	private static final String XMLTAG_MUST_SPEXIFY = "mustSpecify";
	public static final String POLICY_INSURANCE_NUM = "InsuranceNumPolicy";

	/**
	 * Defaults to false, in which case validate accepts any object.
	 */
	private boolean mustSpecify = false;

	public InsuranceNumPolicy() {
		super.setName(POLICY_INSURANCE_NUM);
	}
	
	public InsuranceNumPolicy(boolean mustSpecify){
		this.mustSpecify = mustSpecify;
	}
	
	/**
	 * @return 返回 mustSpecify。
	 */
	public boolean getMustSpecify() {
		return mustSpecify;
	}
	
	/**
	 * @param mustSpecify 要设置的 mustSpecify。
	 */
	public void setMustSpecify(boolean mustSpecify) {
		this.mustSpecify = mustSpecify;
	}
	
	/**
	 * 解码策略entry
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// parseBoolean gives true only for the text true in any letter case; any other value gives
		// false.
		mustSpecify = Boolean.parseBoolean(entry.getAttribute(XMLTAG_MUST_SPEXIFY));	

	}

	/**
	 * 编码策略entry
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_MUST_SPEXIFY, Boolean.toString(mustSpecify));
	}
	
	/**
	 * 校验需要创建的扩展是否合法
	 * 
	 * @param object 用户创建的该扩展信息
	 * 
	 * @throws ValidateFailedException 在校验失败时抛出该异常
	 */
	public void validate(Object object) {
		// With the flag off the object is not inspected, so even null passes.
		if(mustSpecify){
			//检查是否是该扩展的对象
			if(!(object instanceof InsuranceNumExtImpl)){
				throw new ValidateFailedException(
				"The object is not equals InsuranceNumExtImpl.");
			}
			
			InsuranceNumExtImpl insuranceNumExt = (InsuranceNumExtImpl)object;
			
			//是否填写了社会保险号
			if(insuranceNumExt.getInsuranceNum()==null){
				throw new ValidateFailedException(
				"The insurance number need to be specified.");
			}
			
		}

	}

	/**
	 * 生成社会保险号码扩展
	 * 
	 * @param certInfo 证书信息
	 * @param ctml 证书等级及策略信息
	 * @param authSubject 颁发机构的证书主题
	 * @param authKey 颁发机构的加密密钥对
	 * @return 生成的扩展
	 */
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		ExtenSet extenSet = certInfo.getSigExtenSet();
		InsuranceNumExtImpl ext = null;
		  if(extenSet != null){
			  // The cast throws ClassCastException if another type is stored under this OID; ext
			  // stays null when there is no set or no entry.
			  ext = (InsuranceNumExtImpl)extenSet.getExten(X509Extensions.JIT_InsuranceNumber.getId());
			  if(ext != null){
				  // The template policy is found by its literal name; a template without it keeps
				  // the current OID.
				  NationalStandardOIDPolicy nsPolicy =(NationalStandardOIDPolicy)ctml.getPolicy("NationalStandardOIDPolicy");
					if(nsPolicy != null && nsPolicy.isUseOldOID()){
						// setOID acts on the returned object itself, so the caller receives the
						// extension already carrying the old OID.
						ext.setOID(X509Extensions.JIT_InsuranceNumberOld.getId());
					}
			  }
		  }
		return ext;
	}


}
