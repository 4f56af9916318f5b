/*
 * Encodes a single-string extension under the OID X509Extensions.JIT_OrganizationCode. The string
 * from the constructor or SetOrganizationCode is wrapped in JITOrganizationCode and returned as
 * DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITOrganizationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 组织机构代码扩展<br/>
 * 数据类型 JITOrganizationCode
 * 
 * 
 */
public class OrganizationCodeExt extends AbstractStandardExtension {
    /**
     * The value starts as null. The one-argument constructor or SetOrganizationCode fills it, and
     * a later call replaces an earlier value.
     */
    private String organizationcode = null;

    /**
     * 构造器,创建OrganizationCodeExt实例
     */
    public OrganizationCodeExt() {
        this.OID = X509Extensions.JIT_OrganizationCode.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建OrganizationCodeExt实例
     */
    public OrganizationCodeExt(String value) {
        this.OID = X509Extensions.JIT_OrganizationCode.getId();
        this.critical = false;
        organizationcode = value;
    }

    /**
     * 设置组织机构代码
     */
    public void SetOrganizationCode(String value) {
        organizationcode = value;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // Only null is rejected, with error code "8183"; an empty string passes this check.
        if (organizationcode == null)
            throw new PKIException("8183", "扩展域的数据项为空");
        // getOctets returns the DER encoding of the JITOrganizationCode structure, built from the
        // value held when encode is called.
        return new DEROctetString(new JITOrganizationCode(organizationcode).getDERObject())
                .getOctets();
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getCritical()
     */
    public boolean getCritical() {
        return this.critical;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getOID()
     */
    public String getOID() {
        return this.OID;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#setCritical(boolean)
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }
}
