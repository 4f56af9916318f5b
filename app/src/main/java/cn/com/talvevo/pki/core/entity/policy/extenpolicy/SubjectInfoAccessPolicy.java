/*
 * Decides where the certificate's subject information access extension comes from, based on
 * mustSpecify. With serverSet, processExten builds the extension from defValue, a
 * semicolon-separated list of METHOD=location pairs. With must or allow it takes the extension
 * supplied in the request's signing extension set; must throws when none is present. decodePolicy
 * and encodePolicy move mustSpecify and defValue to and from attributes of the policy's XML
 * element. addSubjectInfoAccess checks entries and collects them in subjectInfoAccessList, which
 * processExten does not read.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AccessDes;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectInfoAccessExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**证书主体信息扩展项策略
 */
public class SubjectInfoAccessPolicy extends ExtenPolicy {
    private static final long serialVersionUID = 6277426611222112233L;
    public final static String POLICY_SUBJECT_INFO_ACCESS = "SubjectInfoAccessPolicy";
    private final static String XMLTAG_MUST_SPECIFY = "mustSpecify";
    private final static String XMLTAG_DEF_VALUE = "defValue";
    /**
     * Filled only by addSubjectInfoAccess.
     */
    private List<AccessDes> subjectInfoAccessList = null;
    /**
     * The three accepted mustSpecify values; every comparison against them ignores case.
     */
    public final static String MS_CLIENT_MUST = "must";
    public final static String MS_CLIENT_ALLOW = "allow";
    public final static String MS_SERVER_SET = "serverSet";

    /**specify the sub item is set by client(must, allow) or set by server.
     * 类型:String
     * 长度: MS_CLIENT_MUST,MS_CLIENT_ALLOW,MS_SERVER_SET.
     */
    private String mustSpecify = MS_CLIENT_ALLOW;
    // 存储是服务器设定的subjectInfoAccess值，格式：
    // CAREPOSITORY=http://203.0.113.1/....;TIMESTAMPING=http://203.0.113.2/..
    private String defValue;

    /**
     * 默认的构造函数
     * 
     */
    public SubjectInfoAccessPolicy() {
        super.setName(POLICY_SUBJECT_INFO_ACCESS);
        subjectInfoAccessList = new ArrayList<AccessDes>();
    }

    public SubjectInfoAccessPolicy(String mustSpecify) {
        // This constructor does not call setName.
        this.mustSpecify = mustSpecify;
        subjectInfoAccessList = new ArrayList<AccessDes>();
    }

    public IExtension processExten(CertInfo certInfo, Ctml ctml, X509Name authSubject, JKeyPair authKey) {
        // 设置指定值
        SubjectInfoAccessExtImpl exten = new SubjectInfoAccessExtImpl();

        // In serverSet mode anything the client sent is ignored and the extension comes wholly
        // from defValue.
        if (MS_SERVER_SET.equalsIgnoreCase(this.mustSpecify)) {

            // A missing or empty defValue fails at once, before any parsing.
            if (defValue == null || defValue.equalsIgnoreCase("")) {
                throw new IllegalArgumentException("no subject information access was set.");
            }
            // Splits on ';' only; empty pieces from a doubled or trailing ';' are skipped just
            // below.
            String[] info = defValue.split("[;]");
            List<AccessDes> accessList = new ArrayList<AccessDes>();
            for (int i = 0; i < info.length; i++) {
                String aiaValues = info[i];
                if (aiaValues == null || aiaValues.trim().equals("")) {
                    continue;
                }
                // aiaValues=CAREPOSITORY=http://203.0.113.1/abc
                int aiaValue = aiaValues.indexOf("=");
                // A piece without '=' is skipped silently rather than reported.
                if (aiaValue == -1) {
                    continue;
                }
                String methodType = new String();
                int type = 0;
                // Splits at the first '=' only, so a location that itself contains '=' stays
                // whole. For example, "TIMESTAMPING=uri?x=1" gives methodID "TIMESTAMPING" and
                // location "uri?x=1".
                String methodID = aiaValues.substring(0, aiaValue);
                String location = aiaValues.substring(aiaValue + 1);
                if (location == null || location.trim().equals("") || aiaValue == -1) {
                    continue;
                }
                // Only these two method names are kept, matched case-insensitively after trimming;
                // any other name drops that pair.
                if (methodID.trim().equalsIgnoreCase("CAREPOSITORY")) {
                    methodType = AccessDes.METHOD_CA_REPOSITORY;
                } else if (methodID.trim().equalsIgnoreCase("TIMESTAMPING")) {
                    methodType = AccessDes.METHOD_TIME_STAMPING;
                } else {
                    continue;
                }
                // Every server-set entry gets location type 6, one of the two types
                // addSubjectInfoAccess accepts.
                type = 6;
                // Entries are collected in a list local to this call.
                AccessDes entryDes = new AccessDes();
                entryDes.setAccessMethod(methodType);
                entryDes.setAccessLocationType(type);
                entryDes.setAccessLocation(location);
                accessList.add(entryDes);
            }

            // Fails when defValue held text but no usable pair; for example, "OCSP=x;;" yields an
            // empty list.
            if (accessList.size() == 0) {
                throw new IllegalArgumentException("no correct subject information access was set.");
            }
            for (int i = 0; i < accessList.size(); i++) {
                AccessDes des = accessList.get(i);
                exten.addAccessDescription(des);
            }
            return exten;
        }
        // Client-supplied path, used for must, allow and any unrecognised mustSpecify value.
        ExtenSet extenSet = certInfo.getSigExtenSet();
        if (extenSet != null) {
            // The cast assumes the entry stored under this OID is a SubjectInfoAccessExtImpl.
            exten = (SubjectInfoAccessExtImpl) extenSet.getExten(X509Extensions.SubjectInformationAccess.getId());
            // An extension with no access descriptions counts as absent, just like a missing one.
            if (exten == null || exten.getAccessDescription() == null || exten.getAccessDescription().length <= 0) {
                if (MS_CLIENT_MUST.equalsIgnoreCase(this.mustSpecify)) {
                    throw new IllegalArgumentException("no subject information access was set.");
                } else {
                    // With allow, or with any value other than must, the certificate gets no such
                    // extension.
                    return null;
                }
            }
        } else if (MS_CLIENT_MUST.equalsIgnoreCase(this.mustSpecify)) {
            throw new IllegalArgumentException("no subject information access was set.");
        }
        // At this point exten is either the request's extension or, when the request had no
        // signing extension set and mustSpecify is not must, the empty extension created at the
        // start of the method.
        return exten;
    }

