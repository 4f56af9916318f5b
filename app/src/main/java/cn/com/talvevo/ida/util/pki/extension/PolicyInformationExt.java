/*
 * Holds one certificate policy, its OID and a list of policy qualifiers, for building or reading a
 * certificate policies entry. Qualifiers are either parsed from a sequence or added as a CPS URI
 * or a user notice. Every qualifier is stored as a PolicyQualifierInfo in seqPolicyQualifierInfo.
 * getSeqPolicyInformation builds a new sequence of the OID and that list on each call.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.NoticeReference;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyQualifierId;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyQualifierInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.UserNotice;

import java.util.Vector;

public class PolicyInformationExt {

	/**
	 * Only PolicyQualifierInfo objects are ever added, which is what lets GetPolicyQualifierInfo
	 * cast its elements.
	 */
	private ASN1SequenceExt seqPolicyQualifierInfo = new ASN1SequenceExt();

	private String id = null;

	private PolicyInformationExt() {
	}

	public PolicyInformationExt(String id) {
		this.id = id;
	}

	/**
	 * Expects the OID at index 0 and an optional qualifier sequence at index 1.
	 */
	public PolicyInformationExt(ASN1Sequence certificatePolicies) {

		PolicyQualifierInfo policyQualifierInfo = null;
		id = ((DERObjectIdentifier) certificatePolicies.getObjectAt(0))
				.getId();
		ASN1Sequence seqPPolicyQualifierInfo = certificatePolicies.size() > 1 ? (ASN1Sequence) certificatePolicies
				.getObjectAt(1) : null;

		// Each qualifier element must itself be a sequence, or the cast throws ClassCastException.
		for (int i = 0; seqPPolicyQualifierInfo != null && i < seqPPolicyQualifierInfo.size(); i++) {
			policyQualifierInfo = new PolicyQualifierInfo(
					(ASN1Sequence) seqPPolicyQualifierInfo.getObjectAt(i));
			seqPolicyQualifierInfo.addObject(policyQualifierInfo);
		}
	}

	public String GetID() {
		return id;
	}

	public int GetPolicyQualifierInfoCout() {
		return seqPolicyQualifierInfo.size();
	}

	public PolicyQualifierInfo GetPolicyQualifierInfo(int i) {
		return (PolicyQualifierInfo) seqPolicyQualifierInfo.getObjectAt(i);
	}

	public void addPolicyQualifierinfo(String cPS_URI) {
		seqPolicyQualifierInfo.addObject(new PolicyQualifierInfo(cPS_URI));
	}

	public void addPolicyQualifierinfo(String organization,
			Vector noticeNumbers) {
		addPolicyQualifierinfo(organization, noticeNumbers, null);
	}

	/**
	 * A user notice qualifier is built as the user notice qualifier id followed by the UserNotice.
	 * explicitText may be null, which is what the two-argument form passes.
	 */
	public void addPolicyQualifierinfo(String organization,
			Vector noticeNumbers, String explicitText) {
		ASN1SequenceExt userNoticeOBJ = new ASN1SequenceExt();
		userNoticeOBJ.addObject(PolicyQualifierId.id_qt_unotice);
		userNoticeOBJ.addObject(new UserNotice(new NoticeReference(organization,
				noticeNumbers), explicitText));
		seqPolicyQualifierInfo.addObject(new PolicyQualifierInfo(userNoticeOBJ));
	}

	public void addPolicyQualifierinfo(int noticeNumber, String organization,
			Vector noticeNumbers, String explicitText) {
		ASN1SequenceExt userNoticeOBJ = new ASN1SequenceExt();
		userNoticeOBJ.addObject(PolicyQualifierId.id_qt_unotice);
		userNoticeOBJ.addObject(new UserNotice(noticeNumber, new NoticeReference(
				organization, noticeNumbers), explicitText));
		seqPolicyQualifierInfo.addObject(new PolicyQualifierInfo(userNoticeOBJ));
	}

	/**
	 * The qualifier list is added even when empty, giving an empty sequence after the OID.
	 */
	public ASN1SequenceExt getSeqPolicyInformation() {
		ASN1SequenceExt policyInformation = new ASN1SequenceExt();
		policyInformation.addObject(new DERObjectIdentifier(id));
		policyInformation.addObject(seqPolicyQualifierInfo);

		return policyInformation;
	}
}
