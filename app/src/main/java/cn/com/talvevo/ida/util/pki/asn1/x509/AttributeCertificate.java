/*
 * Holds a signed attribute certificate as three parts: the certificate info, the signature
 * algorithm and the signature bits. These are parsed from an ASN1Sequence or from DER bytes and
 * re-encoded in the same order. verify maps the algorithm OID to a Mechanism name, re-encodes the
 * info, and asks the given Session to check the signature over those bytes. The version, serial
 * number and signature accessors read through to the parsed parts, so they need a fully parsed
 * info.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 The Attribute Certificate.
 * 
 */
public class AttributeCertificate implements DEREncodable
{
	AttributeCertificateInfo acinfo;

	AlgorithmIdentifier signatureAlgorithm;

	DERBitString signatureValue; // BIT STRING

	public AttributeCertificateInfo getAcinfo()
	{
		return acinfo;
	}

	public AlgorithmIdentifier getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}

	public DERBitString getSignatureValue()
	{
		return signatureValue;
	}

	/**
	 * The order acinfo, algorithm, signature must match the order in which the constructors read
	 * the elements, or a round trip would misplace fields.
	 */
	public DERObject getDERObject()
	{
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(this.acinfo);
		vector.add(this.signatureAlgorithm);
		vector.add(this.signatureValue);

		return new DERSequence(vector);
	}

	/**
	 * How BouncyCastle's CMS, ESS and X509V2AttributeCertificate classes obtain an attribute
	 * certificate.
	 */
	public static AttributeCertificate getInstance(Object obj)
	{
		if (obj == null || obj instanceof AttributeCertificate)
		{
			return (AttributeCertificate) obj;
		}
		if (obj instanceof ASN1Sequence)
		{
			return new AttributeCertificate((ASN1Sequence) obj);
		}
		throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
	}

	/**
	 * Uses the getInstance factories, which also accept objects that are already built, unlike the
	 * byte-array constructor.
	 */
	public AttributeCertificate(ASN1Sequence seq)
	{
		this.acinfo = new AttributeCertificateInfo(ASN1Sequence.getInstance(seq.getObjectAt(0)));
		this.signatureAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		this.signatureValue = DERBitString.getInstance(seq.getObjectAt(2));
	}

	public byte[] getEncoded() throws IOException
	{
		return getDERObject().getEncoded();
	}

	/**
	 * Casts the parsed object and its first two elements straight to DERSequence and the third to
	 * DERBitString. Input whose elements decode as other types throws ClassCastException.
	 */
	public AttributeCertificate(byte[] encodedAttrCert) throws PKIException
	{
		DERObject derObj = Parser.writeBytes2DERObj(encodedAttrCert);
		DERSequence derSeq = (DERSequence) derObj;

		DERSequence acinfoSeq = (DERSequence) derSeq.getObjectAt(0);
		this.acinfo = new AttributeCertificateInfo(acinfoSeq);

		DERSequence signAlgSeq = (DERSequence) derSeq.getObjectAt(1);
		signatureAlgorithm = new AlgorithmIdentifier(signAlgSeq);

		signatureValue = (DERBitString) (DERBitString) derSeq.getObjectAt(2);
	}

	/**
	 * Only the listed algorithm OIDs are supported, and both SHA-1 with RSA identifiers map to one
	 * mechanism. The signed bytes are the DER re-encoding of acinfo, so the check holds only while
	 * that re-encoding matches the bytes the issuer signed.
	 */
	public boolean verify(JKey verifyKey, Session session) throws PKIException
	{
		DERObjectIdentifier signalgOid = signatureAlgorithm.getObjectId();

		Mechanism signAlgorithmMechanism = null;
		byte[] acinfoDerBytes = null;
		if (signalgOid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption))
		{
			signAlgorithmMechanism = new Mechanism("MD2withRSAEncryption");
		}
		else if (signalgOid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption))
		{
			signAlgorithmMechanism = new Mechanism("MD5withRSAEncryption");
		}
		else if (signalgOid
				.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)
				|| signalgOid
						.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption_v1))
		{
			signAlgorithmMechanism = new Mechanism("SHA1withRSAEncryption");
		}
		else if (signalgOid.equals(PKCSObjectIdentifiers.sha1WithECEncryption))
		{
			signAlgorithmMechanism = new Mechanism("SHA1withECDSA");
		}
		else if (signalgOid.equals(PKCSObjectIdentifiers.sha1WithDSA))
		{
			signAlgorithmMechanism = new Mechanism("SHA1withDSA");
		}
		else
		{
			// Thrown before the try block, so this error reaches the caller unwrapped.
			throw new PKIException("8150",
					"不支持的签名算法:"
							+ signalgOid.getId());
		}
		acinfoDerBytes = Parser.writeDERObj2Bytes(acinfo.getDERObject());

		try
		{
			return session.verifySign(signAlgorithmMechanism, verifyKey,
					acinfoDerBytes, this.signatureValue.getBytes());
		}
		catch (Exception e)
		{
			// Any failure inside verifySign, runtime exceptions included, is reported as one
			// PKIException.
			throw new PKIException("6","验证签名操作失败", e);
		}
	}

	public int getVersion()
	{
		// intValue keeps only the low 32 bits of the BigInteger.
		return this.acinfo.getAttCertVersion().getValue().intValue();

	}

	public BigInteger getSerialNumber()
	{
		return this.acinfo.getSerialNumber().getValue();

	}

	public byte[] getSignature()
	{
		return this.signatureValue.getBytes();
	}

}
