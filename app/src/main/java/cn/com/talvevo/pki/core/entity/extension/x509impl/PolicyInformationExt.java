/*
 * Models one certificate policy entry: a policy OID plus an ordered list of qualifier entries.
 * Qualifiers come from a parsed sequence or from the add methods. The add methods build either a
 * qualifier from a single string or a user notice with an optional notice reference and explicit
 * text. getSeqPolicyInformation puts the OID and the qualifier sequence back together in the order
 * the ASN1Sequence constructor reads them.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1SequenceExt;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.NoticeReference;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyQualifierId;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyQualifierInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.UserNotice;

import java.io.Serializable;
import java.util.Vector;

public class PolicyInformationExt implements Serializable
{

		  private static final long serialVersionUID = -5713366923953963327L;

		  /**
		   * Qualifier entries in insertion order. getPolicyQualifierInfo casts each element back
		   * to PolicyQualifierInfo, and every add method stores only that type.
		   */
		  private ASN1SequenceExt info = null;
		  
		  private String id = null;
		 
		
		  private PolicyInformationExt()
		  {
		        info = new ASN1SequenceExt();
		  }

    
     
		  public PolicyInformationExt(String id)
		  {
		       this.id = id;
		       info = new ASN1SequenceExt();
		  }

	
		  /**
		   * Element 0 must be the policy OID and element 1, if present, a qualifier sequence; a
		   * sequence with only the OID yields no qualifiers.
		   */
		  public PolicyInformationExt(ASN1Sequence derPolicyInfo)
		  {
		       info = new ASN1SequenceExt();
		       ASN1Sequence seqPolicyInfo = derPolicyInfo;
		       id = ((DERObjectIdentifier)seqPolicyInfo.getObjectAt(0)).getId();
		   
		       ASN1Sequence tempSequence = seqPolicyInfo.size() > 1 ? (ASN1Sequence)seqPolicyInfo.getObjectAt(1) : null;
		   
		       ASN1Sequence seqPolicyQualInfo = null;
		       PolicyQualifierInfo policyQualInfo = null;
		      
		       // The null check in the loop condition lets an OID-only sequence finish with no
		       // qualifiers.
		       for(int i = 0 ; tempSequence != null && i < tempSequence.size(); i++)
		       {
		    	   seqPolicyQualInfo = (ASN1Sequence)tempSequence.getObjectAt(i);
		    	   policyQualInfo = new PolicyQualifierInfo(seqPolicyQualInfo);
		    	   info.addObject(policyQualInfo);
		       }
		    
		  }

		
		  public String getID()
		  {      
		       return id;
		  }

	      
	      
		 
		  /**
		   * Counts only qualifier entries; the OID is not included.
		   */
		  public int getPolicyQualifierInfoCout()
		  {
		       return info.size();
		  }
	      
		  public PolicyQualifierInfo getPolicyQualifierInfo(int index)
		  {
		       return (PolicyQualifierInfo)info.getObjectAt(index);
		  }


	    
		  public void addPolicyQualifierinfo(String value)
		  {
		      info.addObject(new PolicyQualifierInfo(value));
		  }
		
   
		  /**
		   * Delegates to the three-argument form with no explicit text.
		   */
		  public void addPolicyQualifierinfo(String organization, Vector noticeNumbers)
		  { 
		      addPolicyQualifierinfo(organization, noticeNumbers, null);
		  }
	  

		  public void addPolicyQualifierinfo(String organization, Vector noticeNumbers, String explicitText)
		  { 
		     ASN1SequenceExt tempPolicyQualifierinfo = new ASN1SequenceExt();
		     // Each user notice qualifier is a sequence of the user notice qualifier id followed
		     // by the UserNotice.
		     tempPolicyQualifierinfo.addObject(PolicyQualifierId.id_qt_unotice);
		    
		     NoticeReference noticeReference = null;
		     // The notice reference is built only when both organization and notice numbers are
		     // given. Otherwise the notice carries only the explicit text, which may itself be
		     // null.
		     if(organization != null && noticeNumbers != null) 
		     {
		          noticeReference = new NoticeReference(organization, noticeNumbers);
		     }
		 
		     tempPolicyQualifierinfo.addObject(new UserNotice(noticeReference, explicitText));        
		     info.addObject(new PolicyQualifierInfo(tempPolicyQualifierinfo));
		  }

    
		  /**
		   * Same as the three-argument form, except that type is also passed to UserNotice along
		   * with the reference and text.
		   */
		  public void addPolicyQualifierinfo(int type, String organization, Vector noticeNumbers, String explicitText)
		  {
		      ASN1SequenceExt tempPolicyQualifierinfo = new ASN1SequenceExt();
		      tempPolicyQualifierinfo.addObject(PolicyQualifierId.id_qt_unotice);
		
		      NoticeReference noticeReference = null;
		      if(organization != null && noticeNumbers != null)
		      {
		    	   noticeReference = new NoticeReference(organization, noticeNumbers);
		      }
		
		      tempPolicyQualifierinfo.addObject(new UserNotice(type, noticeReference, explicitText));
		      info.addObject(new PolicyQualifierInfo(tempPolicyQualifierinfo));

		  }

	     
		  /**
		   * Builds a new outer sequence on each call, with the OID first and the qualifier
		   * sequence second. The qualifier sequence is added even when it is empty. id must be
		   * set, because it is turned into an object identifier here.
		   */
		  public ASN1SequenceExt getSeqPolicyInformation()
		  {
		      ASN1SequenceExt tempSeq = new ASN1SequenceExt();
		      tempSeq.addObject(new DERObjectIdentifier(id));
		      tempSeq.addObject(info);
		      
		      return tempSeq;
		  }

}
