/*
 * Decides whether the registration number extension (ICRegNumberExtImpl) must be filled in, and
 * passes that extension from the request into the certificate. The mustSpecify flag is the only
 * state; it is stored as an attribute of the XML entry and drives validate. processExten builds
 * nothing new: it takes the extension the request put in the signing extension set. When the
 * template's national-standard policy asks for the old OID, it switches that extension to the old
 * OID before returning it.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 本策略负责处理工商注册号扩展项
 * 
 */
public class ICRegNumPolicy extends ExtenPolicy implements IValidate{
	
	private static final String XMLTAG_MUST_SPECIFY = "mustSpecify";
	public static final String POLICY_IC_REG_NUM = "ICRegNumPolicy";
	
	/**
	 * Defaults to false, in which case validate accepts any object.
	 */
	boolean mustSpecify = false;

	public ICRegNumPolicy() {
		super.setName(POLICY_IC_REG_NUM);
	}
	
	public ICRegNumPolicy(boolean mustSpecify){
		this();
		this.mustSpecify = mustSpecify;
	}

	/**
	 * 是否必填
	 * 
	 * @return 返回 mustSpecify。
	 */
	public boolean isMustSpecify() {
		return mustSpecify;
	}

	/**
	 * 是否必填
	 * 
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
		// parseBoolean gives true only for the text true in any letter case; every other value
		// gives false.
		mustSpecify = Boolean.parseBoolean(entry.getAttribute(XMLTAG_MUST_SPECIFY));
	}
	
	/**
	 * 编码策略entry
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_MUST_SPECIFY, Boolean.toString(mustSpecify));
	}
	
	/**
	 * 校验需要创建的扩展是否合法
	 * 
	 * @param object 用户创建的该扩展信息
	 * 
	 * @throws ValidateFailedException 在校验失败时抛出该异常
	 */
	public void validate(Object object) {
		// With the flag off the object is not inspected at all, so even null passes.
		if(mustSpecify){
			//检查是否是该扩展的对象
			if(!(object instanceof ICRegNumberExtImpl)){
				throw new ValidateFailedException(
				"The object is not equals ICRegNumberExtImpl.");
			}
			
			ICRegNumberExtImpl icRegNumExt = (ICRegNumberExtImpl)object;
			
			//是否填写了工商注册号
			if(icRegNumExt.getIcRegNum()==null){
				throw new ValidateFailedException(
				"The icreg number need to be specified.");
			}
		}
	}
		
	/**
	 * 生成工商注册号扩展
	 * 
	 * @param certInfo 证书信息
	 * @param ctml 证书等级及策略信息
	 * @param authSubject 颁发机构的证书主题
	 * @param authKey 颁发机构的加密密钥对
	 * @return 生成的扩展
	 */
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		// The cast throws ClassCastException if something other than an ICRegNumberExtImpl is
		// stored under this OID.
		ExtenSet extenSet = certInfo.getSigExtenSet();
		ICRegNumberExtImpl icRegNumExt = null;
		if(extenSet != null){
			icRegNumExt = (ICRegNumberExtImpl)extenSet.getExten(X509Extensions.JIT_ICRegistrationNumber.getId());
			if(icRegNumExt!=null){
				// The template's policy is looked up by its literal name; a template without it
				// keeps the current OID.
				NationalStandardOIDPolicy nsPolicy = (NationalStandardOIDPolicy)ctml.getPolicy("NationalStandardOIDPolicy");
				if(nsPolicy!=null && nsPolicy.isUseOldOID()){
					// setOID is called on the object returned from the extension set, and that
					// object is what this method returns.
					icRegNumExt.setOID(X509Extensions.JIT_ICRegistrationNumberOld.getId());
				}
			}	
		}
		// Null when the request has no signing extension set or no extension under this OID.
		return icRegNumExt;
	}
}
