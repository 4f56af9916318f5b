package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Enumeration;
import java.util.Vector;

/**
 * CertificatePolicies证书扩展对象。
 *
 */
public class CertificatePoliciesExt extends AbstractStandardExtension {

	/**
	 * Qualifier直接字符串类型,IA5String类型
	 */
	public static final int CONTENT_TYPE_IA5STRING = 0;

	/**
	 * Qualifier直接字符串类型,BMPString类型
	 */
	public static final int CONTENT_TYPE_BMPSTRING = 1;

	/**
	 * Qualifier直接字符串类型,UTF8String类型
	 */
	public static final int CONTENT_TYPE_UTF8STRING = 2;

	/**
	 * Qualifier直接字符串类型,VisibleString类型
	 */
	public static final int CONTENT_TYPE_VISIBLESTRING = 3;

	/**
	 * Policyinformation的序列，是一个Vector
	 */
	Vector seq_Policyinformation = new Vector();

	/**
	 * CertificatePoliciesExt构造器。
	 */
	public CertificatePoliciesExt() {
		this.OID = X509Extensions.CertificatePolicies.getId();
		this.critical = false;
	}

	/**
	 * CertificatePoliciesExt构造器。
	 * 
	 * @param s
	 *            提供的字符串
	 */
	public CertificatePoliciesExt(String s) {
		// Starts with a single policy whose OID is s.
		this.OID = X509Extensions.CertificatePolicies.getId();
		this.critical = false;
		addPolicy(s);
	}

	/**
	 * CertificatePoliciesExt构造器。
	 * 
	 * @param ps
	 *            提供的序列 ASN1Sequence
	 */
	public CertificatePoliciesExt(ASN1Sequence ps) {
		// Each element must be an ASN1Sequence.
		this.OID = X509Extensions.CertificatePolicies.getId();
		this.critical = false;
		for (int i = 0; i < ps.size(); i++) {
			ASN1Sequence sequence = (ASN1Sequence) ps.getObjectAt(i);
			PolicyInformationExt policyInformationExt = new PolicyInformationExt(
					sequence);
			seq_Policyinformation.add(policyInformationExt);
		}
	}

	/**
	 * 获取Policyinformation序列的个数
	 * 
	 * @return int
	 */
	public int GetPolicyCount() {
		return seq_Policyinformation.size();
	}

	/**
	 * 获取索引的Policyinformation
	 * 
	 * @param index
	 *            int 索引
	 * @return PolicyInformationExt PolicyInformation
	 */
	public PolicyInformationExt getPolicy(int index) {
		// An index out of range throws from Vector.get.
		return (PolicyInformationExt) seq_Policyinformation.get(index);
	}

	/**
	 * 增加一个Policyinformation
	 * 
	 * @param OID
	 *            String
	 */
	public void addPolicy(String OID) {
		// Policies are appended in call order, and duplicate OIDs are not rejected.
		seq_Policyinformation.add(new PolicyInformationExt(OID));
	}

	/**
	 * 返回Extension的OID
	 * 
	 * @return String
	 */
	public String getOID() {
		return this.OID;
	}

	/**
	 * 设置Extension 是否是关键扩展
	 * 
	 * @param critical
	 */
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	/**
	 * 取得Extension 是否是关键扩展。
	 * 
	 * @return boolean
	 */
	public boolean getCritical() {
		return critical;
	}

	/**
	 * CertificatePoliciesExt的二进制编码。
	 * 
	 * @return byte[] 二进制值
	 * @throws PKIException
	 */
	public byte[] encode() throws PKIException {
		ASN1SequenceExt ps = new ASN1SequenceExt();

		// Policies are written in insertion order; with none, an empty sequence is encoded.
		for (int i = 0; i < seq_Policyinformation.size(); i++) {
			ASN1SequenceExt p = ((PolicyInformationExt) seq_Policyinformation
					.get(i)).getSeqPolicyInformation();
			ps.addObject(p);
		}

		// The result is the DER content of CertificatePolicies, with the outer octet-string
		// wrapper stripped. The sequence is encoded as built (asn1.x509.CertificatePolicies keeps
		// only the policy OIDs and would drop the qualifiers); ASN1SequenceExt does not encode
		// itself, so the sequences are copied into DER sequences first.
		DEROctetString derOctet = new DEROctetString(toDER(ps));
		byte[] encodeData = null;
		encodeData = derOctet.getOctets();
		return encodeData;
	}

	private static DERObject toDER(DEREncodable obj) {
		if (obj instanceof ASN1Sequence) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (Enumeration e = ((ASN1Sequence) obj).getObjects(); e.hasMoreElements();) {
				v.add(toDER((DEREncodable) e.nextElement()));
			}
			return new DERSequence(v);
		}
		return obj.getDERObject();
	}
}
