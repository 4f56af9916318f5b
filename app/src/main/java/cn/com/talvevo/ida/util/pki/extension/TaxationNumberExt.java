/*
 * Carries a unit taxation number string and encodes it as a certificate extension value through
 * JITTaxationNumeber, under a fixed OID and non-critical by default. The number can come from a
 * constructor, the setter or a parsed printable string, and is read back with GetTaxationNumber.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITTaxationNumeber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 实现单位税号扩展域相关功能
 */
public class TaxationNumberExt extends AbstractStandardExtension {

    /**
     * 税号信息
     */
    private String taxationnumber = null;

    /**
     * 构造方法
     */
    public TaxationNumberExt() {
        OID = X509Extensions.JIT_TaxationNumber.getId();
        critical = false;
    }

    /**
     * Reads the text of a parsed printable string; unlike the other constructors, it leaves OID
     * and criticality at their inherited values.
     */
    public TaxationNumberExt(DERPrintableString v) {
        this.taxationnumber = v.getString();
    }

    /**
     * 依据String 组件来产生
     * 
     * @param taxationnumber
     *            税号信息
     */
    public TaxationNumberExt(String taxationnumber) {
        // Sets the same OID and criticality as the no-argument constructor, plus the number.
        OID = X509Extensions.JIT_TaxationNumber.getId();
        critical = false;
        this.taxationnumber = taxationnumber;
    }

    /**
     * 根据参数提供的数据设置 JITTaxationNumber 的底层数据
     * 
     * @param taxationnumber
     *            JITTaxationNumber 的底层数据
     */
    public void SetTaxationNumber(String taxationnumber) {
        // Accepts any value, including null, which makes a later encode throw 8183.
        this.taxationnumber = taxationnumber;
    }

    /**
     * 得到单位税号.
     * 
     * @return 税号信息
     */
    public String GetTaxationNumber() {
        // Returns the text as stored, whichever constructor or setter supplied it, without
        // encoding.
        return this.taxationnumber;
    }

    /**
     * 将JITTaxationNumber编码成DEROctetString，并将其作为写入Extension中 := DEROctetString
     * (JITTaxationNumber()).getOctets()
     * 
     * @return 编码后的二进制数组
     * @exception PKIException
     *                如果出现内部异常,就抛出该异常
     */
    public byte[] encode() throws PKIException {
        // Only null is refused, with 8183; empty text passes through.
        if (taxationnumber == null) {
            throw new PKIException("8183", "扩展域的数据项为空");
        }
        JITTaxationNumeber number = new JITTaxationNumeber(this.taxationnumber);
        // Returns the DER bytes of the JITTaxationNumeber object, carried as the contents of the
        // octet string.
        return new DEROctetString(number.getDERObject()).getOctets();
    }
    
    /**
     * 获得是否为关键项标识
     */
    public boolean getCritical() {
        return critical;
    }
    
    public String getOID() {
        return OID;
    }

    /**
     * 设置是否为关键项标识,用来创建扩展域
     * 
     * @param critical
     *            false代表非关键项、true代表关键项
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

}
