/*
 * Builds and reads PKCS#10 certification requests, signing and verifying through the Session given
 * at construction. Generation maps an algorithm name to an OID through one static table,
 * DER-encodes the request info, and has the Session sign it with the Mechanism found through a
 * second table keyed by that OID. Loading runs the other way: Base64 is decoded when present, the
 * DER is parsed, the signature is checked against the embedded public key when configuration asks
 * for it, and subject, key and attributes are stored for the getters. Each generate or load call
 * overwrites those fields, so an instance reflects only its latest call.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PKCS10
{
    private String subject;
    private X509Name x509NameSubject;
    private JKey pubKey;
    private ASN1Set attributes;
    private Session session;
    private boolean needVerify;
    /**
     * Maps algorithm names to signature OIDs; the Hashtable keys are case-sensitive, so callers
     * must use these exact spellings.
     */
    private static Hashtable algs;
    /**
     * Maps signature OIDs back to Session mechanisms. Every OID stored in algs has an entry here,
     * so once the first lookup succeeds during generation, the second cannot miss.
     */
    private static Hashtable oids;
    public static final String SHA1_RSA = "SHA1withRSAEncryption";
    public static final String MD2_RSA = "MD2withRSAEncryption";
    public static final String MD5_RSA = "MD5withRSAEncryption";
    public static final String SHA1_DSA = "SHA1withDSA";
    public static final String SHA1_EC_DES = "SHA1withECDSA";
    public static boolean LoadedConfigFile;
    
    static {
        PKCS10.algs = new Hashtable();
        PKCS10.oids = new Hashtable();
        PKCS10.LoadedConfigFile = false;
        PKCS10.algs.put("SHA1withRSAEncryption", PKCSObjectIdentifiers.sha1WithRSAEncryption);
        PKCS10.algs.put("MD5withRSAEncryption", PKCSObjectIdentifiers.md5WithRSAEncryption);
        PKCS10.algs.put("MD2withRSAEncryption", PKCSObjectIdentifiers.md2WithRSAEncryption);
        PKCS10.algs.put("SHA1withDSA", PKCSObjectIdentifiers.sha1WithDSA);
        PKCS10.algs.put("SHA1withECDSA", PKCSObjectIdentifiers.sha1WithECEncryption);
        PKCS10.algs.put("SM3withSM2Encryption", PKCSObjectIdentifiers.sm2_with_sm3);
        PKCS10.oids.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, new Mechanism("SHA1withRSAEncryption"));
        PKCS10.oids.put(PKCSObjectIdentifiers.md5WithRSAEncryption, new Mechanism("MD5withRSAEncryption"));
        PKCS10.oids.put(PKCSObjectIdentifiers.md2WithRSAEncryption, new Mechanism("MD2withRSAEncryption"));
        PKCS10.oids.put(PKCSObjectIdentifiers.sha1WithDSA, new Mechanism("SHA1withDSA"));
        PKCS10.oids.put(PKCSObjectIdentifiers.sha1WithECEncryption, new Mechanism("SHA1withECDSA"));
        PKCS10.oids.put(PKCSObjectIdentifiers.sm2_with_sm3, new Mechanism("SM3withSM2Encryption"));
    }
    
    /**
     * Only the session is kept; subject, key, attributes and the X509Name subject stay null until
     * a generate or load call sets them.
     */
    public PKCS10(final Session session) {
        this.subject = null;
        this.pubKey = null;
        this.attributes = null;
        this.session = null;
        this.needVerify = false;
        this.session = session;
    }
    
    /**
     * The fields are assigned before validation, so a call that is then rejected still replaces
     * the earlier subject, key and attributes. Note that x509NameSubject is set only by load.
     */
    public CertificationRequest generateCertificationRequest(final String signatureAlgorithm, final String subject, final JKey pubKey, final ASN1Set attributes, final JKey signingKey) throws PKIException {
        this.subject = subject;
        this.pubKey = pubKey;
        this.attributes = attributes;
        final X509Name p10Subject = new X509Name(subject);
        final DERObjectIdentifier signOID = (DERObjectIdentifier)PKCS10.algs.get(signatureAlgorithm);
        if (signOID == null) {
            throw new PKIException("8173", new StringBuffer().append("产生P10申请书失败 不支持的签名算法 ").append(signatureAlgorithm).toString());
        }
        if (subject == null) {
            throw new PKIException("8173", "产生P10申请书失败 主题信息必须不为空");
        }
        if (pubKey == null) {
            throw new PKIException("8173", "产生P10申请书失败 公钥必须不为空");
        }
        if (signingKey == null) {
            throw new PKIException("8173", "产生P10申请书失败 签名私钥必须不为空");
        }
        final AlgorithmIdentifier algID = new AlgorithmIdentifier(signOID, null);
        final SubjectPublicKeyInfo spki = Parser.key2SPKI(pubKey);
        final CertificationRequestInfo crqInfo = new CertificationRequestInfo(p10Subject, spki, attributes);
        // The signature covers exactly these DER bytes of the request info, the same encoding load
        // rebuilds when it verifies.
        final byte[] b_crqInfo = Parser.writeDERObj2Bytes(crqInfo.getDERObject());
        final byte[] signData = this.session.sign((Mechanism)PKCS10.oids.get(signOID), signingKey, b_crqInfo);
        final DERBitString signature = new DERBitString(signData);
        return new CertificationRequest(crqInfo, algID, signature);
    }
    
    public byte[] generateCertificationRequestData_DER(final String signatureAlgorithm, final String subject, final JKey pubKey, final ASN1Set attributes, final JKey signingKey) throws PKIException {
        final CertificationRequest certReq = this.generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes, signingKey);
        final byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
        return data;
    }
    
    /**
     * Same steps as the DER variant, with the DER bytes then Base64-encoded.
     */
    public byte[] generateCertificationRequestData_B64(final String signatureAlgorithm, final String subject, final JKey pubKey, final ASN1Set attributes, final JKey signingKey) throws PKIException {
        final CertificationRequest certReq = this.generateCertificationRequest(signatureAlgorithm, subject, pubKey, attributes, signingKey);
        byte[] data = Parser.writeDERObj2Bytes(certReq.getDERObject());
        data = Base64.encode(data);
        return data;
    }
    
    /**
     * The check uses the public key carried inside the request itself, and runs only when
     * PKIToolConfig enables it; the setting is read again on each call. pubKey is stored before
     * the check, so a failed check leaves the new key in place while subject and attributes keep
     * their earlier values.
     */
    public void load(final CertificationRequest certficationRequest) throws PKIException {
        final DERObjectIdentifier signOID = certficationRequest.getSignatureAlgorithm().getObjectId();
        final Mechanism signM = (Mechanism)PKCS10.oids.get(signOID);
        if (signM == null) {
            throw new PKIException("8173", new StringBuffer().append("产生P10申请书失败 不支持的签名算法 ").append(signOID.toString()).toString());
        }
        final byte[] signData = certficationRequest.getSignature().getBytes();
        final CertificationRequestInfo crqInfo = certficationRequest.getCertificationRequestInfo();
        final byte[] b_crqInfo = Parser.writeDERObj2Bytes(crqInfo.getDERObject());
        final SubjectPublicKeyInfo spki = crqInfo.getSubjectPublicKeyInfo();
        this.pubKey = Parser.SPKI2Key(spki);
        this.needVerify = PKIToolConfig.isVerifyP10Signature();
        if (this.needVerify) {
            final boolean f = this.session.verifySign(signM, this.pubKey, b_crqInfo, signData);
            if (!f) {
                throw new PKIException("8174", "解析P10申请书失败 签名验证失败");
            }
        }
        this.x509NameSubject = crqInfo.getSubject();
        this.subject = this.x509NameSubject.toString();
        this.attributes = crqInfo.getAttributes();
    }
    
    /**
     * Accepts Base64 or binary DER. Any decoding or parsing error, including empty input failing
     * at data[0] inside the try, is reported as code 8174 with a fixed inner exception. Algorithm
     * and signature errors come afterwards from load(CertificationRequest).
     */
    public void load(byte[] data) throws PKIException {
        final boolean isB64 = Parser.isBase64Encode(data);
        CertificationRequest certificationRequest = null;
        try {
            if (isB64) {
                data = Parser.convertBase64(data);
                data = Base64.decode(data);
            }
            // DER content must start with a SEQUENCE tag
            if (data[0] != 48) {
                throw new Exception();
            }
            final ASN1Sequence sequence = (ASN1Sequence)Parser.writeBytes2DERObj(data);
            certificationRequest = new CertificationRequest(sequence);
        }
        catch (Exception ex) {
            throw new PKIException("8174", "解析P10申请书失败", new Exception("The PKCS10 CertificationRequest content error."));
        }
        this.load(certificationRequest);
    }
    
    public ASN1Set getAttributes() {
        return this.attributes;
    }
    
    public JKey getPubKey() {
        return this.pubKey;
    }
    
    public String getSubject() {
        return this.subject;
    }

    public X509Name getX509NameSubject() {
        return this.x509NameSubject;
    }

    /**
     * The extensions of the extensionRequest attribute, each as an Extension carrying its encoded
     * value; empty when the request asks for none.
     */
    public Vector getX509Extensions() {
        final Vector exts = new Vector();
        // The null test sits in the loop condition, so when there are no attributes the result is
        // an empty Vector.
        for (int i = 0; this.attributes != null && i < this.attributes.size(); i++) {
            final Attribute attr = Attribute.getInstance(this.attributes.getObjectAt(i));
            if (!PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.equals(attr.getAttrType())) {
                continue;
            }
            // Only the first value of each extensionRequest attribute is read; when several such
            // attributes exist, their extensions are appended in attribute order.
            final X509Extensions x509Exts = X509Extensions.getInstance(attr.getAttrValues().getObjectAt(0));
            for (Enumeration e = x509Exts.oids(); e.hasMoreElements();) {
                final DERObjectIdentifier oid = (DERObjectIdentifier)e.nextElement();
                final X509Extension ext = x509Exts.getExtension(oid);
                // oid and ext are final per iteration, so each anonymous Extension reports its own
                // entry; encode returns the extension's value octets, not the whole extension
                // encoding.
                exts.add(new Extension() {
                    public String getOID() {
                        return oid.getId();
                    }

                    public boolean getCritical() {
                        return ext.isCritical();
                    }

                    public byte[] encode() {
                        return ext.getValue().getOctets();
                    }
                });
            }
        }
        return exts;
    }
}
