/*
 * Builds a fresh policy object from a policy name and type, and can fill it from an XML policy
 * element. The element overload reads the `name` and `type` attributes and passes them on. The
 * three-argument overload creates the instance through the two-argument one and then calls its
 * decodePolicy. The two-argument overload does the selection: the type "selfExtenPolicy" always
 * yields a SelfDefPolicy, and any other non-empty type picks a class by exact, case-sensitive
 * match on the name. A name that matches nothing is rejected with IllegalArgumentException.
 */
package cn.com.talvevo.pki.core.entity.policy;

import cn.com.talvevo.pki.core.entity.policy.basepolicy.CASignAlgPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlDistValuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthInfoAccessPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthorityKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.BaseConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CRLDistPointPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CertPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CertTemplatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.DocumentTypeListExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ExtKeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IssuerAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.KeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.NetscapeCertTypePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PrivateKeyUsagePeriodPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectInfoAccessPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;

import org.w3c.dom.Element;

/**
 * Every field and method here is static, so callers never need an instance. Each string constant
 * is the exact key that newPolicy compares the incoming name against.
 */
public class PolicyFactory {

	private static final String POLICY_CTML_ATTRI="CtmlAttributePolicy";
	private static final String POLICY_VALIDATE="ValidatePolicy";
	private static final String POLICY_KEY="KeyPolicy";
	/**
	 * No class exists for this name. newPolicy builds a KeyPolicy and gives it this name, so
	 * PolicySet, which keys its map by getName, can hold it next to the plain KeyPolicy entry.
	 */
	private static final String POLICY_ENCRYPT_KEY="EncryptKeyPolicy";
	private static final String POLICY_ISSUE="IssuePolicy";
	private static final String POLICY_CRL="CrlPolicy";
	private static final String POLICY_CRL_DIST_VALUE="CrlDistValuePolicy";
	private static final String POLICY_CA_SIGN_ALG="CASignAlgPolicy";
	private static final String POLICY_KEY_SPEC="KeySpecPolicy";
	private static final String POLICY_CERT_UPDATE = "CertUpdatePolicy";
	/**
	 * This constant and the national-standard OID key below are public, so they can be read
	 * outside this class. All the other keys are private.
	 */
	public static final String POLICY_SM2 = "SM2Policy";
	//国标OID
	public static final String POLICY_NATIONALSTANDARDOID = "NationalStandardOIDPolicy";
	
	//===================扩展域Policy==========================
	//authorityKeyIdentifier
	private static final String POLICY_AUTHORITY_KEY_IDENTIFIER="AuthorityKeyIdentifierPolicy";
	//subjectKeyIdentifier
	private static final String POLICY_SUBJECT_KEY_IDENTIFIER="SubjectKeyIdentifier";
	//keyUsage
	private static final String POLICY_KEY_USAGE="KeyUsagePolicy";
	//encKeyUsage
	private static final String POLICY_ENCKEY_USAGE="EncKeyUsagePolicy";
	//extKeyUsage
	private static final String POLICY_EXT_KEY_USAGE="ExtKeyUsagePolicy";
	//baseConstraints
	private static final String POLICY_BASE_CONSTRAINTS="BaseConstraintsPolicy";
	//crlDistributionPoint
	private static final String POLICY_CRL_DISTTRI_POINT="CRLDistPointPolicy";
	//authorityInfoAccess
	private static final String POLICY_AUTH_INFO_ACCESS="AuthInfoAccessPolicy";
	//certPolicies
	private static final String POLICY_CERT="CertPolicy";
	//certTemplate
	private static final String POLICY_CERT_TEMPLATE="CertTemplatePolicy";
	//ic reg num
	private static final String POLICY_IC_REG_NUM="ICRegNumPolicy";
	//identify code
	private static final String POLICY_IDENTIFY_CODE="IdentifyCodePolicy";
	//insurance num
	private static final String POLICY_INSURANCE_NUM="InsuranceNumPolicy";
	//netscape cert type
	private static final String POLICY_NETSCAPE_CERT_TYPE="NetscapeCertTypePolicy";
	//organ code
	private static final String POLICY_ORGAN_CODE="OrganCodePolicy";
	//policy constraints
	private static final String POLICY_POLICY_CONSTRAINTS = "PolicyConstraintsPolicy";
	//policy mapping
	private static final String POLICY_POLICY_MAPPINGS="PolicyMappingsPolicy";
	//taxation num
	private static final String POLICY_TAXATION_NUM="TaxationNumPolicy";
	//subjectAltName
	private static final String POLICY_SUBJECTALTNAME = "SubjectAltNameExtPolicy";
	//issuerAltName
	private static final String POLICY_ISSUERALTNAME = "IssuerAltNameExtPolicy";
	//documentTypeList
	private static final String POLICY_DOCUMENTTYPELISTNAME = "DocumentTypeListExtPolicy";
	//PrivateKeyUsagePeriod
	private static final String POLICY_PRIVATEKEYUSAGEPERIOD = "PrivateKeyUsagePeriodPolicy";
	//SubjectInfoAccess
	private static final String POLICY_SUBJECT_INFO_ACCESS = "SubjectInfoAccessPolicy";
	//=======================================================
	public PolicyFactory() {
	}
	
