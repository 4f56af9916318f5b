/*
 * Holds a list of distribution point entries, each a DistributionPointsExt, and encodes them in
 * order as the DER value of the CRL distribution points extension. Entries come from parsing each
 * element of an existing ASN.1 sequence, or from addDistributionPoint, which appends an empty
 * entry for the caller to fetch with getDistributionPoint and fill. derEncode asks every entry for
 * its DistributionPoint object and wraps them all in a CRLDistPoint. The name-type codes 1 to 8
 * equal the GeneralName tag numbers, while the 100-, 200- and 300-series codes lie outside that
 * 0–8 range. The reason codes match the bit masks DisPoint builds, e.g. REASON_KEY_COMPROMISE 64
 * is 0x40.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CRLDistPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointsExt;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.util.Vector;

/**
 * CRL分发点扩展封装类
 */
public class FreshCRLDisPointsExtImpl extends AbstractExten {

	/**
	 * Coded as distributionPointName
	 */
	public static final int FULL_NAME = 0;

	/**
	 * Coded as nameRelativeToCRLIssuer
	 */
	public static final int NAME_RELATIVE_TO_CRL_ISSUER = 1;

	/**
	 * 无
	 */
	public static final int TYPE_NONE = -1;

	/**
	 * rfc822Name类型
	 */
	public static final int RFC822NAME = 1;

	/**
	 * dNSName类型
	 */
	public static final int DNSNAME = 2;

	/**
	 * x400Address类型
	 */
	public static final int X400ADDRESS = 3;

	/**
	 * directoryName类型
	 */
	public static final int DIRECTORYNAME = 4;

	/**
	 * ediPartyName类型
	 */
	public static final int EDIPARTYNAME = 5;

	/**
	 * uniformResourceIdentifier类型
	 */
	public static final int UNIFORMRESOURCEIDENTIFIER = 6;

	/**
	 * iPAddress类型
	 */
	public static final int IPADDRESS = 7;

	/**
	 * registeredID类型
	 */
	public static final int REGISTEREDID = 8;

	/**
	 * otherName UPN类型
	 */
	public static final int OTHERNAME_UPN = 100;

	/**
	 * otherName guid类型
	 */
	public static final int OTHERNAME_GUID = 101;
	
	public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";
	
	public static final String OTHER_NAME_GUID_OID = "1.3.6.1.4.1.311.25.1";

	/**
	 * ediPartyName teletexString类型
	 */
	public static final int EDIPARTYNAME_TELETEXSTRING = 200;

	/**
	 * ediPartyName printableString类型
	 */
	public static final int EDIPARTYNAME_PRINTABLESTRING = 201;

	/**
	 * ediPartyName universalString类型
	 */
	public static final int EDIPARTYNAME_UNIVERSALSTRING = 202;

	/**
	 * ediPartyName utf8String类型
	 */
	public static final int EDIPARTYNAME_UTF8STRING = 203;

	/**
	 * ediPartyName bmpString类型
	 */
	public static final int EDIPARTYNAME_BMPSTRING = 204;

	/**
	 * 原因标记：未使用
	 */
	public static final int REASON_UNUSED = 128;

	/**
	 * 原因标记：密钥在不安全情况下被破译
	 */
	public static final int REASON_KEY_COMPROMISE = 64;

	/**
	 * 原因标记：CA在不安全情况下被破译
	 */
	public static final int REASON_CA_COMPROMISE = 32;

	/**
	 * 原因标记：从属变更
	 */
	public static final int REASON_AFFILIATION_CHANGED = 16;

	/**
	 * 原因标记：取代非撤销证书
	 */
	public static final int REASON_SUPERSEDED = 8;

	/**
	 * 原因标记：停止运营
	 */
	public static final int REASON_CESSATION_OF_OPERATION = 4;

	/**
	 * 原因标记：证书保留
	 */
	public static final int REASON_CERTIFICATE_HOLD = 2;

