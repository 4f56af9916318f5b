/*
 * Describes one CRL distribution point: a name given as a URI or a distinguished name, a set of
 * revocation reason strings, and an optional CRL issuer DN. Setters only store these values; the
 * package-level encode converts them into a DistributionPoint, which CRLDistPointExt collects into
 * the full extension. generateReason turns the reason strings into a bit mask just before
 * encoding.
 */
package cn.com.talvevo.ida.util.pki.extension;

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
 * CRLDistributionPoint DistributionPoint对象。
 * 
 */
public class DistributionPointExt {
	/**
	 * Reason未指定
	 */
	public static final String REASON_UNUSED = "unUsed";

	/**
	 * 密钥意外破损
	 */
	public static final String REASON_KEY_COMPROMISE = "keyCompromise";

	/**
	 * CA可能已经被破坏
	 */
	public static final String REASON_CA_COMPROMISE = "caCompromise";

	/**
	 * 主体名/属性已改变或修改
	 */
	public static final String REASON_AFFILIATION_CHANGED = "affiliationChanged";

	/**
	 * 证书被取代
	 */
	public static final String REASON_SUPERSEDED = "superSeded";

	/**
	 * 拥有者停止使用证书
	 */
	public static final String REASON_CESSATION_OF_OPERATION = "cessationOfOperation";

	/**
	 * 证书临时吊销
	 */
	public static final String REASON_CERTIFICATE_HOLD = "certificateHold";

	/**
	 * 拥有者权限被撤销
	 */
	public static final String REASON_PRIVILEGE_WITHDRAWN = "privilegeWithDrawn";

	/**
	 * 属性认证机构（AA）可能已经被破坏
	 */
	public static final String REASON_AA_COMPROMISE = "aaCompromise";

	/**
	 * Matches GeneralName tag 6, uniformResourceIdentifier; DN_TYPE_NAME matches tag 4,
	 * directoryName. encode recognises only these two name types.
	 */
	public static final int URI_TYPE_NAME = 6;

	public static final int DN_TYPE_NAME = 4;

	private String dpName = null;

	private int nameType = -1;

	private Vector reasonVector = null;

	private String cRLIssuer = null;

	/**
	 * Bit mask built from reasonVector; nothing clears it, so bits set during an earlier encode
	 * remain.
	 */
	private int reason = 0;

	public DistributionPointExt() {
		this.reason = 0;
		this.reasonVector = new Vector();
	}

	/**
	 * 设置CRL指定的分发点
	 * 
	 * @param nameType
	 * @param name
	 */
	public void setDistributionPointName(int nameType, String name) {
		this.nameType = nameType;
		this.dpName = name;
	}

	/**
	 * 取得CRL指定的分发点
	 * 
	 */
	public String getDistributionPointName() {
		return this.dpName;
	}

	/**
	 * 设置对应的Reason
	 */
	public void addReasonFlags(String reasonFlag) {
		this.reasonVector.add(reasonFlag);
	}

	/**
	 * 设置对应的Reason
	 */
	public void setReasonFlags(Vector reasonFlags) {
		// Appends to the existing reasons rather than replacing them; each element must be a
		// String or the cast throws.
		for (int i = 0; i < reasonFlags.size(); i++) {
			reasonVector.add((String) reasonFlags.get(i));
		}
	}

	/**
	 * 取得对应的Reason
	 */
	public Vector getReasonFlags() {
		return this.reasonVector;
	}

	/**
	 * 设置CRL颁发者的DN(GeneralName)，可以没有
	 */
	public void setCRLIssuer(String ret) {
		this.cRLIssuer = ret;
	}

	/**
	 * 取得CRL颁发者的DN(GeneralName)，可以没有
	 */
	public String getCRLIssuer() {
		return this.cRLIssuer;
	}

	/**
	 * 生成Reason值
	 */
	private void generateReason() {
		// Reasons are matched with equals against the constants, so the text must match exactly.
		// Example: keyCompromise and certificateHold give 0x40 | 0x02 = 0x42, and aaCompromise
		// adds 0x8000 above the low byte.
		if (this.reasonVector.contains(REASON_UNUSED)) {
			this.reason |= 0x80;
		}
		if (this.reasonVector.contains(REASON_KEY_COMPROMISE)) {
			this.reason |= 0x40;
		}
		if (this.reasonVector.contains(REASON_CA_COMPROMISE)) {
			this.reason |= 0x20;
		}
		if (this.reasonVector.contains(REASON_AFFILIATION_CHANGED)) {
			this.reason |= 0x10;
		}
		if (this.reasonVector.contains(REASON_SUPERSEDED)) {
			this.reason |= 0x08;
		}
		if (this.reasonVector.contains(REASON_CESSATION_OF_OPERATION)) {
			this.reason |= 0x04;
		}
		if (this.reasonVector.contains(REASON_CERTIFICATE_HOLD)) {
			this.reason |= 0x02;
		}
		if (this.reasonVector.contains(REASON_PRIVILEGE_WITHDRAWN)) {
			this.reason |= 0x01;
		}
		if (this.reasonVector.contains(REASON_AA_COMPROMISE)) {
			this.reason |= 0x8000;
		}
	}

	/**
	 * 生成DistributionPoint
	 * 
	 * @return DistributionPoint
	 */
	DistributionPoint encode() {
		DistributionPointName dpName = null;
		// A null or empty name leaves dpName null, so the point has no distributionPoint field.
		if (this.dpName != null && !this.dpName.equals("")) {
			/* 创建GeneralName */
			GeneralNames generalNames = null;

			// The URI is stored as IA5String bytes from getBytes() in the platform default
			// charset; any nameType other than 6 or 4, including the default -1, leaves
			// generalNames null while still tagging it as fullName.
			if (nameType == URI_TYPE_NAME) {
				/* 创建DERIA5String */
				DERIA5String name = new DERIA5String(this.dpName.getBytes());
				/* 6: uniformResourceIdentifier */
				GeneralName generalName = new GeneralName(name, 6);
				generalNames = new GeneralNames(new DERSequence(generalName));
			} else if (nameType == DN_TYPE_NAME) {
				X509Name x509Name = new X509Name(this.dpName);
				GeneralName generalName = new GeneralName(x509Name);
				generalNames = new GeneralNames(new DERSequence(generalName));
			}

			/* 0: fullName */
			dpName = new DistributionPointName(0, generalNames);
		}

		ReasonFlags reasonFlags = null;
		generateReason();
		// With no reason strings, or only unrecognised ones, the mask stays 0 and the reasons
		// field is left out.
		if (this.reason != 0) {
			reasonFlags = new ReasonFlags(this.reason);
		}

		/* 创建GeneralName */
		GeneralNames crlIssuer = null;
		// The issuer string is parsed as an X509Name and wrapped as a single directoryName; a null
		// or empty issuer omits it.
		if (this.cRLIssuer != null && !this.cRLIssuer.equals("")) {
			X509Name x509Name = new X509Name(this.cRLIssuer);
			GeneralName generalName = new GeneralName(x509Name);
			crlIssuer = new GeneralNames(new DERSequence(generalName));
		}
		DistributionPoint result = new DistributionPoint(dpName, reasonFlags,
				crlIssuer);
		return result;

	}

}
