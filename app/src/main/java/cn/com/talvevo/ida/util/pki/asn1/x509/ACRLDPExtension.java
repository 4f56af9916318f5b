/*
 * Builds a CRL distribution point extension from an XML element and encodes it as the extension
 * triple of identifier, criticality flag and octet-string value. The constructor walks each
 * DistributionPoint child and fills a DistributionPoint from its DistributionPointName, reason and
 * CRLIssuer children. It collects these in a vector that toASN1Object later encodes into a
 * sequence, serializes to bytes and wraps as the extension value. The identifier is set to
 * X509Extensions.ACRLDPExtension and criticality to false.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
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

public class ACRLDPExtension extends ASN1Encodable {
    private DERObjectIdentifier extnID;

    private DERBoolean critical;

    /**
     * Rebuilt from the current distribution points on each toASN1Object call and null until the
     * first call.
     */
    private DEROctetString extnValue;

    /**
     * Holds DistributionPoint objects rather than DER objects; toASN1Object casts each entry back
     * and encodes it.
     */
    private DEREncodableVector syntax;

    public ACRLDPExtension(Node node)
            throws PKIException {
        this.extnID = X509Extensions.ACRLDPExtension;
        this.critical = new DERBoolean(false);
        this.syntax = new DEREncodableVector();
        NodeList nlist = node.getChildNodes();
        // An element with no child nodes at all, not even whitespace text, is rejected with a
        // PKIException before anything is parsed.
        if (nlist.getLength() == 0)
            throw new PKIException(
                    "XML\u5185\u5bb9\u7f3a\u5931,ACRLDPExtension.ACRLDPExtension,ACRLDPExtension\u6ca1\u6709\u5b50\u8282\u70b9");
        NodeList subNl = null;
        Node subNode = null;
        // Children with other names, such as whitespace text nodes, are skipped; each
        // DistributionPoint child yields one entry, in document order.
        for (int i = 0; i < nlist.getLength(); i++) {
            Node tmpNode = nlist.item(i);
            String tmpStr = tmpNode.getNodeName();
            if (tmpStr.equals("DistributionPoint")) {
                DistributionPoint distributionPoint = new DistributionPoint();
                NodeList sList = tmpNode.getChildNodes();
                if (nlist.getLength() == 0)
                    throw new PKIException(
                            "XML\u5185\u5bb9\u7f3a\u5931,ACRLDPExtension.ACRLDPExtension, DistributionPoint\u6ca1\u6709\u5b50\u8282\u70b9");
                subNode = null;
                for (int j = 0; j < sList.getLength(); j++) {
                    subNode = sList.item(j);
                    String subNodeStr = subNode.getNodeName();
                    if (subNodeStr.equals("DistributionPointName")) {
                        GeneralName generalName = null;
                        DistributionPointName disDistributionPointName = null;
                        int generalNameType = -1;
                        String generalNameValue = null;
                        subNl = subNode.getChildNodes();
                        if (nlist.getLength() == 0)
                            throw new PKIException(
                                    "XML\u5185\u5bb9\u7f3a\u5931,ACRLDPExtension.ACRLDPExtension,DistributionPointName\u6ca1\u6709\u5b50\u8282\u70b9");
                        for (int k = 0; k < subNl.getLength(); k++) {
                            subNode = subNl.item(k);
                            if (subNode.getNodeName().equals("GeneralName")) {
                                // The value of the element's first attribute, whatever its name,
                                // is parsed as the decimal name type; a non-numeric value makes
                                // Integer.parseInt throw NumberFormatException, which is not
                                // caught here.
                                String genType = subNode.getAttributes()
                                        .item(0).getNodeValue();
                                generalName = new GeneralName(subNode);
                                disDistributionPointName = new DistributionPointName(
                                        Integer.parseInt(genType),
                                        generalName.getDERObject());
                                distributionPoint
                                        .setDistributionPoint(disDistributionPointName);
                                // Only the first GeneralName in a DistributionPointName is used;
                                // later ones are ignored.
                                break;
                            }
                        }
                    }
                    if (subNodeStr.equals("reason")) {
                        try {
                            // The reason element's first child must be a text node, otherwise the
                            // cast throws ClassCastException.
                            String reasonVal = ((Text) subNode.getFirstChild())
                                    .getData().trim();
                            // The reason value is taken as a power of two: for example "1" gives 2
                            // and "3" gives 8.
                            int reason = 1 << Integer
                                    .parseInt(reasonVal);
                            // Int shifts use only the low five bits of the count, so "32" gives 1
                            // again and "31" gives the sign bit; the value goes to ReasonFlags
                            // without a range check.
                            ReasonFlags value = new ReasonFlags(reason);
                            distributionPoint.setReasons(value);
                        } catch (NumberFormatException ex) {
                            throw new PKIException(
                                    "NumberFormatException, ACRLDPExtension.ACRLDPExtension, \u6784\u9020reason\u51fa\u9519", ex);
                        }
                    }
                    if (subNodeStr.equals("CRLIssuer")) {
                        DERObjectIdentifier generalNameText = null;
                        GeneralNames crlIssuer = null;
                        GeneralName generalName = null;
                        String generalNameType = null;
                        String generalNameValue = null;
                        // A new GeneralNames is built for each CRLIssuer element, and every
                        // GeneralName child is added, with its first attribute parsed as the type
                        // and its trimmed text as the value.
                        crlIssuer = new GeneralNames();
                        subNl = subNode.getChildNodes();
                        if (nlist.getLength() == 0)
                            throw new PKIException(
                                    "XML\u5185\u5bb9\u7f3a\u5931,ACRLDPExtension.ACRLDPExtension,CRLIssuer\u6ca1\u6709\u5b50\u8282\u70b9");
                        for (int k = 0; k < subNl.getLength(); k++) {
                            subNode = subNl.item(k);
                            if (subNode.getNodeName().equals("GeneralName")) {
                                generalNameType = subNode.getAttributes()
                                        .item(0).getNodeValue();
                                generalNameValue = ((Text) subNode
                                        .getFirstChild()).getData();
                                crlIssuer.addGeneralName(Integer
                                        .parseInt(generalNameType),
                                        generalNameValue.trim());
                            }
                        }
                        distributionPoint.setCRLIssuer(crlIssuer);
                    }
                }
                // A DistributionPoint element is added even when none of its children matched any
                // of the three names.
                this.syntax.add(distributionPoint);
            }
        }
    }

    public DERObject toASN1Object() {
        // Fields go in the order identifier, criticality, value, the layout of an X.509 Extension.
        DEREncodableVector acrldpVec = new DEREncodableVector();
        acrldpVec.add(this.extnID);
        acrldpVec.add(this.critical);
        DEREncodableVector syntaxVec = new DEREncodableVector();
        // Each stored point is encoded on its own, and the list becomes a SEQUENCE, so the value
        // holds a SEQUENCE OF DistributionPoint.
        for (int i = 0; i < this.syntax.size(); i++)
            syntaxVec.add(((DistributionPoint) this.syntax.get(i)).toASN1Object());
        DERSequence syntaxSeq = new DERSequence(syntaxVec);
        byte[] synbuf = null;
        try {
            synbuf = Parser.writeDERObj2Bytes(syntaxSeq.getDERObject());
        } catch (PKIException ex) {
            ex.printStackTrace();
        }
        // The field is overwritten here, so extnValue always reflects the most recent encoding.
        this.extnValue = new DEROctetString(synbuf);
        acrldpVec.add(this.extnValue);
        return new DERSequence(acrldpVec);
    }

    public void decode(DERObject obj)
            throws PKIException {
        throw new UnsupportedOperationException("Method decode() not yet implemented.");
    }
}
