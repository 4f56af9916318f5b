/*
 * Collects certificate policy entries, each an OID with an optional qualifier, and turns them into
 * one Certificate Policies extension. Entries come from the addPolicy overloads or from the value
 * attribute of an XML policy element, written as OID=qualifier pairs separated by semicolons.
 * encodePolicy writes that same form back. processExten copies the stored entries in list order
 * and refuses to run with none.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CertPoliciesExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyInformationExt;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书策略扩展的OID为2.5.29.32，用于描述证书可用于的不同用途。
 * 在证书中，证书策略有一个策略识别码及一个可选的限定符列表。
*  可定义一个证书的策略，然后将里面的OID和CPS分别设置进去.
格式如下：MyOid=MyUrl;MyOid2=MyUrl2;MyOid3=My2Url3
*/
public class CertPolicy extends ExtenPolicy{
	// 策略名称
	public static final String POLICY_CERT = "CertPolicy";
	// 扩展策略信息列表
	private List certPolicyList = null;
	public CertPolicy() {
		super.setName(POLICY_CERT);
		certPolicyList = new ArrayList();
	}
	
	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		// OID和OIDinfo
		PolicyInformationExt certPolicyInfo = null;
		// extension
		CertPoliciesExtImpl certPolicies = null;

		// An empty or null list is an error here rather than an omitted extension. At least one
		// addPolicy call or a non-empty decoded value must come first.
		if (certPolicyList == null || certPolicyList.size() == 0) {
			throw new IllegalArgumentException("no policy information was set.");
		}

		// 新建证书策略扩展
		certPolicies = new CertPoliciesExtImpl();
		for (int i = 0; i < certPolicyList.size(); i++) {
			certPolicyInfo = (PolicyInformationExt) certPolicyList.get(i);
			certPolicies.addPolicy(certPolicyInfo);
		}
		return certPolicies;
	}
	
	/**
	 * 设置policy实例
	 * @param oid
	 * @param cps
	 */
	public void addPolicy(String oid,  String cps) {
		// Blank or whitespace-only OIDs are rejected, while a blank cps just leaves the entry
		// without a qualifier.
		if (oid == null || oid.trim().equals("")) {
			throw new IllegalArgumentException("invalid cert policy oid:" + oid);
		}
		PolicyInformationExt policy = new PolicyInformationExt(oid);
		// cps不为空时添加CPS限定符
			if (cps == null || cps.trim().equals("")) {
			} else {
				policy.addPolicyQualifierinfo(cps);
			}
		certPolicyList.add(policy);

	}
	
	/**
	 * Builds an entry whose qualifier is a user notice. explicitText is required, and the other
	 * arguments are passed to the qualifier as given.
	 */
	public void addPolicy(String oid, int noticeRefFlag, String organization,
			Vector noticeNumberList, String explicitText) {
		if (oid == null || oid.trim().equals("")) {
			throw new IllegalArgumentException("invalid cert policy oid:" + oid);
		}

		if (explicitText == null || explicitText.trim().equals("")) {
			throw new IllegalArgumentException("invalid cert policy explicitText:"
					+ explicitText);
		}

		PolicyInformationExt policy = new PolicyInformationExt(oid);
		policy.addPolicyQualifierinfo(noticeRefFlag, organization, noticeNumberList, explicitText);
		certPolicyList.add(policy);
	}
	
	/**
	 * A null entry is skipped without error.
	 */
	public void addPolicy(PolicyInformationExt certPolicyInfo) {
		if (certPolicyInfo != null) {
			certPolicyList.add(certPolicyInfo);
		}
	}
	
	
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);

		String certPolicyListStr = entry.getAttribute("value");

		if (certPolicyListStr == null || certPolicyListStr.equals("")) {
			return;
		}

		// Decoded entries are appended to whatever the list already holds. For example,
		// 1.2.3=cpsText;1.2.4; splits into two pieces, because String.split drops the trailing
		// empty one. The first piece gets cpsText as qualifier; the second has no = and stays
		// bare.
		String[] certPolicy = certPolicyListStr.split(";");
		int len = certPolicy.length;
		for (int i = 0; i < len; i++) {
			String[] policyValue = certPolicy[i].split("=");
			PolicyInformationExt policy = new PolicyInformationExt(
					policyValue[0]);
			if (policyValue.length > 1) {
				policy.addPolicyQualifierinfo(policyValue[1]);
			}
			certPolicyList.add(policy);
		}
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);

		String certPolicyListStr = "";
		int len = certPolicyList.size();
		// Each entry is written as its ID, then =qualifier when a first qualifier exists, then a
		// semicolon, and only that first qualifier is kept. With no entries, no value attribute is
		// set; decodePolicy reads that as empty and skips it.
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				PolicyInformationExt policy = (PolicyInformationExt) certPolicyList
						.get(i);
				certPolicyListStr += policy.getID();
				int count = policy.getPolicyQualifierInfoCout();
				if (count > 0) {
					if (policy.getPolicyQualifierInfo(0) != null) {
						certPolicyListStr += "=";
						certPolicyListStr += policy.getPolicyQualifierInfo(0)
								.getQualifier().toString();
					}
				}

				certPolicyListStr += ";";
			}
			entry.setAttribute("value", certPolicyListStr);
		} else {
			return;
		}
	}
	
	public List getCertPolicyList() {
		return certPolicyList;
	}

	public void setCertPolicyList(List certPolicyList) {
		this.certPolicyList = certPolicyList;
	}
	
}
