package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the categories in a vector and encodes them as a DER SET.
 */
public class SecurityCategories {

    private DEREncodableVector set = null;

    /**
     * Creat a new instance
     */
    public SecurityCategories() {
        set = new DEREncodableVector();
    }

    /**
     * Return a SecurityCategories object from the given object.
     * <p>
     *
     * @param obj the object we want converted.
     * @throws IllegalArgumentException if the object cannot be converted.
     */
    public static SecurityCategories getInstance(Object obj) {
        if (obj == null || obj instanceof SecurityCategories) {
            return (SecurityCategories) obj;
        }
        else if (obj instanceof DERSet) {
            return new SecurityCategories((DERSet) obj);
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    /**
     * Creat a SecurityCategories from an DERSet.
     */
    public SecurityCategories(DERSet derset) {
        set = new DEREncodableVector();
        for (int i = 0; i < derset.size(); i++) {
            set.add(derset.getObjectAt(i));
        }
    }

    /**
     * Creack a SecurityCategories object from an DEREncodableVector.
     */
    public SecurityCategories(DEREncodableVector vec) {
        set = vec;
    }

    /**
     * Return a SecurityCategories object from the content of a tagged object.
     */
    public static SecurityCategories getInstance(ASN1TaggedObject obj, boolean explicit) {
        // The explicit flag is ignored; the tag content goes through getInstance(Object), which
        // accepts only a DERSet or a SecurityCategories.
        return getInstance(obj.getObject());
    }

    /**
     * Return a DEREncodable of this object
     */
    public DERObject getDERObject() {
        return new DERSet(set);
    }

    /**
     * Get the size of contained categorys
     */
    public int getSize() {
        return set.size();
    }

    /**
     * Get the category with begin of zero
     */
    public SecurityCategory getSecurityCategoryAt(int i) {
        // The DERSet constructor stores DER objects, the other ways SecurityCategory objects.
        return SecurityCategory.getInstance(set.get(i));
    }

    /**
     * Creat a SecurityCategory, and put it into the set
     *
     * @return The object created
     */
    public SecurityCategory creatSecurityCategory() {
        // The category object itself is stored, so values set on the returned object
        // afterwards are encoded with the set.
        SecurityCategory category = new SecurityCategory();
        this.addSecurityCategory(category);
        return category;
    }

    /**
     * Let the category be part of the set
     */
    public void addSecurityCategory(SecurityCategory sec) {
        // The vector constructor can leave set null, so this check creates a new vector in that
        // case.
        if (set == null) {
            set = new DEREncodableVector();
        }
        set.add(sec);
    }

    public SecurityCategories(Node nl) throws PKIException {
        Node cnode = null;
        String sname = null;

        SecurityCategory seccat = null;
        set = new DEREncodableVector();

        //获取节点的子节点
        NodeList nodelist = nl.getChildNodes();
        // An element with no child nodes is rejected; children with other names are skipped, so
        // the set may still end up empty.
        if (nodelist.getLength() == 0) {
            throw new PKIException("XML内容缺失,SecurityCategories.SecurityCategories()," +
                                   "SecurityCategories没有子节点");
        }

        for (int i = 0; i < nodelist.getLength(); i++) {
            cnode = nodelist.item(i);
            sname = cnode.getNodeName();
            if (sname.equals("SecurityCategory")) {
                seccat = new SecurityCategory(cnode);
                // Here the SecurityCategory object itself is stored rather than its DER object,
                // as in addSecurityCategory.
                set.add(seccat);
            }
        } //for循环

    }
}
