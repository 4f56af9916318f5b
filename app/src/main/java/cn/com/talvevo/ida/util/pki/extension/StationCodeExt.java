/*
 * Carries a station code string and encodes it as a certificate extension value through the
 * JITStationCode ASN.1 type, under a fixed OID and non-critical by default.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.JITStationCode;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * 实现站代码扩展域相关功能
 * 具体实现时只需构建数据项，其余细节由内部完成。
 */

public class StationCodeExt extends AbstractStandardExtension{
    
    /**
     * Stays null until it is set by the one-argument constructor or SetStationCode; encode refuses
     * a null value.
     */
    private String stationcode = null;

    /**
     * 构造方法
     */
    public StationCodeExt() {
        OID = X509Extensions.JIT_StationCode.getId();
        critical = false;
    }

    /**
     * 依据String 组件
     * 
     * @param stationcode 站代码
     */
    public StationCodeExt(String stationcode) {
        // Sets the same OID and criticality as the no-argument constructor, so both constructors
        // yield the same extension apart from the code.
        OID = X509Extensions.JIT_StationCode.getId();
        critical = false;
        this.stationcode = stationcode;
    }

    /**
     * 根据参数提供的数据设置 StationCode
     * 
     * @param stationcode
     *            StationCode 的底层数据
     */
    public void SetStationCode(String stationcode) {
        this.stationcode = stationcode;
    }
    
    /**
     * 将SubjectStationCode编码成DEROctetString，并将其作为写入Extension中 := DEROctetString
     * (JITStationCode()).getOctets()
     * 
     * @return 编码后的二进制数组
     * @exception PKIException
     *                如果出现内部异常,就抛出该异常
     */
    public byte[] encode() throws PKIException {
        // Only null is rejected with 8183; an empty string is passed on to JITStationCode.
        if (stationcode == null) {
            throw new PKIException("8183", "扩展域的数据项为空");
        }
        JITStationCode code = new JITStationCode(stationcode);
        // Returns the DER bytes of the JITStationCode object, carried as the contents of the octet
        // string.
        return new DEROctetString(code.getDERObject()).getOctets();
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
