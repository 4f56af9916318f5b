/*
 * Encodes a single-string extension under the OID X509Extensions.JIT_TaxationNumber. The string
 * from the constructor or SetTaxationNumber is wrapped in JITTaxationNumeber and returned as DER
 * bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITTaxationNumeber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 税务登记号扩展<br/>
 * 数据类型 JITTaxationNumeber
 * 
 * 
 */
public class TaxationNumberExt extends AbstractStandardExtension {
    /**
     * The value starts as null. The one-argument constructor or SetTaxationNumber fills it, and a
     * later call replaces an earlier value.
     */
    private String taxationnumber = null;

    /**
     * 构造器,创建TaxationNumberExt实例
     */
    public TaxationNumberExt() {
        this.OID = X509Extensions.JIT_TaxationNumber.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建TaxationNumberExt实例
     */
    public TaxationNumberExt(String value) {
        this.OID = X509Extensions.JIT_TaxationNumber.getId();
        this.critical = false;
        taxationnumber = value;
    }

    /**
     * 设置税务登记号
     */
    public void SetTaxationNumber(String value) {
        taxationnumber = value;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // Only null is rejected, with error code "8183"; an empty string passes this check.
        if (taxationnumber == null)
            throw new PKIException("8183", "扩展域的数据项为空");
        // getOctets returns the DER encoding of the JITTaxationNumeber structure, built from the
        // value held when encode is called.
        return new DEROctetString(new JITTaxationNumeber(taxationnumber).getDERObject())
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
