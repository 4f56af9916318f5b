/*
 * Specialises the general-names extension for the subject alternative name OID. Caller-supplied
 * type strings are turned into numeric name kinds and passed to the inherited addGeneralName.
 * Standard kinds use the GeneralName choice numbers, while two fixed OIDs map to the numbers 100
 * and 101.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * SUBJECTALTNAME 扩展域，用于在即有证书扩展域上增加扩展域类型 使用时注意：其中在选择相应的扩展域类型是，要注意其对应关系
 * 兼容传统的DNS名称的添加<BR>
 * 兼容传统的URI名称的添加<BR>
 * 兼容传统的DN名称的添加<BR>
 */
public class SubjectAltNameExt extends GeneralNamesExt {

    /**
     * DNS名称的常量 = "2"
     */
    public static final String DNS_TYPE_NAME = "2";

    /**
     * URI名称的常量 = "6"
     */
    public static final String URI_TYPE_NAME = "6";

    /**
     * DN名称的常量 = "4"
     */
    public static final String DN_TYPE_NAME = "4";

    /**
     * 构造方法
     */
    public SubjectAltNameExt() {
        // Only the OID is set here; criticality comes from the parent class.
        OID = X509Extensions.SubjectAlternativeName.getId();
    }

    /**
     * 构造方法
     */
    public SubjectAltNameExt(ASN1Sequence v) {
        // The parsed sequence is handed to the parent first and the OID is set afterwards, because
        // a super call must come first in a constructor.
        super(v);
        OID = X509Extensions.SubjectAlternativeName.getId();
    }

    /**
     * 功能：创建扩展域类型为非标准命令的类型,更改扩展域类型
     * 
     * @param type
     *            存放扩展域的类型
     * @param name
     *            扩展域类型对应的实际值
     * @exception PKIException
     *                如果出现内部异常。则抛出此异常。
     */
    public void setOtherName(String type, String name) throws PKIException {
        // Only these two OIDs are recognised; any other type is ignored without error, and a null
        // type throws NullPointerException.
        if (type.equals("1.3.6.1.4.1.311.20.2.3")) {
            addGeneralName(100, name);
        } else if (type.equals("1.23.456.789")) {
            addGeneralName(101, name);
        }
    }

    /**
     * 创建扩展域类型为标准命令的类型,更改扩展域类型
     * 
     * @param type
     *            存放存放扩展域的类型
     * @param name
     *            扩展域类型对应的实际值
     * @exception PKIException
     *                如果出现内部异常。则抛出此异常。
     */
    public void setName(String type, String name) throws PKIException {
        // Type strings are compared by value with the constants, e.g. "6" adds a URI name. "2",
        // "4" and "6" are the GeneralName choice tags for DNS name, directory name and URI; other
        // strings are ignored.
        if (type.equals(DNS_TYPE_NAME)) {
            addGeneralName(2, name);
        } else if (type.equals(URI_TYPE_NAME)) {
            addGeneralName(6, name);
        } else if (type.equals(DN_TYPE_NAME)) {
            addGeneralName(4, name);
        }
    }

}
