/*
 * Keeps a SEQUENCE OF Attribute as a vector of encoded elements rather than Attribute objects. The
 * vector is filled from an ASN1Sequence, from a given vector, from XML attribute children or
 * through addAttribute. getAttributeAt decodes one element back and, by its type OID, returns a
 * RoleAttribute, ClearanceAttribute or GroupAttribute, or a plain Attribute for any other OID.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ASN.1 Attributes
 */
public class Attributes implements DEREncodable
{
	private DEREncodableVector atts = new DEREncodableVector();

	public static Attributes getInstance(Object obj)
	{
		if (obj == null || obj instanceof Attributes)
		{
			return (Attributes) obj;
		}

		if (obj instanceof ASN1Sequence)
		{
			return new Attributes((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	public DERObject getDERObject()
	{
		return new DERSequence(this.atts);
	}

	public Attributes(ASN1Sequence seq)
	{
		for (int i = 0; i < seq.size(); i++)
		{
			atts.add(seq.getObjectAt(i));
		}
	}

	/**
	 * Keeps the caller's vector itself, so later changes to that vector change this object's
	 * content.
	 */
	public Attributes(DEREncodableVector vector)
	{
		atts = vector;
	}

	public Attributes()
	{
		atts = new DEREncodableVector();
	}

	public void addAttribute(Attribute attr)
	{
		atts.add(attr.getDERObject());
	}

	public DEREncodableVector getAttributes()
	{
		return atts;
	}

	public void setAttributes(DEREncodableVector atts)
	{
		this.atts = atts;
	}

	public int getSize()
	{
		return atts.size();
	}

	/**
	 * The element must be a DERSequence. The three OIDs differ, so at most one branch picks a
	 * subtype, and that subtype gets the values copied through a fresh DERSet.
	 */
	public Attribute getAttributeAt(int i)
	{
		Attribute attr = new Attribute((DERSequence) atts.get(i));
		Attribute targetAttr = null;
		String oidStr = attr.getAttrType().getId();
		if (Attribute.ROLE_ATTRIBUTE_OID.equals(oidStr))
		{
			targetAttr = new RoleAttribute();
		}
		if (Attribute.CLEARANCE_ATTRIBUTE_OID.equals(oidStr))
		{
			targetAttr = new ClearanceAttribute();
		}

		if (Attribute.GROUP_ATTRIBUTE_OID.equals(oidStr))
		{
			targetAttr = new GroupAttribute();
		}
		if (targetAttr == null)
		{
			return attr;
		}
		targetAttr.setAttrValues(attr.getAttrValuesSet());
		return targetAttr;
	}

	public Attributes(Node root) throws PKIException
	{
		NodeList nl = root.getChildNodes();
		if (nl.getLength() == 0)
			throw new PKIException("XML内容缺失,"
					+ "Attributes.Attributes()"+",属性集合没有子节点");

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			String name = node.getNodeName();
			// Each attribute child is encoded at once, so reading it back goes through
			// getAttributeAt.
			if (name.equals("attribute"))
			{
				Attribute attribute = new Attribute(node);
				atts.add(attribute.getDERObject());
			}
		}
	}
}
