/*
 * Holds the body of an attribute certificate: version, holder, issuer, signature algorithm, serial
 * number, validity period, attributes and two optional trailing fields. It is filled either from
 * an ASN1Sequence by position or from an XML element by child name. getDERObject writes the fields
 * back as a DER SEQUENCE in one fixed order. The XML path leaves any field whose element is absent
 * as null.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * ASN.1 The Attribute Certificate
 */
public class AttributeCertificateInfo implements DEREncodable
{
	DERInteger attCertVersion;

	Holder holder;

	AttCertIssuer issuer;

	AlgorithmIdentifier signature;

	DERInteger serialNumber;

	AttCertValidityPeriod attrCertValidityPeriod;

	Attributes attributes; // SEQUENCE OF Attribute

	DERBitString issuerUniqueID; // OPTIONAL

	X509Extensions extensions; // OPTIONAL

	/**
	 * The first seven elements are read by fixed index. From index 7 on, elements are told apart
	 * by type: a bit string becomes issuerUniqueID, a sequence or X509Extensions becomes
	 * extensions, and anything else is skipped. For example, with nine elements, a bit string at 7
	 * and a sequence at 8 fill both optional fields. If two elements match one kind, the later one
	 * wins.
	 */
	public AttributeCertificateInfo(ASN1Sequence seq)
	{
		attCertVersion = DERInteger.getInstance(seq.getObjectAt(0));
		holder = Holder.getInstance(seq.getObjectAt(1));
		issuer = AttCertIssuer.getInstance(seq.getObjectAt(2));
		signature = AlgorithmIdentifier.getInstance(seq.getObjectAt(3));
		serialNumber = DERInteger.getInstance(seq.getObjectAt(4));
		attrCertValidityPeriod = AttCertValidityPeriod.getInstance(seq
				.getObjectAt(5));
		attributes = Attributes.getInstance(seq.getObjectAt(6));

		for (int i = 7; i < seq.size(); i++)
		{
			DEREncodable obj = seq.getObjectAt(i);
			if (obj instanceof DERBitString)
			{
				issuerUniqueID = DERBitString.getInstance(seq.getObjectAt(i));
			}
			else if (obj instanceof ASN1Sequence
					|| obj instanceof X509Extensions)
			{
				extensions = X509Extensions.getInstance(seq.getObjectAt(i));
			}
		}
	}

	public AttributeCertificateInfo(Element root) throws PKIException
	{
		NodeList nl = root.getChildNodes();
		if (nl.getLength() == 0)
			throw new PKIException("XML内容缺失,"
					+ "AttributeCertificateInfo.AttributeCertificateInfo()");

		// Children are matched by exact, case-sensitive name. Unmatched nodes such as whitespace
		// text are ignored, and a repeated element overwrites the earlier one.
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			String name = node.getNodeName();
			if (name.equals("Version"))
			{
				try
				{
					// The version text is read as a decimal int, so "1" gives 1. A
					// NumberFormatException is rethrown as PKIException.
					int version = Integer.parseInt(((Text) node.getFirstChild())
							.getData().trim());
					attCertVersion = new DERInteger(version);
				}
				catch (NumberFormatException numE)
				{
					throw new PKIException("NumberFormatException,"
							+ "AttributeCertificateInfo.AttributeCertificateInfo()",
							numE);
				}
			}

			if (name.equals("Holder"))
			{
				holder = new Holder(node);
			}

			if (name.equals("Issuer"))
			{
				issuer = new AttCertIssuer(node);
			}

			if (name.equals("Signature"))
			{
				NodeList subNl = node.getChildNodes();
				if (subNl.getLength() == 0)
					throw new PKIException("XML内容缺失,"
							+ "AttributeCertificateInfo.AttributeCertificateInfo");

				String oid = null;
				String sigName = null;
				DERObjectIdentifier oidDO = null;

				// Both an OID child and a name child are needed, because sigName is used after the
				// loop without a null check.
				for (int j = 0; j < subNl.getLength(); j++)
				{
					Node subNode = subNl.item(j);
					String subName = subNode.getNodeName();
					if (subName.equals("OID"))
					{
						oid = ((Text) subNode.getFirstChild()).getData();
						oidDO = new DERObjectIdentifier(oid.trim());

					}
					if (subName.equals("name"))
					{
						sigName = ((Text) subNode.getFirstChild()).getData()
								.trim();
					}
				}
				// The algorithm name's bytes, in the platform default charset, become an OCTET
				// STRING used as the AlgorithmIdentifier parameters.
				byte[] sigNameBytes = sigName.getBytes();
				DEROctetString sigValue = new DEROctetString(sigNameBytes);
				this.signature = new AlgorithmIdentifier(oidDO, sigValue);
			}

			if (name.equals("serialNumber"))
			{
				try
				{
					String strV = ((Text) node.getFirstChild()).getData();
					// The serial number text is hexadecimal, so "1A" becomes 26.
					BigInteger bigI = new BigInteger(strV.trim(), 16);
					serialNumber = new DERInteger(bigI);
				}
				catch (NumberFormatException numE)
				{
					throw new PKIException("NumberFormatException,"
							+ "AttributeCertificateInfo.AttributeCertificateInfo()",numE);
				}
			}

			if (name.equals("AttrCertValidityPeriod"))
			{
				attrCertValidityPeriod = new AttCertValidityPeriod(node);
			}

			if (name.equals("Attributes"))
			{
				attributes = new Attributes(node);
			}

			if (name.equals("issuerUniqueID"))
			{
				String strV = ((Text) node.getFirstChild()).getData();
				// The bytes of the trimmed text, in the default charset, become the bit string
				// content; the text is not decoded as hex.
				issuerUniqueID = new DERBitString(strV.trim().getBytes());
			}
			if (name.equals("Extensions"))
			{
				extensions = new X509Extensions(node);
			}
		}
	}

	/** The version under the name BouncyCastle's X509V2AttributeCertificate calls; as getAttCertVersion(). */
	public DERInteger getVersion()
	{
		return attCertVersion;
	}

	public byte[] getEncoded() throws IOException
	{
		return getDERObject().getEncoded();
	}

	public DERInteger getAttCertVersion()
	{
		return attCertVersion;
	}

	public Holder getHolder()
	{
		return holder;
	}

	public AttCertIssuer getIssuer()
	{
		return issuer;
	}

	public AlgorithmIdentifier getSignature()
	{
		return signature;
	}

	public DERInteger getSerialNumber()
	{
		return serialNumber;
	}

	public AttCertValidityPeriod getAttrCertValidityPeriod()
	{
		return attrCertValidityPeriod;
	}

	public Attributes getAttributes()
	{
		return attributes;
	}

	public DERBitString getIssuerUniqueID()
	{
		return issuerUniqueID;
	}

	public X509Extensions getExtensions()
	{
		return extensions;
	}

	/**
	 * Required fields are added as they are. issuerUniqueID and extensions are appended only when
	 * non-null, after attributes, which keeps the order the sequence constructor reads.
	 */
	public DERObject getDERObject()
	{
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(this.attCertVersion);
		vector.add(this.holder);
		vector.add(this.issuer);
		vector.add(this.signature);
		vector.add(this.serialNumber);

		vector.add(this.attrCertValidityPeriod);
		vector.add(this.attributes.getDERObject());

		if (null != this.issuerUniqueID)
			vector.add(this.issuerUniqueID);
		if (null != this.extensions)
			vector.add(this.extensions);

		return new DERSequence(vector);
	}

}
