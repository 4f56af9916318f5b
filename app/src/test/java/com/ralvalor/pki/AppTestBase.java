package com.ralvalor.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.api.thirdApp.ThirdAppCertService;
import com.ralvalor.pki.api.thirdApp.ThirdAppInfoService;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.dao.crl.CrlDao;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.service.crl.CrlPublishRunner;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;

/**
 * The whole program as Application starts it: the shipped config/ files (ca.flag=1, config.json of
 * a system before the init wizard) on the scms database the build creates; HTTP and the socket
 * server on free ports. Subclasses are named *ContextTest: the build runs them in a JVM of their own
 * (the program keeps config.json and its caches in static fields).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.config.location=file:../config/system.properties,file:../config/config.properties",
        "config.path=../config/"})
public abstract class AppTestBase {

    /** The socket server's port: a free one, set before the context reads socket.server.port. */
    protected static final int SOCKET_PORT;

    static {
        // Port 0 makes the system pick a free port, and the socket closes at once so the program's
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            SOCKET_PORT = socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A socket.server.port that is already set is kept, and in that case SOCKET_PORT is not
        // the port in use.
        if (System.getProperty("socket.server.port") == null) {
            System.setProperty("socket.server.port", String.valueOf(SOCKET_PORT));
        }
    }

    // This is the HTTP port chosen by RANDOM_PORT.
    @LocalServerPort
    protected int port;

    @Autowired
    protected InitService initService;
    @Autowired
    protected ThirdAppInfoService thirdAppInfoService;
    @Autowired
    protected ThirdAppCertService thirdAppCertService;
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Autowired
    protected CrlPublishRunner crlPublishRunner;
    @Autowired
    protected CrlDao crlDao;
    @Value("${inner.baseDn}")
    protected String baseDn;

    // A plain TestRestTemplate, so every call needs the absolute URL that url() builds; like any
    // TestRestTemplate, it returns error statuses instead of throwing.
    protected final TestRestTemplate rest = new TestRestTemplate();

    /** The test classes whose one-time set-up is done (the JVM runs them one after another). */
    private static final Set<Class<?>> CLASSES_SET_UP = new HashSet<>();

    /** Before the class's first test: its one-time set-up (again before the next test if it failed). */
    @Before
    public void setUpBeforeFirstTest() throws Exception {
        // The set-up is keyed by the concrete subclass, so each subclass gets its own.
        if (!CLASSES_SET_UP.contains(getClass())) {
            setUpOnce();
            CLASSES_SET_UP.add(getClass());
        }
    }

    /** The class's one-time set-up in the running program: none here. */
    protected void setUpOnce() throws Exception {
    }

    /** A third-party application: its name, its certificate's serial (as stored), signing key and certificate. */
    protected static class ThirdApp {
        public String name;
        public String sn;
        public PrivateKey key;
        public X509Certificate cert;
    }

    /** The admin operator (id 1) logged in, as the admin jobs expect. */
    protected static void loginAdminOperator() {
        // Shiro's SecurityUtils fails while no SecurityManager is set, so a bare one is installed
        // before the operator is stored.
        SecurityUtils.setSecurityManager(new DefaultSecurityManager());
        Operator operator = new Operator();
        operator.setId(1L);
        operator.setUserName("admin");
        OperatorUtil.setOperator(operator);
    }

    /** A licence valid from a minute ago for an hour, for up to maxNormalCert certificates in force. */
    protected static void setLicence(Long maxNormalCert) {
        // Times are in milliseconds: 60000 is one minute back and 3600000 is one hour ahead.
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000,
                maxNormalCert, "test-device");
    }

    /** Forgets the licence and the CAs, and deletes the CA keys the set-up had the program write under config.path. */
    protected static void forgetLicenceAndCas() throws IOException {
        // A fresh LicenseInfo replaces the test licence.
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        // configPath is joined without a separator, so it must end in '/', as config.path does.
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
    }

    /** A CA root as the init wizard has the InitService bean issue it: CN=name under the base DN, 3650 days, alg 1 RSA or 2 SM2. */
    protected void issueRootCert(SystemEnum system, String name, int alg) throws Exception {
        // 3650 days is about ten years, and the DN is CN=name followed by the base DN.
        assertTrue(initService.issueRootCert(system, "CN=" + name + "," + baseDn, 3650, alg).isSuccess());
    }

    /** An application registered by ThirdAppInfoService and given its certificate by ThirdAppCertService. */
    protected ThirdApp registerThirdApp(String name) throws Exception {
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        assertTrue(name, thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());
        // queryForObject fails unless exactly one row matches, so application names must be unique
        // across the tests that share the database.
        Long id = jdbcTemplate.queryForObject("SELECT id FROM t_third_app WHERE app_name = ?", Long.class, name);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The key-pair download is written into memory and then read as a zip.
        thirdAppCertService.issueThirdAppCert(id, 365, zip);
        ThirdApp app = signingKeyStore(zip.toByteArray());
        app.name = name;
        // This is the serial as stored in sign_sn, the form the sn header must carry.
        app.sn = jdbcTemplate.queryForObject("SELECT c.sign_sn FROM t_third_app_cert c JOIN t_third_app a"
                + " ON a.id = c.third_app_info_id WHERE a.app_name = ?", String.class, name);
        return app;
    }

    /** The signing key and certificate of a key-pair download (a zip of PKCS#12 files whose password is in their name). */
    protected static ThirdApp signingKeyStore(byte[] zip) throws Exception {
        ThirdApp app = new ThirdApp();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = entry.getName();
                // Only the signing key stores are read, and all other entries are skipped.
                if (!file.startsWith("SignCert") && !file.startsWith("UserCert")) {
                    continue;
                }
                // the keystore's password is in its file name: UserCert_123456.p12
                char[] pwd = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.')).toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12", "BC");
                store.load(new ByteArrayInputStream(IOUtils.toByteArray(in)), pwd);
                for (String alias : Collections.list(store.aliases())) {
                    // If both a SignCert file and a UserCert file hold a key, the later zip entry
                    // wins.
                    if (store.isKeyEntry(alias)) {
                        app.key = (PrivateKey) store.getKey(alias, pwd);
                        app.cert = (X509Certificate) store.getCertificate(alias);
                    }
                }
            }
        }
        return app;
    }

    /** Headers sn, timestamp and sign: the application's signature over "sn:timestamp" (SM3withSM2, or SHA256withRSA for an RSA key). */
    protected static HttpHeaders signedHeaders(ThirdApp app) {
        try {
            long timestamp = System.currentTimeMillis();
            // Any key whose algorithm name does not start with RSA is signed as SM2.
            Signature signature = Signature.getInstance(app.key.getAlgorithm().startsWith("RSA") ? "SHA256withRSA" : "SM3withSM2", "BC");
            signature.initSign(app.key);
            // The signed text is sn, a colon and the millisecond timestamp in the platform
            // charset; for example, sn "1a2b" at 1234 gives "1a2b:1234".
            signature.update((app.sn + ":" + timestamp).getBytes());
            HttpHeaders headers = new HttpHeaders();
            headers.set("sn", app.sn);
            headers.set("timestamp", String.valueOf(timestamp));
            headers.set("sign", Base64.toBase64String(signature.sign()));
            return headers;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This program's address on the loopback at its HTTP port. */
    protected String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** A request with a JSON body (or none) to this program over HTTP; the answer as it comes. */
    protected ResponseEntity<String> sendJson(HttpMethod method, String path, String json, HttpHeaders headers) {
        // The caller's headers are changed in place, so they must not be null.
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(url(path), method, new HttpEntity<>(json, headers), String.class);
    }

    /** A request with a JSON body (or none) to this program over HTTP; the answer's JSON. */
    protected JSONObject callJson(HttpMethod method, String path, String json, HttpHeaders headers) {
        return JSON.parseObject(sendJson(method, path, json, headers).getBody());
    }

    /** A POST with a JSON body, signed as the application signs it. */
    protected JSONObject postSigned(ThirdApp app, String path, String json) {
        return callJson(HttpMethod.POST, path, json, signedHeaders(app));
    }

    /** The body of an OpenAPI issue request (POST /v1/openapi/cert): card type 1, 365 days; keyType may be null (left out). */
    protected static String issueRequestBody(String doubleCode, String cardNo, String template, String p10, Integer keyType) {
        JSONObject body = new JSONObject();
        body.put("doubleCode", doubleCode);
        body.put("cardNo", cardNo);
        body.put("cardType", 1);
        body.put("templateName", template);
        body.put("p10", p10);
        body.put("validity", 365);
        body.put("keyType", keyType);
        return body.toJSONString();
    }

    /**
     * CrlPublishRunner run as on an initialised system, until its first CRL fetch has put the serial among the
     * revoked ones (10 s at most); then its thread stopped.
     */
    protected void fetchCrlUntilRevoked(String sn) throws Exception {
        // The runner is made to see an initialised system, and the finally block puts the flag
        // back to 0.
        ConfigJson.readINSTANCE().setInitComplete(1);
        try {
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            crlPublishRunner.run();
            // 100 checks 100 ms apart bound the wait at 10 s; a serial still missing after that is
            // left to the caller's assertions.
            for (int i = 0; i < 100 && !CrlPublicConstants.CRL_REVOKE_SNS.contains(sn); i++) {
                Thread.sleep(100);
            }
        } finally {
            // shutdownNow stops the runner's scheduled thread, and a shut-down executor accepts no
            // new tasks.
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
    }

    /** A certificate as the answers carry it: Base64 DER or PEM. */
    protected static X509Certificate parseCertificate(String text) throws Exception {
        // Leading dashes mean PEM, which the factory reads as text; anything else is treated as
        // Base64 DER.
        byte[] bytes = text.startsWith("-----") ? text.getBytes() : Base64.decode(text);
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(bytes));
    }

    /** A new SM2 key pair (curve sm2p256v1). */
    protected static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }

    /** A PKCS#10 request (Base64 DER) for the subject DN, signed with the pair's private key. */
    protected static String pkcs10Request(String subject, KeyPair pair, String signatureAlgorithm) throws Exception {
        // RFC4519Style reads the attribute names in the subject by RFC 4519.
        return Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(new X500Name(RFC4519Style.INSTANCE, subject),
                pair.getPublic()).build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider("BC").build(pair.getPrivate()))
                .getEncoded());
    }

    /** The SKF_ENVELOPEDKEYBLOB opened with the signing key: the SM4 key by SM2, then the private key. */
    protected static BigInteger encPrivateKey(byte[] skf, KeyPair sign) throws Exception {
        // The blob's integers are little-endian.
        ByteBuffer blob = ByteBuffer.wrap(skf).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, blob.getInt(0));
        assertEquals(0x401, blob.getInt(4)); // SGD_SM4_ECB
        // The SM2 ciphertext is in C1C3C2 order: 97 bytes of point and hash, plus the length read
        // at offset 368.
        byte[] c = new byte[97 + blob.getInt(368)];
        // The blob keeps only x and y, so the uncompressed-point prefix 0x04 is put back.
        c[0] = 4;
        // The order is x, then y, then the 32-byte hash, then the ciphertext starting at offset
        // 372.
        System.arraycopy(skf, 240, c, 1, 32);
        System.arraycopy(skf, 304, c, 33, 32);
        System.arraycopy(skf, 336, c, 65, 32);
        System.arraycopy(skf, 372, c, 97, c.length - 97);
        // The engine's mode must match the C1C3C2 order built above.
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(sign.getPrivate()));
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", "BC");
        // SM2 decryption yields the SM4 key that opens the private key.
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sm2.processBlock(c, 0, c.length), "SM4"));
        // The private key is the 32 bytes at offsets 44 to 75, which is two SM4 blocks with no
        // padding, read as an unsigned number.
        return new BigInteger(1, sm4.doFinal(Arrays.copyOfRange(skf, 44, 76)));
    }
}
