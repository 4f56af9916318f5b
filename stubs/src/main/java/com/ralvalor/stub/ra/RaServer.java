/*
 * Stand-in for the RA server that 008's RA client (cn.com.talvevo.pki.ra.btk.Business) talks to
 * when ca.flag=4. Plain TCP on 127.0.0.1: the client sends a 4-byte length and the request XML
 * (<protocol><header><reqType/>...</header><body>...</body></protocol>), the server answers the
 * same way with <header><err/><msg/></header> and a body of text entries. It holds one certificate
 * template (its name and audit policy: "Y" = the RA audits by itself, so the apply answer already
 * carries refCode and authCode) and runs its own RSA CA: CERTDOWNLOAD issues a signing
 * certificate for the P10's key and an encryption certificate for a key pair it makes, and
 * returns both as Base64 PKCS#7 certs-only plus the encryption private key in a SignedAndEnvelopedData
 * for the signing certificate (StubCa.envelope; the encryption key is of the P10 key's algorithm,
 * RSA or EC such as SM2). It answers
 * CTMLQUERYFROMRA, CERTREQUESTAPPLYADD, CERTREQUESTAPPLYAUDIT, CERTDOWNLOAD, CERTREVOKEAPPLYADD and
 * CERTREVOKEAPPLYAUDIT; anything else, an unknown template, reqSN or authCode, or an authCode used
 * twice gets err -1 and a msg. Given a CrlDirectory (publishCrl), its CA signs a CRL of the
 * certificates revoked so far and puts it under the DN given, at once and after each revocation.
 * Work done with BouncyCastle 1.70.
 */
package com.ralvalor.stub.ra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralvalor.stub.ca.StubCa;
import com.ralvalor.stub.ldap.CrlDirectory;
import com.ralvalor.stub.socket.FramedServer;
import com.unboundid.ldap.sdk.DN;

public final class RaServer extends FramedServer {

    /** An application: the request, then its codes once audited. */
    private static final class Apply {
        String subject;
        String refCode;
        String authCode;
        boolean downloaded;
    }

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private final SecureRandom random = new SecureRandom();
    private final String template;
    private final String auditPolicy;
    private final StubCa ca = new StubCa("RSA", new X500Name("CN=RA Stub CA,O=Stub"));
    private final Map<String, Apply> applies = new ConcurrentHashMap<String, Apply>();
    /** revoke application reqSN -> certificate serial */
    private final Map<String, BigInteger> revokeApplies = new ConcurrentHashMap<String, BigInteger>();
    /** refCode (and hex serial) -> serial of the signing certificate issued */
    private final Map<String, BigInteger> issued = new ConcurrentHashMap<String, BigInteger>();
    private final Set<BigInteger> revoked = ConcurrentHashMap.newKeySet();
    private CrlDirectory directory;
    private String crlDn;

    /** Binds 127.0.0.1:port (0 for any free port); start() begins answering. */
    public RaServer(int port, String template, String auditPolicy) throws Exception {
        super(port, "ra-stub");
        this.template = template;
        this.auditPolicy = auditPolicy;
    }

    public static void main(String[] args) throws Exception {
        RaServer ra = new RaServer(Integer.getInteger("ra.port", 1981), System.getProperty("ra.template", "yidongyonghu"),
                System.getProperty("ra.auditPolicy", "N"));
        System.out.println("RA stand-in on 127.0.0.1:" + ra.getPort());
        String dn = System.getProperty("ra.crl.dn");
        if (dn != null) {
            CrlDirectory directory = new CrlDirectory(new DN(dn).getParentString(), Integer.getInteger("ra.ldap.port", 1389));
            directory.start();
            ra.publishCrl(directory, dn);
            System.out.println("its CRL at ldap://127.0.0.1:" + directory.getPort() + "/" + dn);
        }
        ra.run();
    }

    public X509Certificate getCaCert() throws Exception {
        return ca.getCertificate();
    }

    public boolean isRevoked(BigInteger serial) {
        return revoked.contains(serial);
    }

    /** Puts the CA's CRL into the directory under dn now and after each revocation. */
    public synchronized void publishCrl(CrlDirectory directory, String dn) throws Exception {
        this.directory = directory;
        this.crlDn = dn;
        revoke(null);
    }

    private synchronized void revoke(BigInteger serial) throws Exception {
        if (serial != null) {
            revoked.add(serial);
        }
        if (directory == null) {
            return;
        }
        // Each CRL entry gets the time this CRL is built as its revocation date, with reason
        // unspecified. A real CA's CRL keeps the date each certificate was actually revoked, so
        // here the dates move forward every time the CRL is republished.
        Date now = new Date();
        X509v2CRLBuilder crl = ca.newCrl();
        for (BigInteger s : revoked) {
            crl.addCRLEntry(s, now, CRLReason.unspecified);
        }
        directory.putCrl(crlDn, ca.sign(crl));
    }

    protected byte[] answer(byte[] xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Map<String, String> head = entries(doc, "header");
        Map<String, String> body = entries(doc, "body");
        Map<String, String> out = new LinkedHashMap<String, String>();
        String reqType = head.get("reqType");
        String error;
        try {
            error = answer(reqType == null ? "" : reqType, body, out);
        } catch (Exception e) {
            error = reqType + " failed: " + e;
        }
        return write(error, error == null ? out : new LinkedHashMap<String, String>());
    }

