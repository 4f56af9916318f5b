/*
 * Builds the CRL distribution points extension from an array of DistributionPointExt objects
 * supplied through setDistributionPointExts. encode asks each element for its DistributionPoint,
 * wraps them in a CRLDistPoint and returns the DER bytes of that structure as the extension value.
 * Both constructors set the OID and a non-critical default.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

/**
 * CRLDistPoint扩展对象。
 *
 */
public class CRLDistPointExt extends AbstractStandardExtension {
	/**
	 * DistributionPoin扩展的数组
	 */
	private DistributionPointExt[] dps = null;

	private ASN1Sequence crldistpointsep = null;

	public CRLDistPointExt() {
		this.OID = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
	}

	/**
	 * The sequence is kept as given and the distribution-point array stays null, so
	 * setDistributionPointExts must still be called before encode.
	 */
	public CRLDistPointExt(ASN1Sequence crldistpointsep) {
		this.OID = X509Extensions.CRLDistributionPoints.getId();
		this.critical = false;
		this.crldistpointsep = crldistpointsep;
	}

	/**
	 * 设置DistributionPoin扩展的数组
	 * 
	 * @param distributionPointExts
	 *            DistributionPointExt[]
	 */
	public void setDistributionPointExts(
			DistributionPointExt[] distributionPointExts) {
		this.dps = distributionPointExts;
	}

	/**
	 * 取得DistributionPointExt扩展数组
	 * 
	 * @return DistributionPointExt[]
	 */
	public DistributionPointExt[] getDistributionPointExts() {
		return this.dps;
	}

	/**
	 * 返回Extension的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 设置Extension 是否是关键扩展
	 * 
	 * @param critical
	 *            boolean
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 取得Extension 是否是关键扩展
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return this.critical;
	}

	/**
	 * 取得Extension的二进制编码值
	 * 
	 * @return byte[] 二进制值
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {
		// 生成DistributionPoint的数组
		DistributionPoint[] distributionPoints = new DistributionPoint[dps.length];
		// Element i of dps becomes point i of the encoded list; an empty array gives a list with
		// no points, while a null array has already failed on dps.length above.
		for (int i = 0; i < dps.length; i++) {
			DistributionPoint distributionPoint = dps[i].encode();
			distributionPoints[i] = distributionPoint;
		}

		// 生成CRLDistPoint
		CRLDistPoint crlDistPoint = new CRLDistPoint(distributionPoints);

		// 生成OctetString
		DEROctetString crlDistPointString = new DEROctetString(crlDistPoint
				.getDERObject());

		byte[] encodeData = null;
		encodeData = crlDistPointString.getOctets();
		return encodeData;
	}
}
