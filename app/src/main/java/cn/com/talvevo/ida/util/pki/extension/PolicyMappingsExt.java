/*
 * Holds policy mappings for a certificate extension in one of two modes. In the building mode,
 * issuer-to-subject policy pairs are added to a table and encoded to DER. In the parsing mode, an
 * already parsed ASN.1 sequence is wrapped and its pairs are read back by index. The count method
 * serves both modes; the index getters read only the parsed sequence, and encode reads only the
 * table.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyMappings;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Hashtable;

/**
 * 功能：实现策略映射扩展域相关功能
 */
public class PolicyMappingsExt extends AbstractStandardExtension {

    /** 
     * 映射对象 
     */
    private Hashtable mappings = null;

    /**
     * Set only by the parsing constructor; when it is non-null, getPolicyMappingCount counts it
     * instead of the table.
     */
    private ASN1Sequence sep = null;

    /**
     * 构造方法 实例化映射对象
     */
    public PolicyMappingsExt() {
        OID = X509Extensions.PolicyMappings.getId();
        critical = false;
        mappings = new Hashtable();
    }

    /**
     * 功能：构造方法，将ASN.1格式的策略映射序列转换为PolicyMappingsExt对象
     * @param sep ASN.1序列
     */
    public PolicyMappingsExt(ASN1Sequence sep) {
        // Only the sequence is stored: OID and criticality keep their inherited values and the
        // table stays null, so addPolicyMapping and encode are for objects built with the
        // no-argument constructor.
        this.sep = sep;
    }

    /**
     * 功能：获取映射域策略对象数量
     * @return 返回获取的数量
     */
    public int getPolicyMappingCount() {
        if (sep != null) {
            return sep.size();
        } else {
            return mappings.size();
        }
    }

    /**
     * 功能：获取指定的映射域策略发布者域对象
     * @param i 索引
     * @return 返回策略发布者域对象内容
     */
    public String getIssuerDomainPolicy(int i) {
        // Each element of the sequence is itself a two-item sequence: item 0 is the issuer policy
        // OID and item 1 the subject policy OID. i runs from 0 to getPolicyMappingCount() - 1.
        return ((DERObjectIdentifier) ((ASN1Sequence) sep.getObjectAt(i))
                .getObjectAt(0)).getId();
    }

    /**
     * 功能：获取指定的策略使用者域的对象
     * @param i 索引
     * @return 返回策略使用者域对象内容
     */
    public String getSubjectDomainPolicy(int i) {
        return ((DERObjectIdentifier) ((ASN1Sequence) sep.getObjectAt(i))
                .getObjectAt(1)).getId();
    }

    /**
     * 获得用来标识类型的Oid,用来创建扩展域
     * @return Oid
     */
    public String getOID() {
        return OID;
    }

    /**
     * 设置是否为关键项标识,用来创建扩展域<BR>
     * @param critical false代表非关键项<BR>true代表关键项
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * 获得是否为关键项标识
     */
    public boolean getCritical() {
        return critical;
    }

    /**
     * 功能：向当前的扩展域中添加了新的 Mapping (发布者域/使用者域) 键值对
     * @param issuerDomainPolicy 发布者策略域
     * @param subjectDomainPolicy 使用者策略域
     */
    public void addPolicyMapping(String issuerDomainPolicy,
            String subjectDomainPolicy) {
        // The table is keyed by issuer policy, so a second mapping for the same issuer replaces
        // the first; Hashtable also rejects a null key or value with NullPointerException.
        mappings.put(issuerDomainPolicy, subjectDomainPolicy);
    }

    /**
     * 将关于策略映射信息的列表编码成 ASN.1 格式。
     */
    public byte[] encode() throws PKIException {

        // Only pairs added through addPolicyMapping are encoded; the DER form of the mappings is
        // returned as plain bytes taken from the octet string.
        PolicyMappings extension = new PolicyMappings(mappings);
        return new DEROctetString(extension.getDERObject()).getOctets();
    }
}
