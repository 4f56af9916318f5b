/*
 * Models one CRL distribution point and builds its ASN.1 DistributionPoint from three optional
 * parts: a name given as a URI or directory-name string, a set of revocation reason strings, and a
 * CRL issuer DN. The setters only store strings. encode, which is package-private, does all the
 * conversion and first folds the reason strings into a bit mask through generateReason. A null or
 * empty name or issuer string leaves that part out of the result.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPoint;
import cn.com.talvevo.ida.util.pki.asn1.x509.DistributionPointName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.ReasonFlags;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.util.Vector;

/**
 * CRL分发点封装类：DistributionPoint ::= SEQUENCE { distributionPoint [0]
 * DistributionPointName OPTIONAL, reasons [1] ReasonFlags OPTIONAL, cRLIssuer
 * [2] GeneralNames OPTIONAL }
 */
public class DisPoint {
	/**
	 * generateReason matches reason strings exactly, case included; strings other than these nine
	 * constants are stored but never set a bit.
	 */
	public static final String REASON_UNUSED = "unUsed";

	public static final String REASON_KEY_COMPROMISE = "keyCompromise";

	public static final String REASON_CA_COMPROMISE = "caCompromise";

	public static final String REASON_AFFILIATION_CHANGED = "affiliationChanged";

	public static final String REASON_SUPERSEDED = "superSeded";

	public static final String REASON_CESSATION_OF_OPERATION = "cessationOfOperation";

	public static final String REASON_CERTIFICATE_HOLD = "certificateHold";

	public static final String REASON_PRIVILEGE_WITHDRAWN = "privilegeWithDrawn";

	public static final String REASON_AA_COMPROMISE = "aaCompromise";

	/**
	 * 分发点类型为URI的类型
	 */
	public static final int URI_TYPE_NAME = 6;

	/**
	 * 分发点类型为DN的类型
	 */
	public static final int DN_TYPE_NAME = 4;

	private String dpName = null;

	/**
	 * -1 means no type. encode builds a name only for DN_TYPE_NAME (4) and URI_TYPE_NAME (6),
	 * which equal the GeneralName tag numbers listed at setDistributionPointName.
	 */
	private int nameType = -1;

	/**
	 * Holds reason strings, duplicates allowed; generateReason only tests whether each string is
	 * present.
	 */
	private Vector reasonVector = null;

	private String cRLIssuer = null;

	/**
	 * Bit mask built by generateReason; 0 means no reasons.
	 */
	private int reason = 0;

	/**
	 * 构造函数
	 */
	public DisPoint() {
		super();
		this.reason = 0;
		reasonVector = new Vector();
	}

	/**
	 * 设置CRL分发点名称
	 * 
	 * @param nameType
	 *            -1：无 1：rfc822Name类型 2：dNSName类型 3：x400Address类型 4：directoryName类型
	 *            5：ediPartyName类型 6：uniformResourceIdentifier类型 7：iPAddress类型 8：
	 *            registeredID类型
	 * @param distributionPointName
	 *            分发点名称
	 */
	public void setDistributionPointName(int nameType,
			String distributionPointName) {
		this.nameType = nameType;
		this.dpName = distributionPointName;
	}

	/**
	 * 获取分发点名称
	 * 
	 * @return String 分发点名称
	 */
	public String getDistributionPointName() {
		return dpName;
	}

	/**
	 * 增加CRL分发点的分发的码
	 * 
	 * @param reasonFlags
	 *            分发点REASON，对应为常量
	 */
	public void addReasonFlags(String reasonFlags) {
		reasonVector.add(reasonFlags);
	}

	/**
	 * 设置CRL分发点的分发的码
	 * 
	 * @param reasonFlags
	 *            分发点REASON 对应为常量
	 */
	public void setReasonFlags(Vector reasonFlags) {
		// Appends to the flags already held rather than replacing them. Each element is cast to
		// String, so a non-String element throws ClassCastException.
		for (int i = 0; i < reasonFlags.size(); i++) {
			reasonVector.add((String) reasonFlags.get(i));
		}
		
	}
	
