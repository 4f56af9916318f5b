/*
 * Stand-in for the HTTP CA server that the ca.flag=2 services (020's service.koal: KoalCert)
 * call at kra.props.rpc.service.url: JSON over HTTP POST to <base>info/query, cert/fast/apply,
 * cert/issue, cert/apply_revoke and cert/revoke, the header CDS-REQ-TYPE naming the request
 * (req_info_query, req_cert_fast_apply, ...), the body {biz_id, biz_type, tid, uid, cid, biz_body,
 * biz_opt}. It answers {biz_id, biz_type, biz_body, biz_opt}; a refused request gets HTTP 400 and
 * biz_body.error. It runs its own SM2 CA: registers users (register_user: a uid per user_idno),
 * takes one fast application per cid, issues for that application's P10 a signing certificate
 * (subject C=user_country, CN=user_cert_cn) and an encryption certificate for an SM2 key pair it
 * makes (cert_status 2000), that private key returned as SEQUENCE {INTEGER 1, OCTET STRING
 * SKF_ENVELOPEDKEYBLOB} (key under SM4-ECB, the SM4 key sealed with SM2 to the signing key);
 * revokes the pair after a revoke application of the same uid and cid (cert_status 2006), then signs
 * a new CRL and puts it into the LDAP stand-in CrlDirectory under the DN it was given. Listens on
 * 127.0.0.1 under the path /app/. Work done with BouncyCastle 1.70.
 */
