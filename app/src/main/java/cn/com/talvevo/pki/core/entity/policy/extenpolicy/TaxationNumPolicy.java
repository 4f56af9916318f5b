/*
 * Holds one flag, mustSpecify, which decides whether a taxation number extension must be present
 * with a value. The flag is stored as a mustSpecify attribute on the policy's XML element.
 * processExten returns the taxation number extension found in the request's signing extension set.
 * It switches that extension to the older OID when the CTML's NationalStandardOIDPolicy asks for
 * it. validate enforces the flag on the extension object.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书纳税人识别号策略类
 */
public class TaxationNumPolicy extends ExtenPolicy implements IValidate{
    //是否需要必须指定
    private final static String XMLTAG_MUST_SPECIFY = "mustSpecify";
    public final static String POLICY_TAXATION_NUM = "TaxationNumPolicy";    
    /**
     * Package-private; it defaults to false, so validate accepts anything until the flag is set.
     */
    boolean mustSpecify = false;
    
    
    /**
     * 默认的构造函数
     *
     *
     */
    public TaxationNumPolicy() {
        super.setName(POLICY_TAXATION_NUM);
    }
    
    /**
     * 构造函数
     *
     * @param mustSpecify
     */
    public TaxationNumPolicy(boolean mustSpecify){
        this.mustSpecify = mustSpecify;
    }

    public boolean isMustSpecify() {
        return mustSpecify;
    }

    public void setMustSpecify(boolean mustSpecify) {
        this.mustSpecify = mustSpecify;
    }
    
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // Boolean.parseBoolean turns a missing attribute (an empty string), or any text other than
        // "true" ignoring case, into false.
        this.mustSpecify = Boolean.parseBoolean(entry.getAttribute(XMLTAG_MUST_SPECIFY));
    }
    
    public void encodePolicy(Document doc, Element entry){
        super.encodePolicy(doc, entry);
        entry.setAttribute(XMLTAG_MUST_SPECIFY, Boolean.toString(mustSpecify));
    }
    
    public void validate(Object object){
        // When the flag is false, any object, including null, passes.
        if(mustSpecify){
            if(object instanceof TaxationNumExtImpl){
                TaxationNumExtImpl taxationNumExtImpl = (TaxationNumExtImpl)object;
                // Only a null number fails; an empty string is accepted.
                if(taxationNumExtImpl.getTaxationNum() == null){
                    throw new ValidateFailedException("The taxation number need to be specified.");
                }        
            } else{
                throw new ValidateFailedException("The object is not equals TaxationNumExtImpl.");
            }
        }
    }
    
    protected IExtension processExten(CertInfo certInfo, Ctml ctml, X509Name authSubject, JKeyPair authKey){
        //返回证书扩展项
        ExtenSet extenSet = certInfo.getSigExtenSet();
        TaxationNumExtImpl ext = null;
        if(extenSet != null){
            // Returns null when the request has no signing extension set or no taxation number
            // entry. The cast assumes the stored entry is a TaxationNumExtImpl.
            ext = (TaxationNumExtImpl)extenSet.getExten(X509Extensions.JIT_TaxationNumber.getId());
            if(ext != null){
                //国密策略要求使用旧OID时,改用旧的纳税人号扩展项OID
                NationalStandardOIDPolicy nsPolicy = (NationalStandardOIDPolicy)ctml.getPolicy("NationalStandardOIDPolicy");
                if(nsPolicy != null && nsPolicy.isUseOldOID()){
                    // Only the OID changes; the taxation number value is kept as sent.
                    ext.setOID(X509Extensions.JIT_TaxationNumberOld.getId());
                }
            }
        }
        return ext;
    }
}