	/**
	 * 获取CRL分发点的分发的码
	 * @return Vector reasonFlags 分发点REASON，对应为常量
	 */
	public Vector getReasonFlags(){
		// Returns the live vector, so changes the caller makes affect the next encode.
		return this.reasonVector;
	}

	/**
	 * 设置CRL签发者名称
	 * 
	 * @param cRLIssuer
	 *            CRL签发者名称
	 */
	public void setCRLIssuer(String cRLIssuer) {
		this.cRLIssuer = cRLIssuer;
	}

	/**
	 * 获取CRL签发者名称
	 * 
	 * @return String CRL签发者名称
	 */
	public String getCRLIssuer() {
		return cRLIssuer;
	}

	/**
	 * 生成原因
	 */
	private void generateReason() {
		// Each recognised string ORs in its own bit. The first eight reasons run from 0x80 down to
		// 0x01, and aaCompromise uses 0x8000. For example, keyCompromise plus certificateHold
		// gives 0x40 | 0x02 = 0x42. OR is idempotent, so a later encode with the same reasons
		// yields the same mask.
		if (reasonVector.contains(REASON_UNUSED))
			reason |= 0x80;
		
		if (reasonVector.contains(REASON_KEY_COMPROMISE))
			reason |= 0x40;
		
		if (reasonVector.contains(REASON_CA_COMPROMISE))
			reason |= 0x20;
		
		if (reasonVector.contains(REASON_AFFILIATION_CHANGED))
			reason |= 0x10;
		
		if (reasonVector.contains(REASON_SUPERSEDED))
			reason |= 8;
		
		if (reasonVector.contains(REASON_CESSATION_OF_OPERATION))
			reason |= 4;
		
		if (reasonVector.contains(REASON_CERTIFICATE_HOLD))
			reason |= 2;
		
		if (reasonVector.contains(REASON_PRIVILEGE_WITHDRAWN))
			reason |= 1;
		
		if (reasonVector.contains(REASON_AA_COMPROMISE))
			reason |= 0x8000;
	}

	/**
	 * 获得对象的ASN.1编码
	 * 
	 * @return DistributionPoint
	 */
	DistributionPoint encode() {

		DistributionPointName distPoiontName = null;
		// 添加CRL分发点DistributionPointName
		if (this.dpName != null && !this.dpName.equals("")) {
			GeneralNames genNames = null;
			// Any nameType other than 4 or 6 leaves genNames null, and that null is still wrapped
			// as a fullName below.
			if (this.nameType == DisPoint.URI_TYPE_NAME) {
				// The URI becomes bytes in the platform default charset before it is turned into
				// an IA5String.
				byte[] bDPName = this.dpName.getBytes();
				DERIA5String ia5DPName = new DERIA5String(bDPName);
				// nameType (6) is passed as the GeneralName tag, marking the IA5String as a
				// uniformResourceIdentifier.
				GeneralName generalName = new GeneralName(ia5DPName, nameType);
				genNames = new GeneralNames(new DERSequence(generalName));
			} else if (this.nameType == DisPoint.DN_TYPE_NAME) {
				// X509Name parses the DN string, and the result is wrapped as a directoryName
				// GeneralName.
				X509Name x509DPName = new X509Name(dpName);
				GeneralName genName = new GeneralName(x509DPName);
				genNames = new GeneralNames(new DERSequence(genName));
			}
			// 0：fullName
			distPoiontName = new DistributionPointName(0, genNames);
		}

		ReasonFlags reasonFlags = null;
		// 添加CRL分发点的ReasonFlags
		generateReason();
		// A zero mask, meaning no recognised reason strings, leaves the reasons field out.
		if (reason != 0) {
			reasonFlags = new ReasonFlags(reason);
		}

		GeneralNames crlIssuerName = null;
		// 添加CRL分发点的cRLIssuer扩展
		if (cRLIssuer != null && !cRLIssuer.equals("")) {
			X509Name issuerName = new X509Name(cRLIssuer);
			GeneralName genName = new GeneralName(issuerName);
			crlIssuerName = new GeneralNames(new DERSequence(genName));
		}
		// Any of the three parts may be null here, which means that optional field is absent.
		DistributionPoint dp = new DistributionPoint(distPoiontName,
				reasonFlags, crlIssuerName);
		return dp;
	}
}
