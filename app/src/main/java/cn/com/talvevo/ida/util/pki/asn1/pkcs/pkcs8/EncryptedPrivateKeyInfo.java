/*
 * Holds a PKCS #8 encrypted private key as a pair of an algorithm identifier and the encrypted
 * bytes. It is built either from a parsed ASN.1 sequence or from an identifier plus raw bytes.
 * getDERObject writes it back out as a DER sequence in the same field order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs8;

import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

import java.util.Enumeration;

public class EncryptedPrivateKeyInfo
    implements PKCSObjectIdentifiers, DEREncodable
{
    private AlgorithmIdentifier         encryptionAlgId;
    private ASN1OctetString             encryptedData;

    public EncryptedPrivateKeyInfo(ASN1Sequence seq)
    {
        // Elements are read in order: the first must be a sequence that can become an
        // AlgorithmIdentifier and the second an octet string; a shorter sequence or other types
        // make nextElement or the cast throw, and elements after the second are ignored.
        Enumeration     e = seq.getObjects();

        encryptionAlgId = new AlgorithmIdentifier((ASN1Sequence)e.nextElement());
        encryptedData = (ASN1OctetString)e.nextElement();
    }

    public EncryptedPrivateKeyInfo(
        AlgorithmIdentifier     algId,
        byte[]                 encoding)
    {
        encryptionAlgId = algId;
        // The raw bytes are wrapped as a DER octet string, so getEncryptedData and getDERObject
        // treat objects from both constructors alike.
        encryptedData = new DEROctetString(encoding);
    }

    public AlgorithmIdentifier getEncryptionAlgorithm()
    {
        return encryptionAlgId;
    }

    public byte[] getEncryptedData()
    {
        return encryptedData.getOctets();
    }

    /**
     * ASN.1 <code>EncryptedPrivateKeyInfo</code> structure:
     * <pre>
     *
     *  EncryptedPrivateKeyInfo ::= SEQUENCE {
     *      encryptionAlgorithm  AlgorithmIdentifier {{KeyEncryptionAlgorithms}},
     *      encryptedData        EncryptedData
     *  }
     *
     *  EncryptedData ::= OCTET STRING
     *
     *  KeyEncryptionAlgorithms ALGORITHM-IDENTIFIER ::= {
     *            ... -- For local profiles
     *  }
     * </pre>
     */
    public DERObject getDERObject()
    {
        // The algorithm is added before the data, the order the sequence constructor reads, so
        // this output can be parsed back by that constructor.
        ASN1EncodableVector     v = new ASN1EncodableVector();

        v.add(encryptionAlgId);
        v.add(encryptedData);

        return new DERSequence(v);
    }
}
