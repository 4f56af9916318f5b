/*
 * Governs the organization-code extension. It does not build the extension itself; it returns the
 * one already present in the certificate info's signature extension set under the
 * JIT_OrganizationCode OID. When the template holds a NationalStandardOIDPolicy that asks for the
 * old OID, the returned extension's OID is switched to JIT_OrganizationCodeOld. The mustSpecify
 * flag, kept in an XML attribute, decides whether validate demands an OrganCodeExtImpl with a
 * non-null code.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 组织机构代码扩展项的证书策略。
 * 
 * @see X509Extensions#JIT_OrganizationCode
 * 
 */
public class OrganCodePolicy extends ExtenPolicy implements IValidate {

    /**
     * decodePolicy reads the mustSpecify flag from this attribute name and encodePolicy writes it
     * under the same name.
     */
    private static final String XMLTAG_MUST_SPECIFY = "mustSpecify";
    /** 组织机构代码 */
    public static final String POLICY_ORGAN_CODE = "OrganCodePolicy";
    /** 是否必须指定对象 */
    boolean mustSpecify = false;

    /**
     * 构造一个具有默认证书策略名称的证书策略对象。
     * 
     * @see OrganCodePolicy#POLICY_ORGAN_CODE
     */
    public OrganCodePolicy() {
        super.setName(POLICY_ORGAN_CODE);
        // Sets the policy's own OID to the current organization-code OID. processExten may later
        // change the OID of the returned extension, but it never changes this one.
        super.setOID(X509Extensions.JIT_OrganizationCode.getId());
    }

    /**
     * 是否必须指定对象。
     * 
     * @param mustSpecify
     *            排他标识
     */
    public OrganCodePolicy(boolean mustSpecify) {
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
     *            Element
     */
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // parseBoolean gives true only for the text "true" in any letter case. An absent attribute
        // or any other text gives false.
        mustSpecify = Boolean.parseBoolean(entry.getAttribute(XMLTAG_MUST_SPECIFY));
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
        // When mustSpecify is false, every object passes, including null.
        if (!mustSpecify) {
            return;
        }
        // A null object fails here, because instanceof is false for null.
        if (!(object instanceof OrganCodeExtImpl)) {
            throw new ValidateFailedException(
                    "The object is not equals OrganCodeExtImpl.");
        }
        if (((OrganCodeExtImpl) object).getOrganCode() == null) {
            throw new ValidateFailedException(
                    "The organization code need to be specified.");
        }
    }

    protected IExtension processExten(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, JKeyPair authKey) {
        // Returns null when there is no signature extension set or the set has no
        // organization-code entry. The cast throws ClassCastException if the entry under that OID
        // is of another type.
        ExtenSet extenSet = certInfo.getSigExtenSet();
        OrganCodeExtImpl ext = null;
        if (extenSet != null) {
            ext = (OrganCodeExtImpl) extenSet
                    .getExten(X509Extensions.JIT_OrganizationCode.getId());

            // 如果使用老OID,则修改
            if (ext != null) {
                // The policy is looked up by the name "NationalStandardOIDPolicy". If the template
                // has no such policy, the OID stays as it is. If a policy of another class is
                // registered under that name, the cast throws.
                NationalStandardOIDPolicy nsPolicy = (NationalStandardOIDPolicy) ctml
                        .getPolicy("NationalStandardOIDPolicy");
                if (nsPolicy != null && nsPolicy.isUseOldOID()) {
                    ext
                            .setOID(X509Extensions.JIT_OrganizationCodeOld
                                    .getId());
                }
            }
        }
        return ext;
    }
}
