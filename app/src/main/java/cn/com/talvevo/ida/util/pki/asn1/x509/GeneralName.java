/*
 * Models one X.509 GeneralName as a tag number, taken from the constants below, plus the ASN.1
 * value for that choice. Instances come from typed values, from text, from an already parsed
 * tagged object through getInstance, or from an XML node. getDERObject wraps the value in a
 * DERTaggedObject carrying the tag. toString encodes through getDERObject and renders the result
 * with GeneralNameToString. The tag and the value are set together at construction and nothing in
 * the class checks that they match.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Choice;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERIA5String;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DERUTF8String;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class GeneralName extends ASN1Encodable implements ASN1Choice {
	public static final int otherName = 0;
	public static final int rfc822Name = 1;
	public static final int dNSName = 2;
	public static final int x400Address = 3;
	public static final int directoryName = 4;
	public static final int ediPartyName = 5;
	public static final int uniformResourceIdentifier = 6;
	public static final int iPAddress = 7;
	public static final int registeredID = 8;
    /**
     * The ASN.1 value for the choice named by tag; it is stored without its context tag, which
     * getDERObject adds.
     */
    DEREncodable obj;
    int tag;
    boolean isInsideImplicit=false;
    /**
     * One of the two otherName type IDs that GeneralNameToString renders as text; the XML
     * constructor also uses it to build otherName values.
     */
    public static final String OTHER_NAME_UPN_OID = "1.3.6.1.4.1.311.20.2.3";

    public GeneralName(X509Name directoryName) {
        this.obj = directoryName;
        this.tag = 4;
    }

    /**
     * The caller must pass a value whose type suits the tag; neither this constructor nor the next
     * one checks it.
     */
    public GeneralName(DERObject name, int tag) {
        this.obj = name;
        this.tag = tag;
    }

    public GeneralName(int tag, ASN1Encodable name) {
        this.obj = name;
        this.tag = tag;
    }

    /**
     * rfc822Name, dNSName and URI take the text as IA5String, directoryName as an X.500 name,
     * registeredID as an OID and iPAddress as dotted IPv4 octets.
     */
    public GeneralName(int tag, String name) {
        this.tag = tag;
        if (tag == rfc822Name || tag == dNSName || tag == uniformResourceIdentifier) {
            this.obj = new DERIA5String(name);
        } else if (tag == directoryName) {
            this.obj = new X509Name(name);
        } else if (tag == registeredID) {
            this.obj = new DERObjectIdentifier(name);
        } else if (tag == iPAddress) {
            String[] parts = name.split("\\.");
            byte[] ip = new byte[parts.length];
            for (int i = 0; i < parts.length; i++) {
                ip[i] = (byte) Integer.parseInt(parts[i]);
            }
            this.obj = new DEROctetString(ip);
        } else {
            // otherName, x400Address and ediPartyName have no text form here, so passing their
            // tags is rejected.
            throw new IllegalArgumentException("can't process String for tag: " + tag);
        }
    }

    /**
     * Returns null or an existing GeneralName unchanged. For a tagged object it dispatches on the
     * tag number: string, octet and OID choices are read implicitly (false), so the context tag
     * stands in for their universal tag, while tags 0, 4 and 5 keep the inner object as it is.
     */
    public static GeneralName getInstance(
        Object obj) {
        if (obj == null || obj instanceof GeneralName) {
            return (GeneralName) obj;
        }

        if (obj instanceof ASN1TaggedObject) {
        	ASN1TaggedObject tagObj = (ASN1TaggedObject) obj;
            int tag = tagObj.getTagNo();
            switch (tag) {
                case 0 : //otherName
                    return new GeneralName(tagObj.getObject(), tag);
                case 1 : //rfc822Name
                    return new GeneralName(DERIA5String.getInstance(tagObj,false), tag);
                case 2 : //dNSName
                    return new GeneralName(DERIA5String.getInstance(tagObj,false), tag);
                case 3 : //x400Address
                    // x400Address is rejected even though its tag number is known.
                    throw new IllegalArgumentException("unknown tag: " + tag);
                case 4 : //directoryName
                    return new GeneralName(tagObj.getObject(), tag);
                case 5 : //ediPartyName
                    return new GeneralName(tagObj.getObject(), tag);
                case 6 : //uniformResourceIdentifier
                    return new GeneralName(DERIA5String.getInstance(tagObj,false), tag);
                case 7 : //iPAddress
                    return new GeneralName(ASN1OctetString.getInstance(tagObj,false), tag);
                case 8 : //registeredID
                    return new GeneralName(DERObjectIdentifier.getInstance(tagObj,false), tag);
            }
        }
        // Reached for objects that are not tagged and for tag numbers above 8, which fall out of
        // the switch.
        throw new IllegalArgumentException("unknown object in getInstance");
    }

    /**
     * Unwraps the outer tagged object according to explicit, then dispatches on the inner one.
     */
    public static GeneralName getInstance(
        ASN1TaggedObject obj,
        boolean          explicit) {
        return getInstance(ASN1TaggedObject.getInstance(obj, explicit));
    }
    public void markInsideImplicit(boolean fl)
    {
    	isInsideImplicit=fl;
    }
    public int getTagNo() {
        return tag;
    }

    public DEREncodable getName() {
        return obj;
    }
    public String toString()
    {
    	// The cast holds because getDERObject only ever returns a DERTaggedObject.
    	return GeneralNameToString((DERTaggedObject)getDERObject());
    }
    /**
     * Turns a tagged GeneralName into display text by tag number; tags 3 and 5 and any unknown tag
     * match no case and return null.
     */
    public static String GeneralNameToString(ASN1TaggedObject tempGeneralName) {
		String retString = null;
		switch (tempGeneralName.getTagNo()) {
		case 1:
			retString = DERIA5String.getInstance(tempGeneralName.getObject()).getString();
			break;
		case 2:
			retString = DERIA5String.getInstance(tempGeneralName.getObject()).getString();
			break;
		case 0:
			// If the otherName type ID is one of the two listed OIDs, the value is read as a
			// UTF8String. Any other type ID has its value treated as an octet string and shown in
			// hex.
			if(OtherName.getInstance(tempGeneralName.getObject()).getTypeID().getId().equals(OTHER_NAME_UPN_OID)||OtherName.getInstance(tempGeneralName.getObject()).getTypeID().getId().equals("1.2.156.1995.1999.2")) {
				retString = ((DERUTF8String) (OtherName.getInstance(tempGeneralName.getObject()).getValue())).getString();
				break;
			}
			else {
			retString = new String(Hex.encode(((DEROctetString) ((OtherName.getInstance(tempGeneralName.getObject())).getValue()).getDERObject()).getOctets()));
			break;
			}
		case 4:
			retString = X509Name.getInstance(tempGeneralName.getObject()).toString();
			break;
		case 6:
			retString = DERIA5String.getInstance(tempGeneralName.getObject()).getString();
			break;

		case 7: /* iPAddress OCTET STRING */
		{
			StringBuffer tempSB = new StringBuffer();
			// iPAddress octets. The loop below assumes at least four bytes.
			byte tempByte[] = ((DEROctetString) tempGeneralName.getObject()).getOctets();
			int tempInt = 0;
            for (int i = 0; i < 4; i++) {
            	// Bytes are signed in Java, so adding 256 maps -64 back to 192 and keeps every
            	// octet in the range 0..255.
            	tempInt = (int) tempByte[i];
            	if (tempInt < 0) {
            		tempInt += 256;
            	}
            	tempSB.append(String.valueOf(tempInt));
            	if (i < 3) {
            		tempSB.append(".");
            	}
            }
            if (tempByte.length > 4) {
            	tempSB.append("/");
                for (int i = 4; i < tempByte.length; i++) {
                    tempInt = (int) tempByte[i];
                    if (tempInt < 0) {
                        tempInt += 256;
                    }
                    tempSB.append(String.valueOf(tempInt));
                    if (i < tempByte.length - 1) {
                        tempSB.append(".");
                    }
                }
            }
            retString = tempSB.toString();
            break;
        }
        case 8:
            retString = DERObjectIdentifier.getInstance(tempGeneralName.getObject()).getId();
            break;

		}
		return retString;
	}
    public DERObject toASN1Object() {
        return getDERObject();
    }

    public DERObject getDERObject() {
        // directory names are tagged explicitly, everything else implicitly
    	if (tag==4)
    	{
    		return new DERTaggedObject(true,tag, obj);
    	}
    	else
    	{
    		// Implicit tagging replaces the value's own tag with [tag], which is why getInstance
    		// reads these choices back with explicit set to false.
    		return new DERTaggedObject(false,tag, obj);
    	}
    }
    /*
     * Builds the name from an XML node; its first attribute gives the
     * GeneralName tag (0, 2, 4, 6 or 7), its text the value.
     */
    public GeneralName(Node cnode)throws PKIException {
    	// Only the first attribute is read; its value ("0", "2", "4", "6" or "7") selects the
    	// branch below.
    	NamedNodeMap attributes=cnode.getAttributes();
    	String type=((Node)attributes.item(0)).getNodeValue();
       try{
		//给GeneralName的成员项赋值
	    	if(type.equals("4"))//X509Name(dir名)
	    	{
	
	    		// The node's first child must be a Text node; any other node type makes the cast
	    		// fail, and that failure is wrapped below.
	    		Text txt=(Text)(cnode.getFirstChild());
	    		String sname=txt.getData();
	    		X509Name xname=new X509Name(sname);
	    		obj=xname.getDERObject();
	    		tag=4;
	    	}
	    	if(type.equals("7"))//Ip地址
	    	{
	    		Text txt=(Text)(cnode.getFirstChild());
	    		String sname=txt.getData();//需要转成byte,  			
	    		String[] parts=sname.trim().split("\\.");
	    		byte[] ip=new byte[parts.length];
	    		for(int i=0;i<parts.length;i++)
	    		{
	    			ip[i]=(byte)Integer.parseInt(parts[i].trim());
	    		}
	    		DEROctetString octet=new DEROctetString(ip);
	    		obj=octet.getDERObject();
	    		tag=7;
	    	}
	    	if(type.equals("6"))//URI
	    	{
	    		Text txt=(Text)(cnode.getFirstChild());
	    		String sname=txt.getData();
	    		DERIA5String ia5=new DERIA5String(sname);
	    		obj=ia5.getDERObject();
	    		tag=6;
	    	}
	    	if(type.equals("2"))//DNS名
	    	{
	    		Text txt=(Text)(cnode.getFirstChild());
	    		String sname=txt.getData();
	    		DERIA5String ia5=new DERIA5String(sname);
	    		obj=ia5.getDERObject();
	    		tag=2;
	    	}
	    	if(type.equals("0"))//otherName:角色名  包含Oid和utf8字符串
	    	{
	    		Text txt=(Text)(cnode.getFirstChild());
	    		String srolename=txt.getData();
	    		String sutf8=srolename.trim();	
	    		// The trimmed text becomes a UTF8String, explicitly tagged [0], under
	    		// OTHER_NAME_UPN_OID.
	    		OtherName otherName_role=new OtherName(new DERObjectIdentifier(OTHER_NAME_UPN_OID),new DERTaggedObject(true,0,new DERUTF8String(sutf8)));
	    		obj=otherName_role.getDERObject();
	    		tag=0;
	    	}

       }catch(Exception e){
        	// Every failure, including parse errors and cast errors, is rethrown as PKIException
        	// with the cause attached.
        	throw new PKIException("GeneralName构造函数错误",e);
       }
    }

}
