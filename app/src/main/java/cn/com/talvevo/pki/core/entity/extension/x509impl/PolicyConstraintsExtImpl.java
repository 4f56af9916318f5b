/*
 * Holds the two skip counts of the policy constraints extension, require and inhibit, where -1
 * means absent. The counts come from the constructors, the setters or a parsed sequence. derEncode
 * passes a DERInteger for each non-negative count and null for each negative one to
 * PolicyConstraints.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.PolicyConstraints;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

public class PolicyConstraintsExtImpl extends AbstractExten
{

		  /**
		   * 需要策略的起始证书项
		   */
	      private int require = -1;
	      
	    
	      /**
	       * Count for the inhibit field; -1 marks it absent, the same as for require.
	       */
	      private int inhibit = -1;

	 
	      public PolicyConstraintsExtImpl()
	      {
	           super.setOID(X509Extensions.PolicyConstraints.getId());
	      }


	    
	      /**
	       * Negative values are stored as given and later left out, so passing -1 for either count
	       * omits that field.
	       */
	      public PolicyConstraintsExtImpl(int require, int inhibit)
	      {
	          this();
	          this.require = require;
	          this.inhibit = inhibit;
	      }

	
	      /**
	       * Only tags 0 (require) and 1 (inhibit) are accepted, both implicitly tagged integers;
	       * other tags throw.
	       */
	      public PolicyConstraintsExtImpl(ASN1Sequence derPolicyConstraints)
	      {
	         this();
	         ASN1TaggedObject obj = null;
	
	         // A field missing from the sequence stays -1. A tag that appears twice keeps the
	         // value from the later element.
	         for( int i = 0; i < derPolicyConstraints.size(); i++)
	         {	     
		            obj = (ASN1TaggedObject)derPolicyConstraints.getObjectAt(i);
		            switch(obj.getTagNo())
		            {
		               case 0: 
		            	         
		                        // intValue keeps only the low 32 bits, so a count too large for an
		                        // int does not come back intact.
		                        this.require = DERInteger.getInstance(obj, false).getValue().intValue();
		                        break;
		                      
		               case 1 :
		            	        
		            	        this.inhibit = DERInteger.getInstance(obj, false).getValue().intValue();
		            	        break;
		               default:
		            	        throw new IllegalArgumentException("The argument derPolicyConstraints is not a valid ASN.1 tag object.");
		            
		            }
	          }
	
	      }


	      public int getRequire() 
	      {
			    return require;
		  }


		  public void setRequire(int require) 
		  {
		        this.require = require;
		   }


		  public int getInhibit()
		  {
		        return inhibit;
		  }

	
		  public void setInhibit(int inhibit) 
		  {
		        this.inhibit = inhibit;
		  }


		 
		  public byte[] derEncode() 
		  {
		        DERInteger require = null;
		        DERInteger inhibit = null;
		       
		        // Any negative value, not just -1, becomes null here. For example, require 0 and
		        // inhibit -1 pass DERInteger 0 and null to PolicyConstraints.
		        if (this.require < 0) 
		        {
		            require = null;
		        } else
		        {
		            require = new DERInteger(this.require);
		        }
		       
		        if (this.inhibit < 0) 
		        {
		            inhibit = null;
		        } 
		        else 
		        {
		            inhibit = new DERInteger(this.inhibit);
		        }
		        
		        PolicyConstraints policyConstraints = new PolicyConstraints(require, inhibit);
		        return new DEROctetString(policyConstraints.getDERObject()).getOctets();
		  }



}
