/*
 * Stand-in for the vHSM server into which the air-issue job (AirIssueServiceImpl) imports a phone's
 * person and device: HTTPS POST /vhsm-web/importPersonAndDevice with the JSON {device, person,
 * appId, ts, sign}, sign the lowercase hex HmacSHA256, under the app secret, of device.sn +
 * person.name + person.identity + person.mobile + appId + ts (absent fields as ""). It answers
 * {"flag":true} when appId is its own, ts (the request's expiry, milliseconds) has not passed and
 * the signature matches, else {"flag":false,"msg":...}. TLS on a key pair and self-signed
 * certificate (SAN IP 127.0.0.1) made at start, written as PEM where the program's httpsTemplate
 * is told to trust it (vhsm.trustCert). Listens on 127.0.0.1 only; settings are the system
 * properties vhsm.port (default 8443, 0 a free port), vhsm.appId, vhsm.appSecret, vhsm.cert (the
 * PEM file to write, default config/tmp/vhsm.pem).
 */
package com.ralvalor.stub.vhsm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Hex;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class VhsmServer {

    private final HttpsServer server;
    private final X509Certificate cert;
    private final String appId;
    private final String appSecret;

    public static void main(String[] args) throws Exception {
        VhsmServer vhsm = new VhsmServer(Integer.getInteger("vhsm.port", 8443), System.getProperty("vhsm.appId", ""),
                System.getProperty("vhsm.appSecret", ""));
        File pem = vhsm.writeCert(new File(System.getProperty("vhsm.cert", "config/tmp/vhsm.pem")));
        System.out.println("vHSM stand-in on https://127.0.0.1:" + vhsm.getPort() + "/vhsm-web, certificate in " + pem);
    }

    /** Makes its key and certificate and starts answering on 127.0.0.1:port (0: a free one). */
    public VhsmServer(int port, String appId, String appSecret) throws Exception {
        this.appId = appId;
        this.appSecret = appSecret;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair key = generator.generateKeyPair();
        long now = System.currentTimeMillis();
        X500Name name = new X500Name("CN=127.0.0.1,O=vHSM Stub");
        cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                new BigInteger(63, new SecureRandom()), new Date(now - 86400000L), new Date(now + 365 * 86400000L), name,
                key.getPublic())
                .addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(key.getPrivate())));
        char[] pwd = "vhsm".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("vhsm", key.getPrivate(), pwd, new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pwd);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/vhsm-web/importPersonAndDevice", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Writes the server's certificate as PEM (folders made as needed). */
    public File writeCert(File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Files.write(file.toPath(), pem.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String refusal = check(JSONObject.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8)));
            answer.put("flag", refusal == null);
            if (refusal != null) {
                answer.put("msg", refusal);
            }
        } catch (Exception e) {
            answer.put("flag", false);
            answer.put("msg", String.valueOf(e));
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Null when the request is accepted, else the reason for the refusal. */
    private String check(JSONObject req) throws Exception {
        if (!appId.equals(req.getString("appId"))) {
            return "unknown appId";
        }
        if (req.getLongValue("ts") < System.currentTimeMillis()) {
            return "request expired";
        }
        JSONObject device = req.getJSONObject("device");
        JSONObject person = req.getJSONObject("person");
        if (device == null || person == null) {
            return "device and person required";
        }
        String data = text(device, "sn") + text(person, "name") + text(person, "identity") + text(person, "mobile")
                + appId + req.getString("ts");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Hex.toHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        String sign = req.getString("sign");
        if (sign == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                sign.getBytes(StandardCharsets.US_ASCII))) {
            return "signature mismatch";
        }
        return null;
    }

    private static String text(JSONObject object, String key) {
        String value = object.getString(key);
        return value == null ? "" : value;
    }
}
