/*
 * Models an attribute as a type OID plus an ordered list of values, and converts it to and from a
 * DER SEQUENCE of the type and a SET OF values. The values are kept in a DEREncodableVector and
 * are only wrapped in a DERSet when encoding or when getAttrValuesSet is called. Instances come
 * from a parsed ASN1Sequence, from an OID and a set, or from an XML node whose type and attrvalues
 * children are read in document order.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Attribute extends ASN1Encodable
{
	private DERObjectIdentifier attrType;

	/**
	 * The value list is held by reference. getAttrValues and setAttrValues(DEREncodableVector)
	 * share it, so changes made outside show up in the next encoding.
	 */
	private DEREncodableVector attrValues;

	public static final String ROLE_ATTRIBUTE_OID = "2.5.4.72";

	public static final String GROUP_ATTRIBUTE_OID = "2.5.24.4";

	public static final String CLEARANCE_ATTRIBUTE_OID = "2.5.1.5.55";

	/**
	 * attrType stays null until setTttrType is called.
	 */
	public Attribute()
	{
		attrValues = new DEREncodableVector();
	}

	/**
	 * Null and existing Attribute instances pass through unchanged. Only an ASN1Sequence is
	 * parsed; anything else is rejected.
	 */
	public static Attribute getInstance(Object obj)
	{
		if (obj == null || obj instanceof Attribute)
		{
			return (Attribute) obj;
		}

		if (obj instanceof ASN1Sequence)
		{
			return new Attribute((ASN1Sequence) obj);
		}

		throw new IllegalArgumentException("unknown object in factory");
	}

	/**
	 * Element 0 must be an OID and element 1 an ASN1Set, or the casts throw ClassCastException.
	 * Any further elements are ignored.
	 */
	public Attribute(ASN1Sequence seq)
	{
		attrType = ((DERObjectIdentifier) seq.getObjectAt(0));
		attrValues = toVector((ASN1Set) seq.getObjectAt(1));
	}

	public Attribute(DERObjectIdentifier attrType, ASN1Set attrValues)
	{
		this.attrType = attrType;
		this.attrValues = toVector(attrValues);
	}

	private static DEREncodableVector toVector(ASN1Set set)
	{
		DEREncodableVector v = new DEREncodableVector();
		for (int i = 0; i < set.size(); i++)
		{
			v.add(set.getObjectAt(i));
		}
		return v;
	}

	public DERObjectIdentifier getAttrType()
	{
		return attrType;
	}

	/**
	 * Builds a new DERSet on each call, so the result is not tied to later edits of the value
	 * list.
	 */
	public ASN1Set getAttrValuesSet()
	{
		return new DERSet(attrValues);
	}

	public DEREncodableVector getAttrValues()
	{
		return attrValues;
	}

	public DERObject toASN1Object()
	{
		ASN1EncodableVector vector = new ASN1EncodableVector();

		vector.add(attrType);
		vector.add(getAttrValuesSet());

		return new DERSequence(vector);
	}

	public int getAttributeValuesSize()
	{
		return this.attrValues.size();
	}

	public ASN1Encodable getValueObjAt(int position)
	{

		return (ASN1Encodable) this.attrValues.get(position);
	}

	protected void setTttrType(DERObjectIdentifier oid)
	{
		this.attrType = oid;
	}

	protected void setTttrType(String oid)
	{
		this.attrType = new DERObjectIdentifier(oid);
	}

	public void setAttrValues(ASN1Set attributeValues)
	{
		this.attrValues = toVector(attributeValues);
	}

	public void setAttrValues(DEREncodableVector attributeValues)
	{
		this.attrValues = attributeValues;
	}

	/**
	 * Creates the list on first use, because the XML constructor leaves it null when there is no
	 * attrvalues child.
	 */
	protected void addAttValueObject(DEREncodable obj)
	{
		if (null == attrValues)
		{
			attrValues = new DEREncodableVector();
		}
		attrValues.add(obj);
	}

	public Attribute(Node root) throws PKIException
	{
		// Children named neither type nor attrvalues, such as whitespace text nodes, are skipped.
		// A repeated name overwrites the earlier value.
		NodeList nl = root.getChildNodes();
		if (nl.getLength() == 0)
			throw new PKIException("XML内容缺失,"
					+ "Attribute.Attribute()" + ",Attribute没有子节点");

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			String name = node.getNodeName();
			if (name.equals("type"))
			{
				// The first child must be a Text node, and its OID text is trimmed before parsing.
				String oid = ((Text) node.getFirstChild()).getData();
				attrType = new DERObjectIdentifier(oid.trim());
			}
			if (name.equals("attrvalues"))
			{
				attrValues = generateAttrvalues(node);
			}
		}
	}

	/**
	 * Maps each RoleAttribute, ClearanceAttribute and GroupAttribute child to its syntax object,
	 * in document order. Other children are ignored, so a node holding only whitespace yields an
	 * empty vector rather than an error.
	 */
	public DEREncodableVector generateAttrvalues(Node root)
			throws PKIException
	{
		DEREncodableVector valuesList = new DEREncodableVector();
		NodeList nl = root.getChildNodes();
		if (nl.getLength() == 0)
			throw new PKIException("XML内容缺失,Attrvalues,属性值集合没有子节点");

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			String name = node.getNodeName();

			if (name.equals("RoleAttribute"))
			{
				valuesList.add(new RoleSyntax(node));
			}
			if (name.equals("ClearanceAttribute"))
			{
				valuesList.add(new ClearanceSyntax(node));
			}
			if (name.equals("GroupAttribute"))
			{
				valuesList.add(new IetfAttrSyntax(node));
			}
		}
		
			return valuesList;
	}

}
