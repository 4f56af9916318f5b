package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityCategory
    implements DEREncodable {

    /**
     * type of this sec category,OID format
     */
    private DERObjectIdentifier type;

    /**
     * value of this sec category
     */
    private ASN1OctetString value;

    /**
     * Generate an empty SecurityCategory
     */
    public SecurityCategory() {

    }

    /**
     * Return a SecurityCategory object from the given object. <p>*
     * @param obj the object we want converted.
     * @throws IllegalArgumentException if the object cannot be converted.
     */
    public static SecurityCategory getInstance(Object obj) {
        if (obj == null || obj instanceof SecurityCategory) {
            return (SecurityCategory) obj;
        }
        else if (obj instanceof DERSequence) {
            return new SecurityCategory( (DERSequence) obj);
        }

        throw new IllegalArgumentException(
            "illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * Creat a SecurityCategory from an ASN1 object
     */
    public SecurityCategory(DERSequence seq) {
        // Element 0 must be a tagged object holding the OID, and element 1 an octet string,
        // tagged as getDERObject writes it or untagged; other shapes fail the cast.
        Object obj = seq.getObjectAt(0);
        DERTaggedObject typ = (DERTaggedObject) obj;
        type = DERObjectIdentifier.getInstance(typ, false);

        obj = seq.getObjectAt(1);
        value = (ASN1OctetString) (obj instanceof DERTaggedObject ? ((DERTaggedObject) obj).getObject() : obj);
    }

    /**
     * Return the ASN1 encodable of this object
     */
    public DERObject getDERObject() {
        // The type is written with implicit tag 0 and the value with explicit tag 0, which the
        // sequence constructor reads back.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new DERTaggedObject(false, 0, type));
        v.add(new DERTaggedObject(true, 0, value));
        return new DERSequence(v);
    }

    /***********************
     * Setter and getter
     ***********************/

    /**
     * Creat a SecurityCategory
     *
     * @param type  SecurityCategory type
     * @param value SecurityCategory value
     */
    public SecurityCategory(DERObjectIdentifier type, ASN1OctetString value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Get the SecurityCategory type
     *
     * @return The type
     */
    public DERObjectIdentifier getType() {
        return type;
    }

    /**
     * Set the SecurityCategory type
     *
     * @param type
     */
    public void setType(DERObjectIdentifier type) {
        this.type = type;
    }

    /**
     * Set the type, in OID format
     */
    public void setType(String oid) {
        this.type = new DERObjectIdentifier(oid);
    }

    /**
     * Get the Security Caregory value
     *
     * @return The value
     */
    public ASN1OctetString getValue() {
        return value;
    }

    /**
     * Set the Security Category value
     */
    public void setValue(ASN1OctetString value) {
        this.value = value;
    }

    /**
     * Set the Security Category value
     */
    public void setValue(String value) {
        // The string is read as hex, so "0a0b" becomes the two bytes 0x0a and 0x0b.
        this.value = new DEROctetString(Hex.decode(value));
    }

    /**
     * Set the Security Category value
     */
    public void setValue(byte[] value) {
        this.value = new DEROctetString(value);
    }

    /**
     * Creak A SecurityCategory object from an XML element
     *
     * @throws PKIException
     */
    public SecurityCategory(Node nl) throws PKIException {
        Node cnode = null;
        String sname = null;

        //获取节点的子节点
        NodeList nodelist = nl.getChildNodes();
        // A SecurityCategory element with no child nodes is rejected. If SecType or SecValue is
        // missing, that field stays null; if either appears more than once, the last one is kept.
        if (nodelist.getLength() == 0) {
            throw
                new PKIException(
                    "XML内容缺失,SecurityCategory.SecurityCategory()," +
                    "SecurityCategory没有子节点");
        }

        for (int i = 0; i < nodelist.getLength(); i++) {
            cnode = nodelist.item(i);
            sname = cnode.getNodeName();
            if (sname.equals("SecType")) { //SecType
                setType(cnode.getTextContent().trim());
            }

            if (sname.equals("SecValue")) { //SecValue
                setValue(cnode.getTextContent().trim());
            }

        }

    }

}
