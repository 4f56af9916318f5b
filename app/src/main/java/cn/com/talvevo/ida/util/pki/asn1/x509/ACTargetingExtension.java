/*
 * Builds an attribute-certificate targeting extension from XML by collecting the DER form of each
 * Targets child. It encodes the result as identifier, criticality and an octet-string value that
 * holds a SEQUENCE of those targets. Criticality starts as true and can be changed with
 * setCritical before encoding. encode returns the content of an octet string built from the whole
 * extension sequence.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ACTargetingExtension extends AbstractStandardExtension {
    private DERObjectIdentifier extnID;

    private DERBoolean critical;

    private DEROctetString extnValue;

    /**
     * Holds Targets entries already encoded as DER objects, filled once in the constructor and
     * read by toASN1Object.
     */
    private DEREncodableVector targetsVec;

    public String getOID() {
        return extnID.getId();
    }

    public void setCritical(boolean critical) {
        this.critical = new DERBoolean(critical);
    }

    public boolean getCritical() {
        return this.critical.isTrue();
    }

    public ACTargetingExtension(Node node) throws PKIException {
        this.extnID = X509Extensions.ACTargeting;
        this.critical = new DERBoolean(true);
        // An element with no child nodes is rejected; other children not named Targets are
        // skipped, so an element without Targets gives an empty sequence.
        NodeList nlist = node.getChildNodes();
        if (nlist.getLength() == 0) {
            throw new PKIException(
                    "XML\u5185\u5bb9\u7f3a\u5931,ACTargetingExtension.ACTargetingExtension(),\u5c5e\u6027\u8bc1\u4e66\u5b9a\u5411\u6269\u5c55\u6ca1\u6709\u5b50\u8282\u70b9");
        }
        Node subNode = null;
        targetsVec = new DEREncodableVector();
        for (int i = 0; i < nlist.getLength(); i++) {
            Node tmpNode = nlist.item(i);
            String tmpStr = tmpNode.getNodeName();
            if (tmpStr.equals("Targets")) {
                Targets targets = new Targets(tmpNode);
                targetsVec.add(targets.getDERObject());
            }
        }
    }

    public DERObject toASN1Object() throws PKIException {
        DEREncodableVector targetingVec = new DEREncodableVector();
        targetingVec.add(extnID);
        targetingVec.add(critical);
        DEREncodableVector syntaxVec = new DEREncodableVector();
        for (int i = 0; i < targetsVec.size(); i++) {
            // Entries were stored as DER objects in the constructor, so they are added as they
            // are.
            syntaxVec.add(targetsVec.get(i));
        }
        DERSequence syntaxSeq = new DERSequence(syntaxVec);
        byte[] synbuf = null;
        // A serialization failure propagates to the caller as PKIException.
        synbuf = Parser.writeDERObj2Bytes(syntaxSeq);
        extnValue = new DEROctetString(synbuf);
        targetingVec.add(extnValue);
        return new DERSequence(targetingVec);
    }

    public byte[] encode() throws PKIException {
        DERObject derObj = this.toASN1Object();
        // The octet string is built from derObj, so the caller gets the full extension sequence,
        // identifier and flag included, not only extnValue.
        DEROctetString obj = new DEROctetString(derObj);
        return obj.getOctets();
    }

    public void decode(DERObject obj) throws PKIException {
        throw new UnsupportedOperationException(
                "Method decode() not yet implemented.");
    }
}
