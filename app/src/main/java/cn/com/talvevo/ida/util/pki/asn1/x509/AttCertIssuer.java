/*
 * Represents an attribute certificate issuer as a choice between bare GeneralNames and a V2Form
 * wrapped in explicit context tag 0. Each constructor sets v2form, which toString, toStringArr and
 * getIssuer read, and all but the XML one also set choiceObj, the encoding getDERObject returns.
 * The static getInstance overloads route a DN string, an existing issuer, a V2Form, GeneralNames,
 * a tagged object or a sequence to the matching constructor. The XML constructor sets only v2form,
 * so its tagged encoding is built on the first getDERObject call.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1TaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AttCertIssuer implements DEREncodable {

    /**
     * Set on every construction path, since the GeneralNames constructor also wraps the names in a
     * V2Form; it stays null only when the XML has no V2Form child.
     */
    V2Form v2form;

    /**
     * Cached encoding of the chosen form; getDERObject builds it on demand when only v2form is
     * set.
     */
    DERObject choiceObj;

    public static AttCertIssuer getInstance(String DN) {
        // A distinguished-name string becomes a one-entry GeneralNames inside a V2Form, so the
        // result encodes in the tagged V2Form form.
        DEREncodableVector V1 = new DEREncodableVector();

        X509Name subjectDN = new X509Name(DN);
        V1.add(new GeneralName(subjectDN).getDERObject());
        DERSequence dnObj = new DERSequence(V1);
        GeneralNames name = new GeneralNames(dnObj);
        V2Form form = new V2Form();
        form.setIssuerName(name);
        return AttCertIssuer.getInstance(form);
    }

    public static AttCertIssuer getInstance(Object _obj) {
        if (_obj instanceof AttCertIssuer) {
            return (AttCertIssuer) _obj;
        }
        if (_obj instanceof V2Form) {
            V2Form form = V2Form.getInstance(_obj);
            return new AttCertIssuer(form);
        }
        if (_obj instanceof GeneralNames) {
            GeneralNames to = (GeneralNames) _obj;
            return new AttCertIssuer(to);
        }
        // A tagged object is read as the explicit tag-0 V2Form choice and a sequence as bare
        // GeneralNames, matching the two encodings the constructors produce.
        if (_obj instanceof ASN1TaggedObject) {
            V2Form form = V2Form.getInstance((ASN1TaggedObject) _obj, true);
            return new AttCertIssuer(form);
        }
        if (_obj instanceof ASN1Sequence) {
            GeneralNames to = GeneralNames.getInstance(_obj);
            return new AttCertIssuer(to);
        }
        // A null argument reaches _obj.getClass() and throws NullPointerException rather than this
        // exception.
        throw new IllegalArgumentException("unknown object in factory: "
                + _obj.getClass());
    }

    public static AttCertIssuer getInstance(ASN1TaggedObject obj, boolean isExplicit) {
        // The object inside the tag is sent through the general factory.
        return getInstance(obj.getObject());
    }

    /**
     * The names are wrapped in a V2Form but encoded as bare GeneralNames.
     */
    public AttCertIssuer(GeneralNames names) {
        v2form = new V2Form(names);
        choiceObj = names.getDERObject();
    }

    public AttCertIssuer(V2Form v2form2) {
        v2form = v2form2;
        choiceObj = new DERTaggedObject(true, 0, v2form.getDERObject());
    }

    public DERObject getDERObject() {
        // Only XML-built issuers reach this branch; the tagged V2Form is built once and then
        // reused, and with no V2Form either, null is returned.
        if (null == choiceObj && null != v2form) {
            choiceObj = new DERTaggedObject(true, 0, v2form.getDERObject());
        }
        return choiceObj;
    }

    /**
     * The issuer as BouncyCastle's AttributeCertificateIssuer reads it: always the V2Form.
     */
    public ASN1Encodable getIssuer() {
        return v2form;
    }

    public String[] toStringArr() {
        if (null == v2form) {
            return null;
        }
        GeneralNames names = v2form.getIssuerName();
        // One string per GeneralName, in order, from each name's toString.
        String[] DNs = new String[names.getNames().length];
        for (int i = 0; i < DNs.length; i++) {
            DNs[i] = names.getNames()[i].toString();
        }
        return DNs;
    }

    public String toString() {
        if (null == v2form) {
            return null;
        }
        String[] DNs = toStringArr();
        if (null != DNs) {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < DNs.length; i++) {
                // Entries are joined with newlines and no trailing one; for two names "A" and "B"
                // the result is "A\nB".
                if (result.length() > 0)
                    result.append("\n");
                result.append(DNs[i]);
            }
            return result.toString();
        } else {
            return null;
        }
    }

    public AttCertIssuer(Node node) throws PKIException {
        v2form = null;
        NodeList nlist = node.getChildNodes();
        if (nlist.getLength() == 0) {
            throw new PKIException(
                    "XML\u5185\u5bb9\u7f3a\u5931,AttCertIssuer.AttCertIssuer(),Issuer\u6ca1\u6709\u5b50\u8282\u70b9");
        }
        Node subNode = null;
        NodeList subNl = null;
        // If several V2Form children appear, the last one is kept; with none, v2form and choiceObj
        // stay null, so toString and getDERObject return null.
        for (int i = 0; i < nlist.getLength(); i++) {
            subNode = nlist.item(i);
            String subNodeStr = subNode.getNodeName();
            if (subNodeStr.equals("V2Form")) {
                v2form = new V2Form(subNode);
            }
        }
    }
}