    /** Fills the answer body; returns null, or the error message. */
    private String answer(String reqType, Map<String, String> in, Map<String, String> out) throws Exception {
        switch (reqType) {
        case "CTMLQUERYFROMRA": {
            String ctml = "<ctml id=\"1\" ca_id=\"1\" name=\"\" type=\"X509\" kmKeyQty=\"1\" status=\"USING\""
                    + " description=\"\" signServer=\"\" createTime=\"0\"><policyList/></ctml>";
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(ctml.getBytes("UTF-8")));
            d.getDocumentElement().setAttribute("name", template);
            out.put("ctmlCount", "1");
            out.put("ctml.0", Base64.getEncoder().encodeToString(serialize(d)));
            out.put("auditPolicy.0", auditPolicy);
            return null;
        }
        case "CERTREQUESTAPPLYADD": {
            if (!template.equals(in.get("ctmlName"))) {
                return "unknown certificate template: " + in.get("ctmlName");
            }
            Apply a = new Apply();
            a.subject = in.get("subject");
            String reqSN = newCode();
            applies.put(reqSN, a);
            out.put("reqSN", reqSN);
            if ("Y".equals(auditPolicy)) {
                audit(a, out);
            }
            return null;
        }
        case "CERTREQUESTAPPLYAUDIT": {
            Apply a = applies.get(String.valueOf(in.get("reqSN")));
            if (a == null || a.authCode != null) {
                return "no application to audit: " + in.get("reqSN");
            }
            if (!"true".equals(in.get("auditPass"))) {
                applies.remove(in.get("reqSN"));
                return null;
            }
            audit(a, out);
            return null;
        }
        case "CERTDOWNLOAD": {
            Apply a = null;
            for (Apply x : applies.values()) {
                if (x.authCode != null && x.authCode.equals(in.get("authCode"))) {
                    a = x;
                }
            }
            if (a == null || a.downloaded) {
                return "authCode unknown or already used";
            }
            a.downloaded = true;
            PublicKey signKey = new JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(in.get("p10")))
                    .setProvider(BC).getPublicKey();
            X500Name subject = new X500Name(a.subject);
            X509CertificateHolder sign = ca.certify(subject, signKey, 365, 0);
            KeyPair encKey = newKeyPair(signKey);
            X509CertificateHolder enc = ca.certify(subject, encKey.getPublic(), 365, 0);
            issued.put(a.refCode, sign.getSerialNumber());
            issued.put(sign.getSerialNumber().toString(16), sign.getSerialNumber());
            out.put("certSn", sign.getSerialNumber().toString(16));
            out.put("p7b", p7b(sign));
            out.put("doubleP7b", p7b(enc));
            out.put("doubleEncryptedPrivateKey", Base64.getEncoder().encodeToString(
                    StubCa.envelope(signKey instanceof ECPublicKey, encKey.getPrivate(), StubCa.toX509(sign))));
            return null;
        }
        case "CERTREVOKEAPPLYADD": {
            BigInteger serial = issued.get(String.valueOf(in.get("certSN")).toLowerCase());
            if (serial == null) {
                serial = issued.get(String.valueOf(in.get("certSN")));
            }
            if (serial == null || revoked.contains(serial)) {
                return "no revocable certificate: " + in.get("certSN");
            }
            String reqSN = newCode();
            if ("Y".equals(auditPolicy)) {
                revoke(serial);
            } else {
                revokeApplies.put(reqSN, serial);
            }
            out.put("reqSN", reqSN);
            out.put("certSn", serial.toString(16));
            return null;
        }
        case "CERTREVOKEAPPLYAUDIT": {
            BigInteger serial = revokeApplies.remove(String.valueOf(in.get("reqSN")));
            if (serial == null) {
                return "no revoke application to audit: " + in.get("reqSN");
            }
            if ("true".equals(in.get("auditPass"))) {
                revoke(serial);
            }
            return null;
        }
        default:
            return "unsupported request type: " + reqType;
        }
    }

    private void audit(Apply a, Map<String, String> out) {
        a.refCode = newCode();
        a.authCode = newCode();
        out.put("refCode", a.refCode);
        out.put("authCode", a.authCode);
    }

    private String newCode() {
        return new BigInteger(48, random).toString(16);
    }

    private static Map<String, String> entries(Document doc, String part) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (doc.getElementsByTagName(part).getLength() == 0) {
            return m;
        }
        for (Node n = doc.getElementsByTagName(part).item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                m.put(n.getNodeName(), n.hasChildNodes() ? n.getTextContent() : null);
            }
        }
        return m;
    }

    private static byte[] write(String error, Map<String, String> body) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element protocol = d.createElement("protocol");
        d.appendChild(protocol);
        Element header = d.createElement("header");
        protocol.appendChild(header);
        add(d, header, "version", "1.0");
        add(d, header, "err", error == null ? "0" : "-1");
        add(d, header, "msg", error == null ? "success" : error);
        Element b = d.createElement("body");
        protocol.appendChild(b);
        for (Map.Entry<String, String> e : body.entrySet()) {
            add(d, b, e.getKey(), e.getValue());
        }
        return serialize(d);
    }

    private static void add(Document d, Element parent, String name, String value) {
        Element e = d.createElement(name);
        e.appendChild(d.createTextNode(value));
        parent.appendChild(e);
    }

    private static byte[] serialize(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        t.transform(new DOMSource(d), new StreamResult(bos));
        return bos.toByteArray();
    }

    private String p7b(X509CertificateHolder cert) throws Exception {
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addCertificates(new JcaCertStore(java.util.Collections.singletonList(cert)));
        return Base64.getEncoder().encodeToString(gen.generate(new CMSAbsentContent()).getEncoded());
    }

    /** A key pair like the given key (EC on its curve), else RSA 2048. */
    private KeyPair newKeyPair(PublicKey like) throws Exception {
        if (like instanceof ECPublicKey) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(((ECPublicKey) like).getParams(), random);
            return g.generateKeyPair();
        }
        return StubCa.keyPair("RSA", 2048);
    }
}
