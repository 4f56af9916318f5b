/*
 * Encodes an extension that carries three identity numbers in a JITIdentifyCode structure, under
 * the OID X509Extensions.JIT_IdentifyCode. The numbers come from the three-argument constructor or
 * from the setters, called in any order, and encode reads them at call time. All three must be
 * present; encode then wraps each one in an ASN.1 string type and returns the DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITIdentifyCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 身份识别码扩展<br/>
 * 数据类型JITIdentifyCode
 * 
 * 
 */
public class IdentifyCodeExt extends AbstractStandardExtension {
    /**
     * This number is encoded as a PrintableString and is the first of the three parts.
     */
    private String residenterCardNumber = null;

    /**
     * Unlike the other two, this number is encoded as a UTF8String; it is the second part.
     */
    private String militaryOfficerCardNumber = null;

    /**
     * This number is encoded as a PrintableString and is the third part.
     */
    private String passportNumber = null;

    /**
     * 构造器,创建IdentifyCodeExt实例
     */
    public IdentifyCodeExt() {
        this.OID = X509Extensions.JIT_IdentifyCode.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建IdentifyCodeExt实例
     */
    public IdentifyCodeExt(String residenterCardNumber, String militaryOfficerCardNumber,
            String passportNumber) {
        this.OID = X509Extensions.JIT_IdentifyCode.getId();
        this.critical = false;
        this.residenterCardNumber = residenterCardNumber;
        this.militaryOfficerCardNumber = militaryOfficerCardNumber;
        this.passportNumber = passportNumber;
    }

    /**
     * 设置居民身份证号
     */
    public void setResidenterCardNumber(String value) {
        residenterCardNumber = value;
    }

    /**
     * 设置部队干部证号
     */
    public void setMilitaryOfficerCardNumber(String value) {
        militaryOfficerCardNumber = value;
    }

    /**
     * 设置护照号
     */
    public void setPassportNumber(String value) {
        passportNumber = value;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // All three numbers must be non-null. For example, with both card numbers set but
        // passportNumber still null, encode throws PKIException "8183" rather than encoding two
        // parts. Empty strings pass this check.
        if ((residenterCardNumber != null) && (militaryOfficerCardNumber != null)
                && (passportNumber != null)) {
            // The order of the arguments fixes the order of the fields inside JITIdentifyCode:
            // resident card, then military officer card, then passport.
            return new DEROctetString(new JITIdentifyCode(
                    new DERPrintableString(residenterCardNumber), new DERUTF8String(
                            militaryOfficerCardNumber), new DERPrintableString(passportNumber))
                    .getDERObject()).getOctets();
        } else {
            throw new PKIException("8183", "扩展域的数据项为空");
        }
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