	/**
	 * Returns a new, not yet decoded instance. The type is checked for being non-empty, but apart
	 * from the "selfExtenPolicy" test it does not affect which class is chosen. For example,
	 * ("CrlPolicy", "basePolicy") and ("CrlPolicy", "stdExtenPolicy") both yield a CrlPolicy.
	 */
	public static IPolicy newPolicy(String policyName,String policyType){
		// The name is required even for self-defined policies, although that branch never looks at
		// it. An absent XML attribute arrives here as "" and fails at this check.
		if(policyName==null || policyName.equals("")){
			throw new IllegalArgumentException("Invalid policy name.");
		}
		if(policyType==null || policyType.equals("")){
			throw new IllegalArgumentException("Invalid policy type.");
		}
		IPolicy policy =null;
		// Self-defined extension policies share one class, so the type decides before any name
		// match. For example, ("anything", "selfExtenPolicy") returns a SelfDefPolicy.
		if(!"selfExtenPolicy".equals(policyType)){
			// Each branch compares against a distinct constant, so at most one branch can match.
			if(POLICY_SM2.equals(policyName)){
				policy = new SM2Policy();
			}else if(POLICY_NATIONALSTANDARDOID.equals(policyName)){
				policy = new NationalStandardOIDPolicy();
			}else if(POLICY_CERT_UPDATE.equals(policyName)){
				policy = new CertUpdatePolicy();	
			}else if(POLICY_CTML_ATTRI.equals(policyName)){
				policy = new CtmlAttributePolicy();
			}else if(POLICY_ISSUE.equals(policyName)){
				policy = new IssuePolicy();
			}else if(POLICY_CRL.equals(policyName)){
				policy = new CrlPolicy();
			}else if(POLICY_CRL_DIST_VALUE.equals(policyName)){
				policy = new CrlDistValuePolicy();
			}else if(POLICY_CA_SIGN_ALG.equals(policyName)){
				policy = new CASignAlgPolicy();
                           	}else if(POLICY_KEY.equals(policyName)) {		
			    	policy = new KeyPolicy();
				// The name is set explicitly because the same KeyPolicy class serves two names.
				// Without this call the two entries could not be told apart by getName.
				policy.setName(POLICY_KEY);
			}else if(POLICY_ENCRYPT_KEY.equals(policyName)){
				policy = new KeyPolicy();		
				// Same class as the branch above, but with the encryption-key name. A set holding
				// both therefore keeps two separate entries.
				policy.setName(POLICY_ENCRYPT_KEY);
			}else if(POLICY_KEY_SPEC.equals(policyName)){
				policy = new KeySpecPolicy();
			}else if(POLICY_VALIDATE.equals(policyName)){
				policy=new ValidatePolicy();
			}else if(POLICY_AUTHORITY_KEY_IDENTIFIER.equals(policyName)){
				policy = new AuthorityKeyIdentifierPolicy();
			}else if(POLICY_SUBJECT_KEY_IDENTIFIER.equals(policyName)){
				policy = new SubjectKeyIdentifierPolicy();
			}else if(POLICY_BASE_CONSTRAINTS.equals(policyName)){
				policy = new BaseConstraintsPolicy();
			}else if(POLICY_CRL_DISTTRI_POINT.equals(policyName)){
				policy = new CRLDistPointPolicy();
			}else if(POLICY_AUTH_INFO_ACCESS.equals(policyName)){
				policy = new AuthInfoAccessPolicy();
			}else if(POLICY_CERT.equals(policyName)){
				policy = new CertPolicy();
			}else if(POLICY_CERT_TEMPLATE.equals(policyName)){
				policy = new CertTemplatePolicy();
			}else if(POLICY_EXT_KEY_USAGE.equals(policyName)){
				policy = new ExtKeyUsagePolicy();
			}else if(POLICY_IC_REG_NUM.equals(policyName)){
				policy = new ICRegNumPolicy();
			}else if(POLICY_IDENTIFY_CODE.equals(policyName)){
				policy = new IdentifyCodePolicy();
			}else if(POLICY_INSURANCE_NUM.equals(policyName)){
				policy = new InsuranceNumPolicy();
			}else if(POLICY_KEY_USAGE.equals(policyName)){
				policy = new KeyUsagePolicy();
			}else if(POLICY_ENCKEY_USAGE.equals(policyName)){
				// KeyUsagePolicy takes the alternative name through its constructor here, not
				// through setName as the KeyPolicy branches do.
				policy = new KeyUsagePolicy(POLICY_ENCKEY_USAGE);
			}else if(POLICY_NETSCAPE_CERT_TYPE.equals(policyName)){
				policy = new NetscapeCertTypePolicy();
			}else if(POLICY_ORGAN_CODE.equals(policyName)){
				policy = new OrganCodePolicy();
			}else if(POLICY_POLICY_CONSTRAINTS.equals(policyName)){
				policy = new PolicyConstraintsPolicy();
			}else if(POLICY_POLICY_MAPPINGS.equals(policyName)){
				policy = new PolicyMappingsPolicy();
			}else if(POLICY_TAXATION_NUM.equals(policyName)){
				policy = new TaxationNumPolicy();
			}else if(POLICY_SUBJECTALTNAME.equals(policyName)){
				policy = new SubjectAltNameExtPolicy();
			}else if(POLICY_ISSUERALTNAME.equals(policyName)){
				policy = new IssuerAltNameExtPolicy();
			}else if(POLICY_DOCUMENTTYPELISTNAME.equals(policyName)){
				policy = new DocumentTypeListExtPolicy();
			}else if(POLICY_PRIVATEKEYUSAGEPERIOD.equals(policyName)){
				policy = new PrivateKeyUsagePeriodPolicy();
			}else if(POLICY_SUBJECT_INFO_ACCESS.equals(policyName)){
				policy = new SubjectInfoAccessPolicy();
			}else{
				// Reached only for a non-self type whose name equals none of the keys above. For
				// example, "keypolicy" fails because the match is case-sensitive.
				throw new IllegalArgumentException("Unsupported policy name："+"\""+policyName+"\".");
			}
		}else{
			// policyName is not passed to this instance here. Whatever name it ends up with has to
			// come from a later decodePolicy call or setName.
			policy = new SelfDefPolicy();
		}
		
		return policy;
	}
	
	/**
	 * The caller gets the policy already populated from the element. Both argument errors from the
	 * two-argument overload and any exception from decodePolicy reach the caller unchanged.
	 */
	public static IPolicy newPolicy(String policyName,String policyType,Element policyEntry){
		IPolicy policy = newPolicy(policyName,policyType);
		// Decoding runs only after construction succeeds, so an unsupported name fails before the
		// element is read.
		policy.decodePolicy(policyEntry);
		return policy;
	}
	
	/**
	 * The element must carry `name` and `type` attributes. This is the entry point
	 * PolicySet.decodePolicy uses for each child element.
	 */
	public static IPolicy newPolicy(Element policyEntry){
		// DOM getAttribute returns "" for a missing attribute, so an element without `name` or
		// `type` is rejected by the empty checks in the two-argument overload.
		String policyName = policyEntry.getAttribute("name");
		String policyType = policyEntry.getAttribute("type");
		return newPolicy(policyName,policyType,policyEntry);
	}
}
