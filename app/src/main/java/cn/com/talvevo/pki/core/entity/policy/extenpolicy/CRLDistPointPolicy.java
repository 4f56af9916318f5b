package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CRLDistPointExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.DisPoint;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * CRL Distribution Points (OID:2.5.29.31)
 * CRL  DistributionPoints ::= SEQUENCE {
 * DistributionPoint ::= SEQUENCE {
 * 	distributionPoint       [0]     DistributionPointName OPTIONAL,
 * 	reasons                 [1]     ReasonFlags OPTIONAL,
 * 	cRLIssuer               [2]     GeneralNames OPTIONAL  }
 * DistributionPointName ::= CHOICE {
 * 	fullName                [0]     GeneralNames,
 * 	nameRelativeToCRLIssuer [1]     RelativeDistinguishedName  }
 * ReasonFlags ::= BIT STRING {
 * 	unused (0),
 * 	keyCompromise (1),
 * 	cACompromise (2),
 * 	affiliationChanged (3),
 * 	superseded (4),
 * 	cessationOfOperation (5),
 * 	certificateHold (6),
 * 	privilegeWithdrawn (7),
 * 	aACompromise (8) 
 * GeneralName ::= CHOICE {
 * 	otherName                       [0]     OtherName,
 * 	rfc822Name                      [1]     IA5String,
 * 	dNSName                         [2]     IA5String,
 * 	x400Address                     [3]     ORAddress,
 * 	directoryName                   [4]     Name,
 * 	ediPartyName                    [5]     EDIPartyName,
 * 	uniformResourceIdentifier       [6]     IA5String,
 * 	iPAddress                       [7]     OCTET STRING,
 * 	registeredID                    [8]     OBJECT IDENTIFIER }
 */
public class CRLDistPointPolicy extends ExtenPolicy {
	// 策略名称
	public static final String POLICY_CRL_DISTTRI_POINT = "CRLDistPointPolicy";
	//CRL分发点扩展列表
	private List disPointList = null;
	public CRLDistPointPolicy() {
		super.setName(POLICY_CRL_DISTTRI_POINT);
		disPointList = new ArrayList();
	}
	/**
	 * 设置CRL分发点扩展，简单的设置
	 * @param nameType 注意只能是四,六两个值，不能再有其他的值
	 * 4即：directoryName  ；  6即：uniformResourceIdentifier
	 * @param name
	 */
	public void addDisPoint(int nameType, String name) {
		// CRL分发点信息类型
		if (6 != nameType
				&& 4 != nameType) {
			throw new IllegalArgumentException("invalid CRL distribution point name type:" + nameType);
		}
		// CRL分发点信息地址
		DisPoint disPoint = new DisPoint();
		disPoint.setDistributionPointName(nameType, name);
		// CRL分发点扩展列表
		disPointList.add(disPoint);
	}
	
	/**
	 * 设置CRL分发点扩展，完整的设置
	 * @param nameType  4即：directoryName  ；  6即：uniformResourceIdentifier
	 * @param name
	 * @param isNeedReasons    是否需要理由
	 * @param crlIssuer    发行者
	 */
	public void addDisPoint(int nameType, String name, boolean isNeedReasons, String crlIssuer) {
		// CRL分发点信息类型
		if (6 != nameType
				&& 4 != nameType) {
			throw new IllegalArgumentException("invalid CRL distribution point name type:" + nameType);
		}
		// CRL分发点信息地址
		DisPoint disPoint = new DisPoint();
		disPoint.setDistributionPointName(nameType, name);
		// CRL分发点信息理由
		if (isNeedReasons) {
			// These six reason strings are fixed; affiliationChanged, privilegeWithdrawn and
			// aACompromise are never set by this method.
			disPoint.addReasonFlags("unUsed");
			disPoint.addReasonFlags("keyCompromise");
			disPoint.addReasonFlags("caCompromise");
			disPoint.addReasonFlags("superSeded");
			disPoint.addReasonFlags("cessationOfOperation");
			disPoint.addReasonFlags("certificateHold");
		}
		// CRL分发点信息颁发者
		disPoint.setCRLIssuer(crlIssuer);
		// CRL分发点扩展列表
		disPointList.add(disPoint);
	}
	
	
	
	
	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		CRLDistPointExtImpl crlDistPointExt = null;

		// Unlike the other list policies, an empty list yields a null extension instead of an
		// exception, so callers must handle null.
		if (disPointList == null || disPointList.size() == 0) {
			return crlDistPointExt;
		}
		// Sizing the array to the list lets toArray fill it in place, and the cast to DisPoint[]
		// fails if a non-DisPoint was placed in the list through setDisPointList.
		DisPoint[] disPointExtensions = new DisPoint[disPointList.size()];
		disPointExtensions = (DisPoint[]) disPointList.toArray(disPointExtensions);
		// 新建CRL分发点扩展
		crlDistPointExt = new CRLDistPointExtImpl();
		crlDistPointExt.setDistributionPointExts(disPointExtensions);

		return crlDistPointExt;

	}
		public List getDisPointList() {
			return disPointList;
		}
		public void setDisPointList(List disPointList) {
			this.disPointList = disPointList;
		}
		
}
