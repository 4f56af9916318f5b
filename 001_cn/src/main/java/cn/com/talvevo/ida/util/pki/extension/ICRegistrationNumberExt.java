/*
 * Encodes a single-string extension under the OID X509Extensions.JIT_ICRegistrationNumber. The
 * string set through the constructor or SetICRegistationNumber is wrapped in
 * JITICRegistrationNumber and returned as DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITICRegistrationNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 工商注册号扩展<br/>
 * 数据类型 JITICRegistrationNumber
 * 
 * 
 */
public class ICRegistrationNumberExt extends AbstractStandardExtension {
    /**
     * The value is null until it is set. encode rejects null, but no other check is made here, so
     * an empty string passes.
     */
    private String icregistationnumber = null;

    /**
     * 构造器,创建ICRegistationNumberExt实例
     */
    public ICRegistrationNumberExt() {
        this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建ICRegistationNumberExt实例
     */
    public ICRegistrationNumberExt(String value) {
        this.OID = X509Extensions.JIT_ICRegistrationNumber.getId();
        this.critical = false;
        icregistationnumber = value;
    }

    /**
     * 设置工商注册号
     */
    public void SetICRegistationNumber(String value) {
        // This replaces any earlier value. encode reads the field when it is called, so the last
        // value set before encoding is the one used.
        icregistationnumber = value;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // A missing value fails with error code "8183" instead of producing an extension with no
        // content.
        if (icregistationnumber == null)
            throw new PKIException("8183", "扩展域的数据项为空");
        return new DEROctetString(new JITICRegistrationNumber(icregistationnumber).getDERObject())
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