package com.ralvalor.stub.koal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.stub.ca.StubCa;
import com.ralvalor.stub.ldap.CrlDirectory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class HttpCaServer {

    public static final String BASE = "/app/";
    private static final Map<String, String> REQ_TYPES = new HashMap<String, String>();

    static {
        REQ_TYPES.put("info/query", "req_info_query");
        REQ_TYPES.put("cert/fast/apply", "req_cert_fast_apply");
        REQ_TYPES.put("cert/issue", "req_cert_issue");
        REQ_TYPES.put("cert/apply_revoke", "req_cert_apply_revoke");
        REQ_TYPES.put("cert/revoke", "req_cert_revoke");
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    /** A signing certificate issued: its owner, the cid it was applied for, its pair's serial. */
    private static final class Issued {
        String uid;
        String cid;
        BigInteger encSerial;
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final CrlDirectory directory;
    private final String crlDn;
    private final StubCa ca = new StubCa("SM2", new X500Name("CN=HTTP CA Stub,O=Stub,C=CN"));
    private final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> uidByIdNo = new ConcurrentHashMap<String, String>();
    /** cid -> uid of a fast application not yet issued */
    private final Map<String, String> applies = new ConcurrentHashMap<String, String>();
    private final Map<BigInteger, Issued> issued = new ConcurrentHashMap<BigInteger, Issued>();
    /** cid -> serial of a revoke application */
    private final Map<String, BigInteger> revokeApplies = new ConcurrentHashMap<String, BigInteger>();
    private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();

    /**
     * Serves 127.0.0.1:port (0 for any free port) at once; publishes its CRL to crlDn in directory
     * (none if directory is null), the first one now.
     */
    public HttpCaServer(int port, CrlDirectory directory, String crlDn) throws Exception {
        this.directory = directory;
        this.crlDn = crlDn;
        publishCrl();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        CrlDirectory ldap = new CrlDirectory(System.getProperty("ldap.base", "o=stub"), Integer.getInteger("ldap.port", 1389));
        ldap.start();
        String crlDn = System.getProperty("ldap.crl.dn", "cn=crl0,o=stub");
        HttpCaServer ca = new HttpCaServer(Integer.getInteger("ca.port", 1982), ldap, crlDn);
        System.out.println("HTTP CA stand-in at " + ca.getUrl() + ", its CRL at ldap://127.0.0.1:" + ldap.getPort() + "/" + crlDn);
    }

    /** The base URL, to be set as kra.props.rpc.service.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public X509Certificate getCaCert() throws Exception {
        return ca.getCertificate();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        JSONObject out = new JSONObject();
        JSONObject req = new JSONObject();
        String error;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            req = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            String reqType = REQ_TYPES.get(path);
            if (reqType == null || !reqType.equals(exchange.getRequestHeaders().getFirst("CDS-REQ-TYPE"))) {
                error = "unknown request " + path + " / " + exchange.getRequestHeaders().getFirst("CDS-REQ-TYPE");
            } else {
                error = answer(path, req, req.getJSONObject("biz_body"), out);
            }
        } catch (Exception e) {
            error = path + " failed: " + e;
        }
        if (error != null) {
            out.clear();
            out.put("error", error);
        }
        JSONObject resp = new JSONObject();
        resp.put("biz_id", req.getString("biz_id"));
        resp.put("biz_type", req.get("biz_type"));
        resp.put("biz_body", out);
        resp.put("biz_opt", new JSONObject());
        byte[] body = resp.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(error == null ? 200 : 400, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Fills the answer's biz_body; returns null, or the error. */
    private String answer(String path, JSONObject req, JSONObject in, JSONObject out) throws Exception {
        String uid = req.getString("uid");
        String cid = req.getString("cid");
        switch (path) {
        case "info/query": {
            JSONObject user = in.getJSONObject("user_info");
            if (!req.getJSONArray("biz_type").contains("register_user") || user == null || blank(user.getString("user_idno"))
                    || blank(user.getString("user_cert_cn"))) {
                return "register_user needs user_info with user_idno and user_cert_cn";
            }
            String id = uidByIdNo.computeIfAbsent(user.getString("user_idno"), k -> new BigInteger(64, random).toString(16));
            users.put(id, user);
            out.put("uid", id);
            return null;
        }
        case "cert/fast/apply":
            if (!users.containsKey(String.valueOf(uid)) || blank(cid)) {
                return "unknown uid or no cid";
            }
            applies.put(cid, uid);
            out.put("cid", cid);
            return null;
        case "cert/issue": {
            if (blank(cid) || !String.valueOf(uid).equals(applies.remove(cid))) {
                return "no application of this uid and cid";
            }
            JcaPKCS10CertificationRequest p10 = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(in.getString("cert_request")))
                    .setProvider("BC");
            PublicKey signKey = p10.getPublicKey();
            if (!(signKey instanceof ECPublicKey)
                    || !p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider("BC").build(signKey))) {
                return "an SM2 P10 with a valid signature is required";
            }
            JSONObject user = users.get(uid);
            X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.C, user.getString("user_country"))
                    .addRDN(BCStyle.CN, user.getString("user_cert_cn")).build();
            KeyPair encKey = StubCa.keyPair("SM2", 0);
            X509CertificateHolder sign = ca.certify(subject, signKey, 365, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            X509CertificateHolder enc = ca.certify(subject, encKey.getPublic(), 365, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment);
            Issued i = new Issued();
            i.uid = uid;
            i.cid = cid;
            i.encSerial = enc.getSerialNumber();
            issued.put(sign.getSerialNumber(), i);
            out.put("cert_status", 2000);
            out.put("cert_sn", sign.getSerialNumber().toString(16));
            out.put("cert_sign", Base64.getEncoder().encodeToString(sign.getEncoded()));
            out.put("cert_enc", Base64.getEncoder().encodeToString(enc.getEncoded()));
            out.put("cert_enc_key", Base64.getEncoder().encodeToString(new DERSequence(new ASN1Encodable[] {new ASN1Integer(1),
                    new DEROctetString(envelope(encKey, signKey))}).getEncoded()));
            return null;
        }
        case "cert/apply_revoke": {
            BigInteger serial = new BigInteger(in.getString("cert_sn"), 16);
            Issued i = issued.get(serial);
            if (i == null || !i.uid.equals(uid) || !i.cid.equals(cid) || revoked.containsKey(serial) || blank(in.getString("op_signature"))) {
                return "no revocable certificate of this uid and cid, or no op_signature: " + in.getString("cert_sn");
            }
            revokeApplies.put(cid, serial);
            return null;
        }
        case "cert/revoke": {
            BigInteger serial = new BigInteger(in.getString("cert_sn"), 16);
            if (blank(cid) || !serial.equals(revokeApplies.remove(cid))) {
                return "no revoke application of this cid: " + in.getString("cert_sn");
            }
            Date now = new Date();
            revoked.put(serial, now);
            revoked.put(issued.get(serial).encSerial, now);
            publishCrl();
            out.put("cert_status", 2006);
            out.put("cert_sn", in.getString("cert_sn"));
            return null;
        }
        default:
            return "unsupported request " + path;
        }
    }

    /** A CRL of every certificate revoked, signed now, next update in a day (DER). */
    public synchronized byte[] getCrl() throws Exception {
        X509v2CRLBuilder crl = ca.newCrl();
        for (Map.Entry<BigInteger, Date> e : revoked.entrySet()) {
            crl.addCRLEntry(e.getKey(), e.getValue(), CRLReason.unspecified);
        }
        return ca.sign(crl);
    }

    private void publishCrl() throws Exception {
        if (directory != null) {
            directory.putCrl(crlDn, getCrl());
        }
    }

    /**
     * SKF_ENVELOPEDKEYBLOB (little-endian ULONGs): Version 1, ulSymmAlgID SGD_SM4_ECB, ulBits 256,
     * cbEncryptedPriKey[64], PubKey (ECCPUBLICKEYBLOB of the encryption key), ECCCipherBlob (the
     * SM4 key encrypted with SM2 to the signing key: x[64], y[64], hash[32], length, cipher).
     */
    private byte[] envelope(KeyPair encKey, PublicKey signKey) throws Exception {
        byte[] sm4Key = new byte[16];
        random.nextBytes(sm4Key);
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", "BC");
        sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
        byte[] encD = sm4.doFinal(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) encKey.getPrivate()).getS()));
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(signKey), random));
        byte[] c = sm2.processBlock(sm4Key, 0, sm4Key.length); // 04 x y C3 C2
        ECPublicKey pub = (ECPublicKey) encKey.getPublic();
        byte[] pad = new byte[32];
        ByteBuffer blob = ByteBuffer.allocate(388).order(ByteOrder.LITTLE_ENDIAN);
        blob.putInt(1).putInt(0x401).putInt(256).put(pad).put(encD);
        blob.putInt(256).put(pad).put(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineX()))
                .put(pad).put(BigIntegers.asUnsignedByteArray(32, pub.getW().getAffineY()));
        blob.put(pad).put(c, 1, 32).put(pad).put(c, 33, 32).put(c, 65, 32).putInt(16).put(c, 97, 16);
        return blob.array();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
