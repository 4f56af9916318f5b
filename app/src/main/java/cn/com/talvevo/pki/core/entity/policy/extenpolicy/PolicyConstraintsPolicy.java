/*
 * Passes through, unchanged, the policy-constraints extension already present in the certificate
 * info's signature extension set under the PolicyConstraints OID. Its only setting is mustSpecify,
 * stored in an XML attribute. When mustSpecify is true, validate requires the object to be a
 * PolicyConstraintsExtImpl.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 策略约束扩展项的证书策略。
 * 
 * @see X509Extensions#PolicyConstraints
 * 
 */
public class PolicyConstraintsPolicy extends ExtenPolicy implements IValidate {

    /**
     * decodePolicy reads the flag from this attribute name and encodePolicy writes it under the
     * same name.
     */
    private static final String XMLTAG_MUST_SPECIFY = "mustSpecify";

    /**
     * 策略约束策略名为PolicyConstraintsPolicy。
     * 
     * @see X509Extensions#PolicyConstraints
     */
    public static final String POLICY_POLICY_CONSTRAINTS = "PolicyConstraintsPolicy";

    /** 是否必须指定对象 */
    private boolean mustSpecify = false;

    /**
     * 构造一个具有默认证书策略名称的证书策略对象。
     * 
     * @see PolicyConstraintsPolicy#POLICY_POLICY_CONSTRAINTS
     */
    public PolicyConstraintsPolicy() {
        super.setName(POLICY_POLICY_CONSTRAINTS);
    }

    /**
     * 是否必须指定对象。
     * 
     * @param mustSpecify
     *            排他标识
     */
    public PolicyConstraintsPolicy(boolean mustSpecify) {
        this.mustSpecify = mustSpecify;
    }

    /**
     * @return Returns the mustSpecify.
     */
    public boolean isMustSpecify() {
        return mustSpecify;
    }

    /**
     * @param mustSpecify
     *            The mustSpecify to set.
     */
    public void setMustSpecify(boolean mustSpecify) {
        this.mustSpecify = mustSpecify;
    }

    /**
     * 解码证书策略信息。
     * 
     * @param entry
     *            节点元素
     */
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // Only the text "true", in any letter case, gives true; an absent attribute or any other
        // value gives false.
        mustSpecify = Boolean
                .parseBoolean(entry.getAttribute(XMLTAG_MUST_SPECIFY));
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
        // The flag is written as "true" or "false", which decodePolicy reads back unchanged.
        entry.setAttribute(XMLTAG_MUST_SPECIFY, Boolean.toString(mustSpecify));
    }

    /**
     * 校验对像
     * 
     * @param object
     *            被校验对象
     * @exception ValidateFailedException
     *                如果校验过程中发生错误
     */
    public void validate(Object object) {
        // When mustSpecify is false, nothing is checked and even null passes.
        if (!mustSpecify) {
            return;
        }
        // Only the type is checked, not the content of the extension. A null object fails because
        // instanceof is false for null.
        if (!(object instanceof PolicyConstraintsExtImpl)) {
            throw new ValidateFailedException(
                    "The object is not equals PolicyConstraintsExtImpl.");
        }
    }

    protected IExtension processExten(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, JKeyPair authKey) {
        // Returns null when the set is missing or has no entry for the PolicyConstraints OID. An
        // entry of another class under that OID makes the cast throw ClassCastException.
        ExtenSet extenSet = certInfo.getSigExtenSet();
        PolicyConstraintsExtImpl pb = null;
        if (extenSet != null) {
            pb = (PolicyConstraintsExtImpl) extenSet
                    .getExten(X509Extensions.PolicyConstraints.getId());
        }
        return pb;
    }
}
