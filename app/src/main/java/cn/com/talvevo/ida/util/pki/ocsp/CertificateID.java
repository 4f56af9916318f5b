/*
 * Builds an OCSP CertID from an issuer certificate and a hex serial number, or wraps one already
 * decoded, as SingleResp.getCertID does. Building hashes the issuer's name and key through a
 * Session, using the mechanism that matches the chosen OID. The getters then read the fields back
 * out of the wrapped CertID.
 */
package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.CertID;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;

/**
 * Names one certificate in an OCSP request or answer (RFC 2560 CertID): the hash of the issuer's
 * DER-encoded name, the hash of the issuer's public key bits and the certificate's serial number.
 * The hash algorithm constants are OIDs.
 */
public class CertificateID
{
    public static final String HASH_SHA1 = "1.3.14.3.2.26";
    public static final String HASH_MD5 = "1.2.840.113549.2.5";
    public static final String HASH_MD2 = "1.2.840.113549.2.2";
    private CertID id;
    
    public CertificateID(final CertID id) {
        this.id = id;
    }
    
    /**
     * The serial number is given in hex; the hashes are computed through the session.
     */
    public CertificateID(final String hashAlg, final X509Cert issuerCert, final String serialNumber, final Session session) throws PKIException {
        // Maps the hash OID to a Session mechanism name. Only the three constants are accepted;
        // anything else, null included, throws GEN_CERT_ID_ERR with the OID appended.
        Mechanism mechanism = null;
        if (HASH_SHA1.equals(hashAlg)) {
            mechanism = new Mechanism("SHA1");
        }
        else if (HASH_MD5.equals(hashAlg)) {
            mechanism = new Mechanism("MD5");
        }
        else {
            if (!HASH_MD2.equals(hashAlg)) {
                throw new PKIException(PKIException.GEN_CERT_ID_ERR, PKIException.GEN_CERT_ID_ERR_DES + " " + hashAlg);
            }
            mechanism = new Mechanism("MD2");
        }
        try {
            final X509CertificateStructure issuer = issuerCert.getCertStructure();
            // The issuer's name is the subject of the issuer certificate, hashed over its DER
            // encoding.
            final byte[] nameHash = session.digest(mechanism, Parser.writeDERObj2Bytes(issuer.getSubject()));
            // Only the content of the public key bit string is hashed, not the whole
            // SubjectPublicKeyInfo.
            final byte[] keyHash = session.digest(mechanism, issuer.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
            // The algorithm parameters are an explicit DER NULL.
            final AlgorithmIdentifier hashAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(hashAlg), new DERNull());
            // The serial is parsed as base 16, so "1A2B" gives 6699. A null or non-hex serial,
            // like a digest failure, is caught below and rethrown as GEN_CERT_ID_ERR.
            this.id = new CertID(hashAlgId, new DEROctetString(nameHash), new DEROctetString(keyHash), new DERInteger(new BigInteger(serialNumber, 16)));
        }
        catch (Exception ex) {
            throw new PKIException(PKIException.GEN_CERT_ID_ERR, PKIException.GEN_CERT_ID_ERR_DES, ex);
        }
    }
    
    public CertID toASN1Object() {
        return this.id;
    }
    
    public String getHashAlgOID() {
        return this.id.getHashAlgorithm().getObjectId().getId();
    }
    
    public byte[] getIssuerNameHash() {
        return this.id.getIssuerNameHash().getOctets();
    }
    
    public byte[] getIssuerKeyHash() {
        return this.id.getIssuerKeyHash().getOctets();
    }
    
    public BigInteger getSerialNumber() {
        return this.id.getSerialNumber().getValue();
    }
}
