/*
 * Builds an extension-shaped SEQUENCE of the X509Extensions.AuditIdentity OID, a critical flag and
 * an octet-string value read from XML, and encodes it with toASN1Object.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class AuditIdentity extends ASN1Encodable
{

	private DERObjectIdentifier extnID = X509Extensions.AuditIdentity;

	/**
	 * Always true, since nothing here changes it.
	 */
	private DERBoolean critical = new DERBoolean(true);

	private DEROctetString extnValue;

	public AuditIdentity(Node root) throws PKIException
	{
		NodeList nl = root.getChildNodes();
		if (nl.getLength() == 0)
		{
			throw new PKIException("XML内容缺失,"
					+ "AuditIdentity.AuditIdentity()"+",AuditIdentity没有子节点");
		}

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);

			String name = node.getNodeName();
			// Only an extenValue child is read. The bytes of its trimmed text, in the default
			// charset, become the octet string; without that child, extnValue stays null.
			if (name.equals("extenValue"))
			{
				String strV = ((Text) node.getFirstChild()).getData();
				byte[] strBytes = strV.trim().getBytes();
				extnValue = new DEROctetString(strBytes);
			}
		}
	}

	public DERObject toASN1Object()
	{
		DEREncodableVector vector = new DEREncodableVector();
		vector.add(extnID);
		vector.add(critical);
		vector.add(extnValue);
		return new DERSequence(vector);
	}

	public void decode(DERObject obj) throws PKIException
	{
		throw new UnsupportedOperationException(
				"Method decode() not yet implemented.");
	}
}