    /**
     * 添加主体信息指定的方法
     * 
     * @param method
     * @param locationType
     * @param location
     */
    public void addSubjectInfoAccess(String method, int locationType, String location) {
        // The method name is compared ignoring case but stored exactly as passed.
        if (!AccessDes.METHOD_CA_REPOSITORY.equalsIgnoreCase(method)
                && !AccessDes.METHOD_TIME_STAMPING.equalsIgnoreCase(method)) {
            throw new IllegalArgumentException("invalid subject information access method:" + method);
        }
        // 仅允许通用名称类型 4 或 6
        if (4 != locationType && 6 != locationType) {
            throw new IllegalArgumentException("invalid subject information access location type:" + locationType);
        }
        // Rejects null, empty and whitespace-only locations; a location that passes is stored
        // untrimmed.
        if (location == null || location.trim().equals("")) {
            throw new IllegalArgumentException("invalid subject information access location:" + location);
        }
        AccessDes des = new AccessDes();
        des.setAccessMethod(method);
        des.setAccessLocationType(locationType);
        des.setAccessLocation(location);
        // Appends without checking for duplicates.
        this.subjectInfoAccessList.add(des);
    }

    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // DOM getAttribute returns an empty string for a missing attribute, so mustSpecify becomes
        // "". That value matches none of the three constants and then behaves like allow in
        // processExten.
        this.mustSpecify = entry.getAttribute(XMLTAG_MUST_SPECIFY);
        this.defValue = entry.getAttribute(XMLTAG_DEF_VALUE);
    }

    public void encodePolicy(Document doc, org.w3c.dom.Element entry) {
        super.encodePolicy(doc, entry);
        entry.setAttribute(XMLTAG_MUST_SPECIFY, mustSpecify);
        entry.setAttribute(XMLTAG_DEF_VALUE, defValue);
    }

    public void validate(Object object) {
        // With allow, or any other value, every object passes.
        if (MS_SERVER_SET.equalsIgnoreCase(this.mustSpecify) || MS_CLIENT_MUST.equalsIgnoreCase(this.mustSpecify)) {
            // Passes only when the object is itself a SubjectInfoAccessPolicy.
            if (!(object instanceof SubjectInfoAccessPolicy)) {
                throw new ValidateFailedException("The object is not equals SubjectInfoAccessPolicy.");
            }
        }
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

    public List<AccessDes> getSubjectInfoAccessList() {
        return subjectInfoAccessList;
    }

    public void setSubjectInfoAccessList(List<AccessDes> subjectInfoAccessList) {
        this.subjectInfoAccessList = subjectInfoAccessList;
    }
}
