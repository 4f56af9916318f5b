/*
 * Identifies Edwards- and Montgomery-curve keys from their DER encoding and wraps the unchanged
 * input bytes in a JKey tagged with a type string such as ED25519_Public. convertEdKey chooses
 * public or private from the size of the outer sequence and the curve from the algorithm OID.
 * checkEdKey sends a JKey's bytes back through convertEdKey and rejects the key when the stored
 * type disagrees with the parsed one.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.exception.PKI30ExceptionMessage;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.ed.EDObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

@SuppressWarnings("restriction")
public class EDDSAParser {

    public static JKey convertEdKey(byte[] edKey) throws PKIException {

        DERObject derObj = Parser.writeBytes2DERObj(edKey);
        // Any top-level encoding other than a sequence fails with PK30E0001.
        if (!(derObj instanceof DERSequence)) {
            throw new PKIException(PKI30ExceptionMessage.PK30E0001);
        }
        DERSequence dseq = (DERSequence) derObj;
        // public key: 2 elements, private key: 4 elements
        if (dseq.size() == 2) {
            // In the public layout the algorithm identifier is the first element.
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(dseq.getObjectAt(0));
            if (alg.getObjectId().equals(EDObjectIdentifiers.id_Ed25519)) {
                // The input array is passed through as given; only the type string depends on the
                // parse.
                return new JKey("ED25519_Public", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_Ed448)) {
                return new JKey("ED448_Public", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_X25519)) {
                return new JKey("X25519_Public", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_X448)) {
                return new JKey("X448_Public", edKey);
            } else {
                // An unrecognized OID fails with PK30E0003, and its id string is carried as the
                // detail.
                throw new PKIException(PKI30ExceptionMessage.PK30E0003, alg.getObjectId().getId());
            }
        } else if (dseq.size() == 4) {
            // In the private layout another element comes before the algorithm identifier, so it
            // is read from index 1.
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(dseq.getObjectAt(1));
            if (alg.getObjectId().equals(EDObjectIdentifiers.id_Ed25519)) {
                return new JKey("ED25519_Private", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_Ed448)) {
                return new JKey("ED448_Private", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_X25519)) {
                return new JKey("X25519_Private", edKey);
            } else if (alg.getObjectId().equals(EDObjectIdentifiers.id_X448)) {
                return new JKey("X448_Private", edKey);
            } else {
                throw new PKIException(PKI30ExceptionMessage.PK30E0003, alg.getObjectId().getId());
            }
        } else {
            // Any other element count, for example 3, fails with PK30E0002.
            throw new PKIException(PKI30ExceptionMessage.PK30E0002);
        }

    }

    /**
     * Undecodable bytes throw whatever convertEdKey throws. A decodable key whose stored type
     * differs fails with PK30E0001, for example a key stored as X25519_Public whose bytes parse as
     * ED25519_Public.
     */
    public static void checkEdKey(JKey edKey) throws PKIException {

        JKey temp = convertEdKey(edKey.getKey());
        if (!edKey.getKeyType().equals(temp.getKeyType())) {
            throw new PKIException(PKI30ExceptionMessage.PK30E0001, "key type is " + edKey.getKeyType()
                    + ", but real type in keyData is " + temp.getKeyType());
        }
    }
}
