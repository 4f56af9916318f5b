/*
 * Models a signed key-service response as a three-element DER SEQUENCE: the KSRespond body, the
 * signature algorithm and the raw signature bytes. An instance can be built from its parts, from
 * an already parsed ASN1Sequence, or from encoded bytes that Parser first turns into a DER object.
 * getDERObject rebuilds the same three-element layout that the sequence constructor reads.
 * getEncoded serializes that layout back to bytes.
 */
package cn.com.talvevo.ida.util.pki.protocol.km;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class KMRespond
    implements DEREncodable
{

    private KSRespond ksRespond;
    private AlgorithmIdentifier signatureAlgorithm;
    private byte signatureValue[];

    public KMRespond(byte encoded[])
        throws PKIException
    {
        // The cast means the bytes must decode to a SEQUENCE; any other top-level type raises
        // ClassCastException before the fields are read.
        this((ASN1Sequence)Parser.writeBytes2DERObj(encoded));
    }

    public KMRespond(KSRespond ksRespond, AlgorithmIdentifier signatureAlgorithm, byte signatureValue[])
    {
        this.ksRespond = ksRespond;
        this.signatureAlgorithm = signatureAlgorithm;
        this.signatureValue = signatureValue;
    }

    public KMRespond(ASN1Sequence aSeq)
    {
        // Elements are consumed strictly in order: body, algorithm, octet string. Too few elements
        // makes nextElement throw NoSuchElementException, and any extra elements are ignored.
        Enumeration enu = aSeq.getObjects();
        ksRespond = new KSRespond((ASN1Sequence)enu.nextElement());
        signatureAlgorithm = AlgorithmIdentifier.getInstance(enu.nextElement());
        signatureValue = ((DEROctetString)enu.nextElement()).getOctets();
    }

    public DERObject getDERObject()
    {
        ASN1EncodableVector seq = new ASN1EncodableVector();
        seq.add(ksRespond);
        seq.add(signatureAlgorithm);
        // The signature is wrapped as an OCTET STRING so that the unwrap in the sequence
        // constructor reads it back unchanged.
        seq.add(new DEROctetString(signatureValue));
        return new DERSequence(seq);
    }

    public KSRespond getKsRespond()
    {
        return ksRespond;
    }

    public AlgorithmIdentifier getSignatureAlgorithm()
    {
        return signatureAlgorithm;
    }

    public byte[] getSignatureValue()
    {
        // Returns the field array itself, so changing it also changes what a later getEncoded
        // produces.
        return signatureValue;
    }

    public byte[] getEncoded()
        throws PKIException
    {
        byte encoded[] = null;
        try
        {
            encoded = Parser.writeDERObj2Bytes(getDERObject());
        }
        catch (Exception ex)
        {
            // Any failure during serialization is reported as a PKIException with code "7", and
            // the cause is kept.
            throw new PKIException("7", "Constructing a DER object with a byte failed", ex);
        }
        return encoded;
    }
}
