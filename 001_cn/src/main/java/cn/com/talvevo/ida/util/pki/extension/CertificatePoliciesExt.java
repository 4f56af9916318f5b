/*
 * Encodes the X.509 certificate policies extension from a growing list of policy entries. Each
 * addPolicy call, including the one made by the single-argument constructor, wraps a string in
 * PolicyInformationExt and appends it. encode then gathers each entry's policy-information
 * sequence, in insertion order, into a CertificatePolicies structure and returns its DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificatePolicies;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

/**
 * 证书策略 对应OID 2.5.29.32
 * 
 */
public class CertificatePoliciesExt extends AbstractStandardExtension {
    /**
     * This is a package-visible list of PolicyInformationExt objects kept in insertion order.
     * Duplicate policies are not filtered out, so adding the same string twice encodes it twice.
     */
    Vector seq_Policyinformation = new Vector();

    /**
     * 构造器,创建CertificatePoliciesExt实例
     */
    public CertificatePoliciesExt() {
        this.OID = X509Extensions.CertificatePolicies.getId();
        this.critical = false;
    }

    /**
     * 构造器,创建CertificatePoliciesExt实例
     */
    public CertificatePoliciesExt(String value) {
        this.OID = X509Extensions.CertificatePolicies.getId();
        this.critical = false;
        addPolicy(value);
    }

    /**
     * 获取策略信息
     */
    public PolicyInformationExt getPolicyInformationExt(int index) {
        // The index is zero-based and follows the order of addPolicy calls. An index outside 0 to
        // size-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
        return (PolicyInformationExt) seq_Policyinformation.get(index);
    }

    /**
     * 设置证书策略
     */
    public void addPolicy(String value) {
        seq_Policyinformation.add(new PolicyInformationExt(value));
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getOID()
     */
    public String getOID() {
        return this.OID;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#setCritical(boolean)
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
        // If no policies were added, the loop does nothing and an empty sequence is encoded.
        ASN1SequenceExt tempASN1Seq = new ASN1SequenceExt();
        for (int i = 0; i < seq_Policyinformation.size(); i++) {
            tempASN1Seq.addObject(((PolicyInformationExt) seq_Policyinformation.get(i))
                    .getSeqPolicyInformation());
        }

        CertificatePolicies certiPolicies = new CertificatePolicies(tempASN1Seq);
        DEROctetString octetValue = new DEROctetString(certiPolicies.getDERObject());

        return octetValue.getOctets();
    }
}
