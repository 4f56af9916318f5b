/*
 * Encodes a single-string extension under the OID X509Extensions.JIT_InsuranceNumber. The string
 * from the constructor or SetInsuranceNumber is wrapped in JITInsuranceNumber and returned as DER
 * bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITInsuranceNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 保险号扩展<br/>
 * 数据类型 JITInsuranceNumber
 * 
 * 
 */
public class InsuranceNumberExt extends AbstractStandardExtension {
    /**
     * The value starts as null. The one-argument constructor or SetInsuranceNumber fills it, and a
     * later call replaces an earlier value.
     */
    private String insurancenumber = null;

    /**
     * 构造器,创建InsuranceNumberExt实例
     */
    public InsuranceNumberExt() {
        this.OID = X509Extensions.JIT_InsuranceNumber.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建InsuranceNumberExt实例
     */
    public InsuranceNumberExt(String value) {
        this.OID = X509Extensions.JIT_InsuranceNumber.getId();
        this.critical = false;
        insurancenumber = value;
    }

    /**
     * 设置保险号
     */
    public void SetInsuranceNumber(String value) {
        insurancenumber = value;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // Only null is rejected, with error code "8183"; an empty string passes this check.
        if (insurancenumber == null)
            throw new PKIException("8183", "扩展域的数据项为空");
        // getOctets returns the DER encoding of the JITInsuranceNumber structure, built from the
        // value held when encode is called.
        return new DEROctetString(new JITInsuranceNumber(insurancenumber).getDERObject())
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
