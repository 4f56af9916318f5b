/*
 * Holds a list of AccessDescription entries and encodes it as a SEQUENCE of each entry's encoding.
 * The list is parsed from a sequence of two-element sequences, taken from a vector, or built from
 * a single access method and location. The two OID constants name the CA-issuers and OCSP access
 * methods.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.util.Enumeration;
import java.util.Vector;

public class AuthorityInformationAccess extends ASN1Encodable
{

	public final static DERObjectIdentifier ID_AD_CA_ISSUERS = new DERObjectIdentifier(
			"1.3.6.1.5.5.7.48.2");

	public final static DERObjectIdentifier ID_AD_OCSP = new DERObjectIdentifier(
			"1.3.6.1.5.5.7.48.1");

	/**
	 * Set only by the two-argument constructor. The other constructors leave this and
	 * accessLocation null, so the getters and toString then report null.
	 */
	private DERObjectIdentifier accessMethod = null;

	private GeneralName accessLocation = null;

	private Vector vAccessDes = null;

	/**
	 * This is an instance method, so an object is needed to call it. A null argument fails both
	 * instanceof checks and ends in IllegalArgumentException.
	 */
	public AuthorityInformationAccess getInstance(Object obj)
	{
		if (obj instanceof AuthorityInformationAccess)
		{
			return (AuthorityInformationAccess) obj;
		}

		if (obj instanceof ASN1Sequence)
		{
			return new AuthorityInformationAccess((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public AuthorityInformationAccess(ASN1Sequence aiaSeq)
	{
		vAccessDes = new Vector();
		Enumeration aiaEnum = aiaSeq.getObjects();
		while (aiaEnum.hasMoreElements())
		{
			// Each element must be a DERSequence with exactly two members, or the cast or the size
			// check throws.
			DERSequence innerSeq = (DERSequence) aiaEnum.nextElement();

			if (innerSeq.size() != 2)
			{
				throw new IllegalArgumentException("wrong number of elements "
						+ "in inner sequence");
			}

			AccessDescription accDes = new AccessDescription(innerSeq);
			vAccessDes.add(accDes);
		}
	}

	/**
	 * Shares the caller's vector. Every element must be an AccessDescription, or the cast in
	 * toASN1Object fails.
	 */
	public AuthorityInformationAccess(Vector accessDesVec)
	{
		vAccessDes = accessDesVec;
	}

	public AuthorityInformationAccess(DERObjectIdentifier aOid,
			GeneralName agName)
	{
		this.accessMethod = aOid;
		this.accessLocation = agName;
		AccessDescription accDes = new AccessDescription();
		accDes.setAccessMethod(aOid);
		accDes.setAccessLocation(agName);
		vAccessDes = new Vector();
		vAccessDes.add(accDes);
	}

	public DERObjectIdentifier getAccessMethod()
	{
		return accessMethod;
	}

	public GeneralName getAccessLocation()
	{
		return accessLocation;
	}

	public DERObject toASN1Object()
	{

		ASN1EncodableVector vector = new ASN1EncodableVector();

		for (int i = 0; i < vAccessDes.size(); i++)
		{
			vector.add(((AccessDescription) vAccessDes.get(i)).toASN1Object());
		}
		return new DERSequence(vector);
	}

	public String toString()
	{
		return "AuthorityInformationAccess: Oid("
				+ (this.accessMethod == null ? null : this.accessMethod.getId())
				+ ")";
	}
}