	/**
	 * 原因标记：特权被收回
	 */
	public static final int REASON_PRIVILEGE_WITHDRAWN = 1;

	/**
	 * 原因标记：AA在不安全情况下被破译
	 */
	public static final int REASON_AA_COMPROMISE = 32768;

	/**
	 * nameRelativeToCRLIssuer teletexString类型
	 */
	public static final int NAMERELATIVETOCRLISSUER_TELETEXSTRING = 300;

	/**
	 * nameRelativeToCRLIssuer printableString类型
	 */
	public static final int NAMERELATIVETOCRLISSUER_PRINTABLESTRING = 301;

	/**
	 * nameRelativeToCRLIssuer universalString类型
	 */
	public static final int NAMERELATIVETOCRLISSUER_UNIVERSALSTRING = 302;

	/**
	 * nameRelativeToCRLIssuer utf8String类型
	 */
	public static final int NAMERELATIVETOCRLISSUER_UTF8STRING = 303;

	/**
	 * nameRelativeToCRLIssuer bmpString类型
	 */
	public static final int NAMERELATIVETOCRLISSUER_BMPSTRING = 304;

	/**
	 * Raw Vector of DistributionPointsExt. derEncode casts each element, so anything else fails at
	 * encode time with ClassCastException.
	 */
	private Vector/* DistributionPointExt */crlDistPoints = null;

	/**
	 * 构造函数：默认设置CRL分发点扩展的OID
	 */
	public FreshCRLDisPointsExtImpl() {
		super.setOID(X509Extensions.CRLDistributionPoints.getId());
		crlDistPoints = new Vector();
	}
	public FreshCRLDisPointsExtImpl(ASN1Sequence asn1Seq) {
		this();
		// Replaces the still-empty vector created by this(), so nothing is lost.
		crlDistPoints = new Vector();
		for (int i = 0; i < asn1Seq.size(); i++) {
			// Each element must be a SEQUENCE, one per distribution point, or the cast throws
			// ClassCastException.
			crlDistPoints.add(new DistributionPointsExt((ASN1Sequence)asn1Seq.getObjectAt(i)));
		}
	}
	
	public void addDistributionPoint() {
		// The new entry starts empty; fetch it with
		// getDistributionPoint(getDistributionPointCount() - 1) and fill it before calling
		// derEncode.
		crlDistPoints.add(new DistributionPointsExt());
	}

	public int getDistributionPointCount() {
		return crlDistPoints.size();
	}

	public DistributionPointsExt getDistributionPoint(int index) {
		// Returns the stored object itself, so changes to it show up in the next derEncode; the
		// index must be 0..count-1.
		return (DistributionPointsExt) crlDistPoints.get(index);
	}

	/**
	 * 获取DER编码
	 * 
	 * @return byte[] DER
	 */
	public byte[] derEncode() {
		if (this.crlDistPoints == null)
			throw new DerCodeException("crlDistPoints is null!");
		int length = this.crlDistPoints.size();
		// With no entries the array has length 0, and CRLDistPoint receives it empty.
		DistributionPoint dp[] = new DistributionPoint[length];
		try {
			for (int i = 0; i < length; i++) {
				// getObject builds the ASN.1 form of each entry, and the result is cast to
				// DistributionPoint.
				dp[i] = (DistributionPoint) ((DistributionPointsExt) this.crlDistPoints
						.get(i)).getObject();
			}
		} catch (PKIException e) {
			// The PKIException is kept as the cause. Because derEncode declares no checked
			// exceptions, callers see only this unchecked DerCodeException type.
			throw new DerCodeException("derEncode failure!", e);
		}
		CRLDistPoint crlDP = new CRLDistPoint(dp);
		// getOctets returns the encoded CRLDistPoint bytes that the wrapper carries.
		DEROctetString octStr = new DEROctetString(crlDP.getDERObject());
		return octStr.getOctets();
	}

}
