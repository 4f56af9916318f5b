/*
 * Identifies an entity by a hash algorithm, a general name, a hash of its public key and a serial
 * number, encoded as a four-element DER SEQUENCE in that order. The sequence constructor and
 * getDERObject keep the same order. In each direction they convert the byte array to and from an
 * octet string and the BigInteger to and from a DER integer.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;

import java.math.BigInteger;
import java.util.Enumeration;

public class EntName implements DEREncodable {
    private AlgorithmIdentifier hashAlgorithm;

    private GeneralName entName;

    private byte[] entPubKeyHash;

    private BigInteger serialNumber;

    public EntName(AlgorithmIdentifier hashAlgorithm, GeneralName entName,
            byte[] entPubKeyHash, BigInteger serialNumber) {
        this.hashAlgorithm = hashAlgorithm;
        this.entName = entName;
        this.entPubKeyHash = entPubKeyHash;
        this.serialNumber = serialNumber;
    }

    /**
     * Reads four elements in order, ignoring any extras. The casts throw ClassCastException if the
     * third element is not an octet string or the fourth is not an integer.
     */
    public EntName(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();
        hashAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());
        entName = GeneralName.getInstance(e.nextElement());
        entPubKeyHash = ((DEROctetString) e.nextElement()).getOctets();
        serialNumber = ((DERInteger) e.nextElement()).getValue();
    }

    public AlgorithmIdentifier getHashAlgorithm() {
        return hashAlgorithm;
    }

    public GeneralName getEntName() {
        return entName;
    }

    public byte[] getEntPubKeyHash() {
        return entPubKeyHash;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * Builds a new sequence on each call, rewrapping the raw hash bytes and serial number in their
     * DER types.
     */
    public DERObject getDERObject() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(hashAlgorithm);
        v.add(entName);
        v.add(new DEROctetString(entPubKeyHash));
        v.add(new DERInteger(serialNumber));
        return new DERSequence(v);
    }
}
