/*
 * Holds an optional policy authority and a list of values that must all share one of three kinds:
 * octets, OID or UTF8 string. valueChoice starts at -1, the first value added fixes it, and every
 * later addValue or add* call that differs throws. Values come from a parsed sequence, from add*
 * calls or from an XML node. getDERObject writes the authority tagged [0] when it is present,
 * followed by a SEQUENCE of the values.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.util.Enumeration;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <pre>
 * IetfAttrSyntax ::= SEQUENCE {
 *         policyAuthority [0] GeneralNames OPTIONAL,
 *         values      SEQUENCE OF CHOICE {
 *                 octets OCTET STRING,
 *                 oid    OBJECT IDENTIFIER,
 *                 string UTF8String
 *         }
 * }
 * </pre>
 */
public class IetfAttrSyntax
    implements DEREncodable
{
	
    /**
     * These numbers are also the type attribute values ("1", "2", "3") that generalIetfValue reads
     * from XML.
     */
    public static final int      VALUE_OCTETS = 1;
    public static final int      VALUE_OID    = 2;
    public static final int      VALUE_UTF8   = 3;

    GeneralNames                 policyAuthority = null;
    DEREncodableVector 			values=new DEREncodableVector();
    /**
     * Stays -1 until the first value is added through addValue or an add* method.
     */
    int valueChoice = -1;

    public IetfAttrSyntax()
    {
    }
    /**
     * If the first element is tagged, it is the policy authority. Otherwise a sequence of exactly
     * two elements takes its untagged first element as the authority. The element at the resulting
     * index must be the SEQUENCE of values; a one-element input leaves the index at 0.
     */
    public IetfAttrSyntax(
        ASN1Sequence  seq)
    {
        int i = 0;

        if (seq.getObjectAt(0) instanceof ASN1TaggedObject)
        {
            policyAuthority = GeneralNames.getInstance(((ASN1TaggedObject)seq.getObjectAt(0)).getDERObject());
            i++;
        }
        else if (seq.size() == 2)
        {
            policyAuthority = GeneralNames.getInstance(seq.getObjectAt(0));
            i++;
        }
        if (!(seq.getObjectAt(i) instanceof ASN1Sequence))
        {
            throw new IllegalArgumentException("Non-IetfAttrSyntax encoding");
        }

        seq = (ASN1Sequence)seq.getObjectAt(i);
        iniValues(seq);
    }
    
    /**
     * Sends each element through addValue, so an element of an unknown type or a mix of kinds
     * throws IllegalArgumentException.
     */
    private void iniValues(ASN1Sequence seq)
    {
    	
        Enumeration e = seq.getObjects();

        while (e.hasMoreElements())
        {
            DERObject    obj = (DERObject)e.nextElement();

            addValue(obj);
        }
    	
    }

    public GeneralNames getPolicyAuthority()
    {
        return policyAuthority;
    }

    public int getValueType()
    {
        return valueChoice;
    }

    /**
     * Copies the values into an array typed by valueChoice. While valueChoice is still -1 the UTF8
     * branch is taken, so an empty list gives an empty DERUTF8String array.
     */
    public Object[] getValues()
    {
        if (getValueType() == VALUE_OCTETS)
        {
            ASN1OctetString[] tmp = new ASN1OctetString[values.size()];
            for( int i = 0; i != tmp.length; i++)
                tmp[i]=(ASN1OctetString)values.get(i);
            return tmp;
        }
        else if (getValueType() == VALUE_OID)
        {
            DERObjectIdentifier[] tmp = new DERObjectIdentifier[values.size()];
            for( int i = 0; i != tmp.length; i++)
                tmp[i]=(DERObjectIdentifier)values.get(i);
            return tmp;
        }
        else
        {
            DERUTF8String[] tmp = new DERUTF8String[values.size()];
            for( int i = 0; i != tmp.length; i++)
                tmp[i]=(DERUTF8String)values.get(i);
            return tmp;
        }
    }

    public DERObject getDERObject() 
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        if (policyAuthority != null)
        {
            v.add(new DERTaggedObject(0, policyAuthority.getDERObject()));
        }

        v.add(new DERSequence(values));

        return new DERSequence(v);
    }
    /**
     * The values pass through addValue here, so they are type-checked and set valueChoice.
     */
    public IetfAttrSyntax(GeneralNames policyAuthority, ASN1Sequence values) {
        this.policyAuthority=policyAuthority;
        iniValues(values);
    }
    
    /**
     * Stores the given vector as it is: its elements are not type-checked and valueChoice stays
     * -1.
     */
    public IetfAttrSyntax(GeneralNames policyAuthority, ASN1EncodableVector values) {
        this.policyAuthority=policyAuthority;
        this.values=values;
    }
    
    public void setPolicyAuthority(GeneralNames policyAuthority)
    {
    	this.policyAuthority=policyAuthority;
    }
    /**
     * Replaces the value list and leaves valueChoice unchanged.
     */
    public void setValues(DEREncodableVector values)
    {
    	this.values=values;
    }
    
    /**
     * Classifies the object, lets the first value fix valueChoice, and rejects any later value of
     * another kind. For example, adding an OID and then a UTF8String throws on the second call.
     */
    public void addValue(DERObject obj)
    {
        int type;

        if (obj instanceof DERObjectIdentifier)
        {
            type = VALUE_OID;
        }
        else if (obj instanceof DERUTF8String)
        {
            type = VALUE_UTF8;
        }
        else if (obj instanceof DEROctetString)
        {
            type = VALUE_OCTETS;
        }
        else
        {
            throw new IllegalArgumentException("Bad value type encoding IetfAttrSyntax");
        }

        if (valueChoice < 0)
        {
            valueChoice = type;
        }

        if (type != valueChoice)
        {
            throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
        }
        values.add(obj);
    }
    
    /**
     * Same one-kind rule as addValue; the first call on an empty instance fixes the kind as UTF8.
     */
    public void addUTF8String(String str)
    {
    	
        if (valueChoice < 0)
        {
            valueChoice = VALUE_UTF8;
        }

        if (valueChoice != VALUE_UTF8)
        {
            throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
        }
        values.add(new DERUTF8String(str));
    }
    
    public void addOIDString(String str)
    {
        if (valueChoice < 0)
        {
            valueChoice = VALUE_OID;
        }

        if (valueChoice != VALUE_OID)
        {
            throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
        }
    	values.add(new DERObjectIdentifier(str));
    }
    public void addOctectString(byte[] octect)
    {
        if (valueChoice < 0)
        {
            valueChoice = VALUE_OCTETS;
        }

        if (valueChoice != VALUE_OCTETS)
        {
            throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
        }
    	values.add(new DEROctetString(octect));
    }
    /**
     * The text is decoded as hex, so "0a1b" adds the two bytes 0x0a and 0x1b.
     */
    public void addOctectString(String octectstr)
    {
        if (valueChoice < 0)
        {
            valueChoice = VALUE_OCTETS;
        }

        if (valueChoice != VALUE_OCTETS)
        {
            throw new IllegalArgumentException("Mix of value types in IetfAttrSyntax");
        }
    	values.add(new DEROctetString(Hex.decode(octectstr)));
    }
    /**
     * Walks the child nodes: PolicyAuthority builds the GeneralNames, and each IetfValue appends
     * to values. A later IetfValue node replaces valueChoice with its own kind.
     */
    public IetfAttrSyntax(Node nl)throws PKIException
    {
    	org.w3c.dom.NodeList nodelist=nl.getChildNodes();
    	if(nodelist.getLength()==0)
    	  throw new PKIException("XML内容缺失,IetfAttrSyntax.IetfAttrSyntax(),GroupAttribute没有子节点");
    	Node cnode=null;
    	for(int i=0;i<nodelist.getLength();i++)
    	{
    		cnode=nodelist.item(i);
    		String sname=cnode.getNodeName();
    			if(sname.equals("PolicyAuthority"))
    			{
    				policyAuthority=new GeneralNames(cnode);
    			}
    			if(sname.equals("IetfValue"))
    			{
    				
    				valueChoice=generalIetfValue(cnode,values);
    			}
    	}    	
    }
    
	/**
	 * Reads the kind from the node's first attribute. Values come only from children named
	 * "value", each with its text trimmed, and are appended to the given vector. A type other than
	 * "1", "2" or "3" adds nothing and returns -1.
	 */
	public int generalIetfValue(Node nl,DEREncodableVector values) throws PKIException
	{
		int choice=-1;
		org.w3c.dom.NodeList nodelist=nl.getChildNodes();
    	if(nodelist.getLength()==0)
      		throw new PKIException("XML内容缺失,IetfAttrSyntax.generalIetfValue(),IetfValue没有子节点");
    	Node cnode=null;
    	NamedNodeMap attributes=nl.getAttributes();
    	String type=((Node)attributes.item(0)).getNodeValue();
    	if(type.equals("1"))//1为octets
    	{
    		choice=1;
    	}
    	if(type.equals("2"))//2为oid
    	{
    		choice=2;
    	}
    	if(type.equals("3"))//3为utf8
    	{
    		choice=3;
    	}
    	if(choice==1)//八位字节
    	{
    		DEROctetString oct=null;
    		for(int i=0;i<nodelist.getLength();i++)
    		{
    			cnode=nodelist.item(i);
    			String sname=cnode.getNodeName();
    			if(sname.equals("value"))
    			{
    				Text txt=(Text)(cnode.getFirstChild());
    				String svalue=txt.getData();
    				String strim=svalue.trim();
    				// Here the octets are the trimmed text's bytes in the platform default
    				// charset; they are not hex-decoded as in addOctectString(String).
    				byte[] arr=strim.getBytes();
    				oct=new DEROctetString(arr);
    				values.add(oct);
    			}
    		}	
    	}
    	if(choice==2)//oid编码
    	{
    		DERObjectIdentifier oid=null;
    		for(int i=0;i<nodelist.getLength();i++)
    		{
    			cnode=nodelist.item(i);
    			String sname=cnode.getNodeName();
    			if(sname.equals("value"))
    			{
    				Text txt=(Text)(cnode.getFirstChild());
    				String svalue=txt.getData();   			
    				oid=new DERObjectIdentifier(svalue.trim());
    				values.add(oid);
    			}
    		}	
    	}
    	if(choice==3)//字符编码
    	{
    		DERUTF8String utf8=null;
    		for(int i=0;i<nodelist.getLength();i++)
    		{
    			cnode=nodelist.item(i);
    			String sname=cnode.getNodeName();
    			if(sname.equals("value"))
    			{
    				Text txt=(Text)(cnode.getFirstChild());
    				String svalue=txt.getData();  				
    				utf8=new DERUTF8String(svalue.trim());
    				values.add(utf8);
    			}
    		}	  
    	}
		// The returned number is one of the VALUE_ constants, or -1; the XML constructor stores it
		// as valueChoice.
		return choice;
		
	}

}
