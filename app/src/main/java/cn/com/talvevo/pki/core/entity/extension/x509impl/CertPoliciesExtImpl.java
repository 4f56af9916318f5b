/*
 * Collects certificate policy entries as PolicyInformationExt objects and encodes them as the DER
 * value of the certificatePolicies extension, in the order they were added. Entries arrive through
 * addPolicy, through the String constructor, or by wrapping each element of an already parsed
 * ASN.1 sequence. GetPolicyCount and getPolicy expose the entries by index.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificatePolicies;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

import java.util.Vector;

/**
 * 证书策略扩展类
 */
public class CertPoliciesExtImpl extends AbstractExten {

	public final static int CONTENT_TYPE_IA5STRING = 0;
	public final static int CONTENT_TYPE_BMPSTRING = 1;
	public final static int CONTENT_TYPE_UTF8STRING = 2;
	public final static int CONTENT_TYPE_VISIBLESTRING = 3;

	/**
	 * Raw Vector of PolicyInformationExt. Insertion order is the order derEncode writes, and
	 * getPolicy casts each element on read.
	 */
	Vector seq_PolicyInformation = new Vector();

	/**
	 * 构造函数，自动设置OID
	 */
	public CertPoliciesExtImpl() {
		super.setOID(X509Extensions.CertificatePolicies.getId());
	}

	/**
	 * 构造函数，设置PolicyIdentifier
	 * 
	 * @param value
	 *            证书策略
	 */
	public CertPoliciesExtImpl(String value) {
		this();
		addPolicy(value);
	}
	
	/**
	 * Each element of the sequence must itself be an ASN1Sequence, one per policy; any other
	 * element type fails the cast with ClassCastException.
	 */
	public CertPoliciesExtImpl(ASN1Sequence asn1Sequence) {
		for (int i = 0; i < asn1Sequence.size(); i++) {
			seq_PolicyInformation.add(new PolicyInformationExt((ASN1Sequence)asn1Sequence.getObjectAt(i)));
		}
	}
	public int GetPolicyCount() {
		return seq_PolicyInformation.size();
	}
	
	public PolicyInformationExt getPolicy(int index) {
		// The index must be in 0..GetPolicyCount()-1; otherwise Vector.get throws
		// ArrayIndexOutOfBoundsException.
		return (PolicyInformationExt)seq_PolicyInformation.get(index);
	}

	/**
	 * 增加一个新的PolicyInformation
	 * 
	 * @param policyIdentifier
	 *            对象标识符
	 */
	public void addPolicy(String policyIdentifier) {
		seq_PolicyInformation.add(new PolicyInformationExt(policyIdentifier));
	}
	
	/**
	 * 增加一个新的PolicyInformation
	 * @param policy 策略
	 */
	public void addPolicy(PolicyInformationExt policy) {
		seq_PolicyInformation.add(policy);
	}

	/**
	 * 获取证书策略的DER编码
	 * 
	 * @return byte[] 证书策略的DER编码
	 */
	public byte[] derEncode() {
		if (seq_PolicyInformation == null)
			throw new DerCodeException("The Policyinformation is null!");

		// Each entry contributes its own policy sequence, in vector order; with no entries the
		// loop adds nothing to tempASN1Seq.
		ASN1SequenceExt tempASN1Seq = new ASN1SequenceExt();
		for (int i = 0; i < seq_PolicyInformation.size(); i++)
			tempASN1Seq.addObject(((PolicyInformationExt) seq_PolicyInformation
					.get(i)).getSeqPolicyInformation());

		DEROctetString octStr = new DEROctetString(new CertificatePolicies(
			tempASN1Seq).getDERObject());
		return octStr.getOctets();
	}

}
