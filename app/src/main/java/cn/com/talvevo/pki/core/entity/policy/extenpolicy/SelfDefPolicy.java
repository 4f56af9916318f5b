/*
 * Handles a user-defined extension, fetched from the certificate info's signature extension set by
 * the OID this policy holds. The mustSpecify mode, one of MS_CLIENT_MUST, MS_CLIENT_ALLOW or
 * MS_SERVER_SET, drives both checking and values. In "must" mode, validate requires an extension
 * with an encoding and a value. In "serverSet" mode, processExten overwrites the value with
 * defValue. Both settings are saved as XML attributes, and an extension whose value ends up empty
 * is dropped.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 自定义扩展项的证书策略。<br>
 * 
 */
public class SelfDefPolicy extends ExtenPolicy implements IValidate {
    /** 是否必须指定对象 */
    private static final String XMLTAG_MUST_SPECIFY = "mustSpecify";
    /** 默认值 */
    private static final String XMLTAG_DEF_VALUE = "defValue";
    
    /** 必须指定客户端生成 */
    public static final String MS_CLIENT_MUST = "must";
    /** 客户端可选 */
    public static final String MS_CLIENT_ALLOW = "allow";
    /** 需要指定默认值 */
    public static final String MS_SERVER_SET = "serverSet";
    
    /**
     * Defaults to "allow", under which validate checks nothing.
     */
    private String mustSpecify = MS_CLIENT_ALLOW;
    private String defValue;
    
    /**
     * 构造一个类型为selfExtenPolicy的证书策略对象。
     */
    public SelfDefPolicy() {
        // Sets the policy type, not the name. The OID that processExten uses must already be set
        // on the policy before an extension is looked up.
        super.setType("selfExtenPolicy");
    }

    /**
     * 是否必须指定对象。
     * 
     * @param mustSpecify
     *            排他标识
     */
    public SelfDefPolicy(String mustSpecify) {
        this.mustSpecify = mustSpecify;
    }

    /**
     * 解码证书策略信息。
     * 
     * @param entry
     *            Element
     */
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // Both attributes are copied as plain text. A value other than the three mode constants
        // makes validate and processExten behave as in "allow" mode.
        mustSpecify = entry.getAttribute(XMLTAG_MUST_SPECIFY);
        defValue = entry.getAttribute(XMLTAG_DEF_VALUE);
    }

    /**
     * 将证书策略编码成XML格式的信息。
     * 
     * @param doc
     *            Document
     * @param entry
     *            Element
     */
    public void encodePolicy(Document doc, Element entry) {
        super.encodePolicy(doc, entry);
        entry.setAttribute(XMLTAG_MUST_SPECIFY, mustSpecify);
        entry.setAttribute(XMLTAG_DEF_VALUE, defValue);
    }

    /**
     * 校验对像
     * 
     * @param object
     *            被校验对象
     * @exception ValidateFailedException
     *                如果校验过程中发生错误
     */
    public void validate(Object object) throws ValidateFailedException{
        // Only "must" triggers checks; "allow" and "serverSet" accept any object, including null.
        if(MS_CLIENT_MUST.equals(mustSpecify)){
            if (!(object instanceof SelfDefExtImpl)) {
                throw new ValidateFailedException(
                        "The object is not equals SelfDefExtImpl.");
            }
            if (((SelfDefExtImpl) object).getEncoding() == null) {
                throw new ValidateFailedException(
                        "The encoding need to be specified.");
            }
            if (((SelfDefExtImpl) object).getExtensionValue() == null) {
                throw new ValidateFailedException(
                "The extension value need to be specified.");
            }
        }
        
    }

    /**
     * 获取自定义扩展项，扩展值为空字符串时返回null。
     */
    protected IExtension processExten(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, JKeyPair authKey) {
        ExtenSet extenSet = certInfo.getSigExtenSet();
        SelfDefExtImpl selfDefExten = null;
        
        if (extenSet != null) {
            // The lookup uses the OID held by this policy. An entry of another class under that
            // OID makes the cast throw.
            selfDefExten = (SelfDefExtImpl) extenSet.getExten(this.getOID());
        }
        
        //如果是服务器配置（扩展项的编码来自请求，请求没有此扩展项时不生成）
        if(MS_SERVER_SET.equals(this.mustSpecify) && selfDefExten != null){
            // The value sent in the request is replaced, so the returned extension carries
            // defValue whatever the client sent.
            selfDefExten.setExtensionValue(this.defValue);   
        }
        
        if(selfDefExten == null){
        	return selfDefExten;
        }
        else if(selfDefExten.getExtensionValue().equalsIgnoreCase("")){
        	// equalsIgnoreCase("") is true only for an empty value. An empty value, for example a
        	// blank defValue in "serverSet" mode, therefore yields null and no extension.
        	selfDefExten = null;
        }
        return selfDefExten;
    }

    public String getMustSpecify() {
        return mustSpecify;
    }

    public void setMustSpecify(String mustSpecify) {
        this.mustSpecify = mustSpecify;
    }

    public String getDefValue() {
        return defValue;
    }

    public void setDefValue(String defValue) {
        this.defValue = defValue;
    }
}
