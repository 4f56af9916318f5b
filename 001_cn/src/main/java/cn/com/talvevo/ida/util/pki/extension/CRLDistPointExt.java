/*
 * Encodes the X.509 CRL distribution points extension from an array of DistributionPointExt
 * entries supplied through setDistributionPointExts. encode asks each entry to encode itself,
 * collects the results in the same order into a CRLDistPoint, and returns its DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * CRL分发点 对应OID 2.5.29.31
 * 
 */
public class CRLDistPointExt extends AbstractStandardExtension {
    /**
     * The array is held by reference as given. encode needs it to be non-null, because it reads
     * the array's length.
     */
    private DistributionPointExt[] dps = null;

    /**
     * 构造器,创建CRLDistPointExt实例
     */
    public CRLDistPointExt() {
        this.OID = X509Extensions.CRLDistributionPoints.getId();
        this.critical = false;
    }

    /**
     * 设置扩展项的所有分发点
     * 
     * @param distributionPointExts
     *            扩展项的分发点信息集合.其结构数组每一项的设置参照DistributionPointExt
     */
    public void setDistributionPointExts(DistributionPointExt[] distributionPointExts) {
        this.dps = distributionPointExts;
    }

    /**
     * 获取当前扩展项的分发点信息
     */
    public DistributionPointExt[] getDistributionPointExts() {
        return this.dps;
    }

    /**
     * 返回扩展项ID
     * 
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getOID()
     */
    public String getOID() {
        return this.OID;
    }

    /**
     * 设置关键字
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getCritical()
     */
    public boolean getCritical() {
        return this.critical;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        // Each entry becomes one DistributionPoint at the same index, so order is kept. An empty
        // array yields a CRLDistPoint with no points, and a null element fails when its encode is
        // called.
        DistributionPoint dp[] = new DistributionPoint[this.dps.length];
        for (int i = 0; i < this.dps.length; i++) {
            dp[i] = this.dps[i].encode();
        }
        CRLDistPoint crlDP = new CRLDistPoint(dp);
        DEROctetString octStr = new DEROctetString(crlDP.getDERObject());
        // getOctets returns the DER encoding of the CRLDistPoint structure, which is the byte form
        // the extension value takes.
        return octStr.getOctets();
    }
}
