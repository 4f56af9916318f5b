/*
 * Keeps the chosen Netscape certificate types as an int bit mask, one bit per TAG_ position, and
 * builds a NetscapeCertTypeExtImpl from it when an extension is produced. Types are added with
 * addCertType or setCertType and queried with hasCertType. decodePolicy and encodePolicy move the
 * mask to and from the certTypeTag XML attribute. Positions 0 to 7 are accepted except 3, which
 * has no constant.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.NetscapeCertTypeExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Netscape证书类型扩展项的证书策略。
 * 
 */
public class NetscapeCertTypePolicy extends ExtenPolicy {

    /** 证书类型标识 */
    private static final String XMLTAG_CERT_TYPE_TAG = "certTypeTag";
    /**
     * 证书策略的名称为：NetscapeCertTypePolicy。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final String POLICY_NETSCAPE_CERT_TYPE = "NetscapeCertTypePolicy";
    /**
     * 用于验证标识，指定该证书用于验证SSL客户端身份或签名。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_SSL_CLIENT = 7;
    /**
     * 服务器验证标识，指定该证书用于验证SSL服务器的身份或签名。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_SSL_SERVER = 6;
    /**
     * 安全邮件标识，指定该证书用于验证S/MIME。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_SMIME = 5;
    /**
     * 对象签名标识，指定该证书的私钥用于对对象签名。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_OBJECT_SIGNING = 4;
    /**
     * SSL认证中心标识，指定该证书用于验证SSL证书签发者。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_SSL_CA = 2;
    /**
     * S/MIME认证中心标识，指定该证书用于验证S/MIME证书签发者。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_SMIME_CA = 1;
    /**
     * 对象签名标识，指定该证书的私钥用于对对象签发者签名。
     * 
     * @see X509Extensions#NetscapeCertType
     */
    public static final int TAG_OBJECT_SIGNING_CA = 0;
    /** 证书类型标识 */
    private int certTypeTag = 0;

    /**
     * 构造一个具有默认证书策略名称，且证书类型为空的证书策略对象。
     * 
     * @see #POLICY_NETSCAPE_CERT_TYPE
     */
    public NetscapeCertTypePolicy() {
        super.setName(POLICY_NETSCAPE_CERT_TYPE);
        certTypeTag = 0;
    }

    /**
     * 增加一个Netscape证书类型，如果给指定证书添加了CLIENT和SERVER两种类型，那么其设置方式如下：
     * <li>addCertType(NetscapeCertTypePolicy.TAG_SSL_CLIENT);
     * addCertType(NetscapeCertTypePolicy.TAG_SSL_SERVER);
     * 
     * @param certType
     *            证书类型
     */
    public void addCertType(int certType) {
        // Valid positions are 0 to 7 except 3; any other value throws before the mask changes.
        if (!((certType >= 0) && (certType <= 7) && (certType != 3))) {
            throw new IllegalArgumentException(
                    "Invalid Netscape cert type tag.");
        }
        // Example: TAG_SSL_CLIENT (7) then TAG_SSL_SERVER (6) gives 128|64 = 192. Adding either
        // one again changes nothing.
        certTypeTag |= (1 << certType);
    }

    /**
     * 一次添加多个证书类型 例如：要签发客户端S/MIME证书设置方式如下:
     * 
     * <pre>
     * int certTypes[] =
     * {
     *     NetscapeCertTypePolicy.TAG_SSL_CLIENT,
     *     NetscapeCertTypePolicy.TAG_SMIME
     * };
     * setCertType(certTypes);
     * </pre>
     * 
     * @param certTypes
     *            证书类型
     */
    public void setCertType(int[] certTypes) {
        // This adds to the current mask instead of replacing it, so calling it twice keeps the
        // flags from both calls. An invalid entry throws after the earlier entries have been
        // added.
        for (int i = 0; i < certTypes.length; i++) {
            addCertType(certTypes[i]);
        }
    }

    /**
     * 判断策略中是否包含某个证书类型。
     * 
     * @param certType
     *            证书类型
     * @return boolean 是否包含
     */
    public boolean hasCertType(int certType) {

        // This is the same check as in addCertType, so an unsupported position throws instead of
        // answering false.
        if (!((certType >= 0) && (certType <= 7) && (certType != 3))) {
            throw new IllegalArgumentException("invalid key usage tag.");
        }
        // Example: with mask 160 (SSL client and S/MIME), hasCertType(5) tests bit 32 and returns
        // true.
        int tag = certTypeTag & (1 << certType);
        return tag != 0;
    }

    /**
     * 解码证书策略信息。<br>
     * 
     * <pre>
     * XML格式如下：
     *  &lt;NetscapeCertTypePolicy id=&quot;ed31a8a189a&quot; policyType=&quot;extenPolicy&quot;
     *    policyName=&quot;NetscapeCertTypePolicy&quot; oid=&quot;2.16.840.1.113730.1.1&quot;
     *    isCritical=&quot;false&quot; type=&quot;NetscapeCertTypePolicy&quot; version=&quot;0&quot;
     *    certTypeTag=&quot;184&quot;&gt;
     *  &lt;/NetscapeCertTypePolicy&gt;
     * 其中的属性 certTypeTag 为策略的信息
     * </pre>
     * 
     * @param entry
     *            节点元素
     */
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // Reads the decimal mask in the form encodePolicy writes it. A missing or non-numeric
        // attribute throws NumberFormatException, and a parsed value is not range-checked.
        certTypeTag = Integer.valueOf(entry.getAttribute(XMLTAG_CERT_TYPE_TAG))
                .intValue();
    }

    /**
     * 将证书策略编码成XML格式的信息。
     * 
     * @param doc
     *            Document
     * @param entry
     *            节点元素
     */
    public void encodePolicy(Document doc, Element entry) {
        super.encodePolicy(doc, entry);
        // The mask is written as a decimal string, the form that decodePolicy parses.
        entry.setAttribute(XMLTAG_CERT_TYPE_TAG, Integer.toString(certTypeTag)
                .toString());
    }

    protected IExtension processExten(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, JKeyPair authKey) {
        // Only the mask is used; the other arguments are ignored.
        return new NetscapeCertTypeExtImpl(certTypeTag);
    }

}
