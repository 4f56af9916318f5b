/*
 * Models the ASN.1 IssuerSerial structure: a GeneralNames issuer, an INTEGER serial and an
 * optional BIT STRING issuerUID. Instances come from a parsed sequence, from XML, or directly from
 * an issuer and serial. getDERObject writes the fields in the order the sequence constructor reads
 * them.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.extension.GeneralNamesExt;

import java.math.BigInteger;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class IssuerSerial implements DEREncodable
{
    GeneralNames  issuer;
    DERInteger    serial;
    DERBitString  issuerUID;

    /**
     * Position 0 is read as the issuer and position 1 as the serial. A third element becomes
     * issuerUID only when the size is exactly three; otherwise issuerUID stays null. The casts
     * throw ClassCastException on unexpected types.
     */
    public IssuerSerial(ASN1Sequence seq)
    {
        issuer = GeneralNames.getInstance(seq.getObjectAt(0));

        serial = (DERInteger)seq.getObjectAt(1);

        if (seq.size() == 3)
        {
            issuerUID = (DERBitString)seq.getObjectAt(2);
        }
    }
    
    /**
     * 从XML节点构造, 读取其中的IssuerSerial子节点
     * @param child
     * @throws PKIException
     */
    public IssuerSerial(Node child) throws PKIException 
	{
	   // Each direct child named IssuerSerial is handed to iniByXml, so later matches overwrite
	   // earlier ones. With no match, all fields stay null and no error is raised.
	   NodeList nl = child.getChildNodes();
	   if(nl.getLength() == 0){
	   		throw new PKIException("XML\u5185\u5bb9\u7f3a\u5931IssuerSerial" , this.getClass().toString());
	   }
	   for (int i= 0; i < nl.getLength(); i ++){
			Node itemNode = nl.item(i);
			String nodeName = itemNode.getNodeName();
			if(nodeName.equals("IssuerSerial")){
				iniByXml(itemNode);
			}
	   }
	}
    
    /**
     * 解析IssuerSerial节点的issuer, serial, issuerUID子节点
     */
   	private void iniByXml(Node child) throws PKIException
   	{
   		// Only children named issuer, serial and issuerUID are used; a missing one leaves its
   		// field unset.
   		NodeList nNodeList = child.getChildNodes();
   		if (nNodeList.getLength() == 0)
   		{
   			throw new PKIException("XML\u5185\u5bb9\u7f3a\u5931IssuerSerial\u6ca1\u6709\u5b50\u8282\u70b9");
   		}
   		Node itemNode = null;
   		for (int j = 0; j < nNodeList.getLength(); j++)
   		{
   			itemNode = nNodeList.item(j);
   			String itemName = itemNode.getNodeName();
   			if (itemName.equals("issuer"))
   			{
   				NodeList nList = itemNode.getChildNodes();
   				if (nNodeList.getLength() == 0)
   				{
   					throw new PKIException("XML\u5185\u5bb9\u7f3a\u5931Issuer\u6ca1\u6709\u5b50\u8282\u70b9");
   				}
   				Node nNode = null;
   				GeneralNamesExt issuer = new GeneralNamesExt();
   				
   				for (int i = 0; i < nList.getLength(); i++)
   				{
   					nNode = nList.item(i);
   					String name = nNode.getNodeName();
   					if (name.equals("GeneralName"))
   					{
   						// 第一个属性值为GeneralName的类型编号
   						NamedNodeMap attributes = nNode.getAttributes();
   						// The kind number is taken from the first attribute by position, not by
   						// name, so attribute order matters. Values other than the five handled
   						// below add nothing.
   						String attNodeName = attributes.item(0).getNodeValue();
   						try {
   							if (attNodeName.equals("4")) //directoryName
   							{
   								String directoryName = ((Text)nNode.getFirstChild()).getData();
   								issuer.addDirectoryName(directoryName);
   							}
   							if (attNodeName.equals("7")) //ipaddress
   							{
   								String ipaddress = ((Text)nNode.getFirstChild()).getData();
   								issuer.addIPAddress(ipaddress);
   							}
   							if(attNodeName.equals("2")){//dNSName
   								String dns = ((Text)nNode.getFirstChild()).getData();
   								issuer.addDNSName(dns);
   							}
   							if(attNodeName.equals("6")){//uniformResourceIdentifie
   								String uniformResourceIdentifie = ((Text)nNode.getFirstChild()).getData();
   								issuer.addUniformResourceIdentifier(uniformResourceIdentifie);
   							}
   							if(attNodeName.equals("0")){//otherName (UPN)
   								// Only this kind is trimmed; the other kinds pass the text
   								// unchanged.
   								String userID= ((Text)nNode.getFirstChild()).getData().trim();
   								issuer.addOtherName_UPN(userID);
   							}
   						} catch (IllegalArgumentException iae) {
   							throw new PKIException("IllegalArgumentException,IssuerSerial.IssuerSerial()",iae);
   						}
   					}
   				}
   				// All GeneralName children build up in one GeneralNamesExt whose ASN.1 form is
   				// then wrapped as GeneralNames.
   				this.issuer = GeneralNames.getInstance(issuer.getASN1Object());
   			}
   			if (itemName.equals("serial"))
   			{
				try {
					// 序列号以十六进制字符串表示
					String a1 = ((Text)itemNode.getFirstChild()).getData();
					// Trimmed text is parsed as base 16, e.g. "0A1F" gives 2591; non-hex text is
					// rethrown as PKIException.
					BigInteger b1 = new BigInteger(a1.trim(),16);
					serial = new DERInteger(b1);
				} catch (NumberFormatException nfe) {
					throw new PKIException("NumberFormatException,IssuerSerial.IssuerSerial()",nfe);
				}
			}
			if(itemName.equals("issuerUID")){
				// The character bytes of the trimmed text become the bit-string content as they
				// are, not decoded as hex.
				byte[] issuerUIDByte = ((Text)itemNode.getFirstChild()).getData().trim().getBytes();        
				issuerUID = new DERBitString(issuerUIDByte);
			}
   		}
   	}
   
   	
    public static IssuerSerial getInstance(
        ASN1TaggedObject    obj,
        boolean             explicit)
    {
        // Unwraps the tagged object into a sequence according to the explicit flag, then
        // delegates.
        return getInstance(ASN1Sequence.getInstance(obj, explicit));
    }

    public static IssuerSerial getInstance(
        Object  obj)
    {
        // Null returns null, and an existing IssuerSerial is returned as the same instance.
        if (obj == null || obj instanceof IssuerSerial)
        {
            return (IssuerSerial)obj;
        }
        else if (obj instanceof ASN1Sequence)
        {
            return new IssuerSerial((ASN1Sequence)obj);
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }
    /**
     * issuerUID stays null, so the encoding has two elements.
     */
    public IssuerSerial(GeneralNames issuer, DERInteger serial)
    {
        this.issuer = issuer;
        this.serial = serial;
    }


    public GeneralNames getIssuer()
    {
        return issuer;
    }

    public DERInteger getSerial()
    {
        return serial;
    }

    public DERBitString getIssuerUID()
    {
        return issuerUID;
    }
    
    public DERObject getDERObject()
    {
        ASN1EncodableVector  vec = new ASN1EncodableVector();

        vec.add(issuer);
        vec.add(serial);

        // Leaving out the absent field matches the sequence constructor, which reads a two-element
        // sequence as having no issuerUID.
        if (issuerUID != null)
        {
            vec.add(issuerUID);
        }

        return new DERSequence(vec);
    }
}
