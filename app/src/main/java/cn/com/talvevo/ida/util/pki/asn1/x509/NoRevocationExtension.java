/*
 * Encodes a fixed, non-critical extension whose identifier is X509Extensions.NoRevocation and
 * whose value is an octet string holding the DER encoding of NULL. Each toASN1Object call rebuilds
 * the encoded form from scratch.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;

import org.w3c.dom.Node;

public class NoRevocationExtension extends ASN1Encodable {

    private DERObjectIdentifier extnID = X509Extensions.NoRevocation;

    private DERBoolean critical = new DERBoolean(false);

    private DEROctetString extnValue;

    /**
     * The XML node is not read, so every instance encodes the same content.
     */
    public NoRevocationExtension(Node nl) {

    }

    /**
     * Builds SEQUENCE { extnID, critical, extnValue } in that order, and recomputes extnValue on
     * each call, so nothing has to be set before encoding.
     */
    public DERObject toASN1Object() {
        DEREncodableVector vec = new DEREncodableVector();

        vec.add(extnID);
        vec.add(critical);
        DERNull nul = new DERNull();
        byte[] arr = null;
        try {
            // The NULL is first serialized to bytes so that it sits inside the OCTET STRING rather
            // than as a bare element of the sequence.
            arr = Parser.writeDERObj2Bytes(nul);
        }
        catch (PKIException e) {
            e.printStackTrace();
        }
        extnValue = new DEROctetString(arr);
        vec.add(extnValue);

        return new DERSequence(vec);
    }

    public void decode(DERObject derObject) throws PKIException {
        throw new UnsupportedOperationException("Method decode() not yet implemented.");
    }

}
