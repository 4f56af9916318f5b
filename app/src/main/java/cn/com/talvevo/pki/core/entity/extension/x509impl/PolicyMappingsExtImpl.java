/*
 * Represents the policy mappings extension as pairs of an issuer-domain and a subject-domain
 * policy OID. A parsed extension keeps its raw sequence, and the count and index getters read that
 * sequence. The no-argument constructor instead starts an empty table, which addPolicyMapping or
 * setMappings fill and derEncode hands to PolicyMappings.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyMappings;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

import java.util.Hashtable;

public class PolicyMappingsExtImpl extends AbstractExten
{

          /**
           * Keys are issuer-domain OIDs and values are subject-domain OIDs. Each issuer policy
           * maps to exactly one subject policy, and a Hashtable does not keep insertion order.
           */
          private java.util.Hashtable mappings = null;
          
          private ASN1Sequence sep = null;
          
          public PolicyMappingsExtImpl()
          {
                    super.setOID(X509Extensions.PolicyMappings.getId());
                    mappings = new Hashtable();
          }
          
          
          public PolicyMappingsExtImpl(ASN1Sequence sep)
          {
                    this.sep = sep;
          }
          
        
          /**
           * Uses the parsed sequence when one exists, and otherwise the size of the table.
           */
          public int getPolicyMappingCount()
          {
                    if(sep != null)
                              return sep.size();
                    return mappings.size();
          }
         
          
          public String getIssuerDomainPolicy(int index)
          {
                    // Each element is a pair sequence: element 0 is the issuer-domain OID and
                    // element 1 the subject-domain OID. These index getters read only the parsed
                    // sequence.
                    ASN1Sequence ps = (ASN1Sequence)sep.getObjectAt(index);
                    return ((DERObjectIdentifier)ps.getObjectAt(0)).getId();
          }
          
 
          public String getSubjectDomainPolicy(int index)
          {
                    ASN1Sequence ps = (ASN1Sequence)sep.getObjectAt(index);
                    return ((DERObjectIdentifier)ps.getObjectAt(1)).getId();
          }
            
 
          public void addPolicyMapping( String issuerDomainPolicy, 
                                        String subjectDomainPolicy)
          {
                    // Putting an issuer policy again replaces its earlier mapping. Hashtable
                    // throws NullPointerException if either argument is null.
                    mappings.put(issuerDomainPolicy, subjectDomainPolicy);
          }
          
    
          public java.util.Hashtable getMappings() 
          {
                    return mappings;
          }

      
          public byte[] derEncode()
          {               
                   
                    PolicyMappings policyMapping = new PolicyMappings(mappings);
                    DEROctetString octetValue = new DEROctetString(policyMapping
                              .getDERObject());
                    
                    return octetValue.getOctets();
          }
          
        /**
         * 设置策略映射
         * @param mappings 
         */ 
          public void setMappings(java.util.Hashtable mappings)
          {
                    // Stores the given table itself, so later changes the caller makes to it show
                    // up in derEncode.
                    this.mappings = mappings;
          }

}
