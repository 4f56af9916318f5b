/*
 * Models a certification request body that adds a challenge password and a temporary public key to
 * the CertificationRequestInfo structure. It can be built from fields or parsed from an
 * ASN1Sequence, and both paths fill the class's own copies of the request fields. getDERObject
 * writes only those copies, as SEQUENCE {version 0, subject, subjectPKInfo, [0] IMPLICIT SEQUENCE
 * {challengePassword, tempPubKey}, optional [1] IMPLICIT attributes}.
 */
package cn.com.talvevo.ida.util.pki.asn1.cfca;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

public class CFCACertificationRequestInfo
extends CertificationRequestInfo
{
	/**
	 * Fixed at 0, since neither constructor assigns it.
	 */
	DERInteger version = new DERInteger(0);
	X509Name subject;
	SubjectPublicKeyInfo subjectPKInfo;
	AlgorithmIdentifier challengePassword;
	CFCATempPublicKeyInfo tempPubKey;
	/**
	 * When null, the [1] element is left out of the encoding.
	 */
	ASN1Set attributes = null;

	/**
	 * An existing instance is returned as is and an ASN1Sequence is parsed; any other input, null
	 * included, throws IllegalArgumentException.
	 */
	public static CFCACertificationRequestInfo getInstance_2(Object obj)
	{
		if (obj instanceof CFCACertificationRequestInfo)
		{
			return (CFCACertificationRequestInfo)obj;
		}
		else if (obj instanceof ASN1Sequence)
		{
			return new CFCACertificationRequestInfo((ASN1Sequence)obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}


	/**
	 * construct a certification info object from its fields.
	 */
	public CFCACertificationRequestInfo(
			X509Name subject,
			SubjectPublicKeyInfo pkInfo,
			String challengePassword,
			CFCATempPublicKeyInfo tempPubKey,
			ASN1Set attributes)
	{
		super(subject, pkInfo, attributes);
		this.subject = subject;
		this.subjectPKInfo = pkInfo;
		this.attributes = attributes;
		// The password text is stored as an AlgorithmIdentifier that pairs the PKCS#9
		// challengePassword OID with the text as a PrintableString, which is also the form the
		// sequence constructor reads back.
		this.challengePassword = new AlgorithmIdentifier(
				PKCSObjectIdentifiers.pkcs_9_at_challengePassword, new DERPrintableString(challengePassword)
				);
		this.tempPubKey = tempPubKey;
		// The check runs after the superclass constructor and the assignments. version is set at
		// its declaration, and challengePassword here names the String parameter, not the field.
		if ( subject == null || version == null || subjectPKInfo == null || challengePassword == null || tempPubKey == null)
		{
			throw new IllegalArgumentException("Not all mandatory fields set in CFCACertificationRequestInfo generator.");
		}
	}
	/**
	 * construct a certification info object from a sequence.
	 */
	public CFCACertificationRequestInfo(
			ASN1Sequence seq)
	{
		// The superclass reads the [0] sequence as its attributes; the fields that getDERObject
		// writes are read here: [0] {challengePassword, tempPubKey}, then [1] attributes.
		super(seq);
		this.subject = getSubject();
		this.subjectPKInfo = getSubjectPublicKeyInfo();
		// Element 3 must be a tagged object for the cast; reading it with explicit false treats
		// the tag as replacing the SEQUENCE tag that getDERObject hid.
		ASN1Sequence tmp = ASN1Sequence.getInstance((ASN1TaggedObject)seq.getObjectAt(3), false);
		this.challengePassword = AlgorithmIdentifier.getInstance(tmp.getObjectAt(0));
		this.tempPubKey = CFCATempPublicKeyInfo.getInstance(tmp.getObjectAt(1));
		// A fifth element, when present, is read as the implicitly tagged attribute set; nothing
		// past index 4 is read.
		if (seq.size() > 4)
		{
			this.attributes = ASN1Set.getInstance((ASN1TaggedObject)seq.getObjectAt(4), false);
		}
	}


	public DERObject getDERObject()
	{
		ASN1EncodableVector vTmpKey = new ASN1EncodableVector();	
		vTmpKey.add(challengePassword);			//challengePassword
		vTmpKey.add(tempPubKey);				//临时发送公钥

		DERSequence tmp = new DERSequence(vTmpKey);
		// false makes tag 0 implicit, so it replaces the inner SEQUENCE tag instead of wrapping
		// it.
		DERTaggedObject tag = new DERTaggedObject(false, 0, tmp);

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);				//版本
		v.add(subject);				//SubjectName
		v.add(subjectPKInfo);		//SubjectPublicKey
		v.add(tag);	
		if (attributes != null)
		{
			v.add(new DERTaggedObject(false, 1, attributes));
		}
		return new DERSequence(v);
	}
	
	/**
	 * Delegates to getInstance_2, so the result is a CFCACertificationRequestInfo even though it
	 * is typed as the superclass.
	 */
	public static CertificationRequestInfo getInstance(Object o)
	{
		return getInstance_2(o);
	}
}
