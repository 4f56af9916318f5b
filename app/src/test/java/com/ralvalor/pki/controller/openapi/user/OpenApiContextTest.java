package com.ralvalor.pki.controller.openapi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.api.thirdApp.ThirdAppCertService;
import com.ralvalor.pki.api.thirdApp.ThirdAppInfoService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.service.cache.KmAsyCipherCache;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;

/**
 * The OpenAPI jobs on the program's own CA (ca.flag=1), called over HTTP as a third-party
 * application calls them, with signed headers. Set-up as the init wizard and the admin do it: the
 * InitService bean issues the user CA roots (SM2, RSA) and the admin CA root; ThirdAppCertService
 * issues the applications' certificates (one SM2, one RSA with the admin CA on RSA).
 */
public class OpenApiContextTest extends AppTestBase {

    private static boolean ready;
    /** Card numbers of this run: the database may hold an earlier run's. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static App sm2App;
    private static App rsaApp;

    @Autowired
    private InitService initService;
    @Autowired
    private ThirdAppInfoService thirdAppInfoService;
    @Autowired
    private ThirdAppCertService thirdAppCertService;
    @Autowired
    private UserCertService userCertService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private AsyCipherService asyCipherService;
    @Autowired
    private KmAsyCipherCache kmAsyCipherCache;
    @Value("${inner.baseDn}")
    private String baseDn;

    private final TestRestTemplate rest = new TestRestTemplate();

    /** A third-party application: its certificate's serial (as stored) and signing key. */
    private static class App {
        String name;
        String sn;
        PrivateKey key;
    }

    @Before
    public void setUp() throws Exception {
        if (ready) {
            return;
        }
        SecurityUtils.setSecurityManager(new DefaultSecurityManager());
        Operator operator = new Operator();
        operator.setId(1L);
        operator.setUserName("admin");
        OperatorUtil.setOperator(operator);

        assertTrue(initService.issueRootCert(SystemEnum.USER_SYSTEM, "CN=userSm2," + baseDn, 3650, 2).isSuccess());
        assertTrue(initService.issueRootCert(SystemEnum.USER_SYSTEM, "CN=userRsa," + baseDn, 3650, 1).isSuccess());
        assertTrue(initService.issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminCa," + baseDn, 3650, 2).isSuccess());
        sm2App = app("sm2-app");
        Integer adminAlg = ConfigConstant.innerAdminSystemAlg;
        try {
            // inner.admin.caAlg=1: the admin CA on RSA, for an application with an RSA certificate
            ConfigConstant.innerAdminSystemAlg = 1;
            assertTrue(initService.issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminRsa," + baseDn, 3650, 1).isSuccess());
            rsaApp = app("rsa-app");
        } finally {
            ConfigConstant.innerAdminSystemAlg = adminAlg;
        }
        ready = true;
    }

    @AfterClass
    public static void tearDown() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        // the CA keys the set-up had the program write under config.path
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
    }

    @Test
    public void registerUser() throws Exception {
        JSONObject signed = call(HttpMethod.POST, "/v1/openapi/user",
                "{\"username\":\"Zhang San\",\"identityNo\":\"" + System.nanoTime() + "\",\"phone\":\"13812345678\"}", signed(sm2App));
        String[] idAndCode = signed.getJSONObject("info").getString("doubleCode").split("#");
        assertEquals("Zhang San", jdbcTemplate.queryForObject("SELECT username FROM t_person_user WHERE id = ?",
                String.class, Long.valueOf(idAndCode[0])));
        assertEquals(idAndCode[1], jdbcTemplate.queryForObject("SELECT cert_verify_code FROM t_user_double_code WHERE user_id = ?",
                String.class, Long.valueOf(idAndCode[0])));

        // the RA form takes no signature; a phone number outside phone.format.reg is refused
        assertTrue(call(HttpMethod.POST, "/v1/openapi/register/user",
                "{\"username\":\"Li Si\",\"identityNo\":\"110101199001011235\"}", new HttpHeaders()).getBooleanValue("success"));
        assertEquals("ILLEGAL_REQUEST_PARAMETER", call(HttpMethod.POST, "/v1/openapi/register/user",
                "{\"username\":\"Li Si\",\"identityNo\":\"110101199001011235\",\"phone\":\"12345\"}", new HttpHeaders()).getString("errorEnum"));
    }

    @Test
    public void baseDn() throws Exception {
        assertEquals(baseDn, call(HttpMethod.GET, "/v1/openapi/baseDn", null, signed(rsaApp)).getString("info"));
    }

    @Test
    public void issueSm2AndRsa() throws Exception {
        licence(1000L);
        // SM2 pair with keyType 2: the encrypted private key comes back as an SKF envelope
        String code = register();
        JSONObject sm2 = issue(code, "card-sm2-" + RUN, "user_sm2_double_cert_template", sm2Pair(), "SM3withSM2", 2);
        JSONObject info = JSON.parseObject(sm2.getString("info"));
        X509Certificate signCert = verifiedCert(info.getString("signCert"), 2);
        verifiedCert(info.getString("encCert"), 2);
        byte[] skf = Base64.decode(info.getString("encKey"));
        assertEquals(1, skf[0]); // SKF_ENVELOPEDKEYBLOB Version 1, little-endian
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE card_no = ?", Integer.class, "card-sm2-" + RUN));
        assertEquals(Long.valueOf(code.split("#")[0]), jdbcTemplate.queryForObject("SELECT u.user_id FROM t_user_cert u"
                + " JOIN t_cert c ON c.id = u.cert_id WHERE c.sn = ?", Long.class, signCert.getSerialNumber().toString(16)));
        // a query by card answers with the pair's signing certificate
        JSONObject byCard = query("{\"cardNo\":\"card-sm2-" + RUN + "\",\"cardType\":1}").getJSONObject("info");
        assertEquals(signCert.getSerialNumber(), cert(byCard.getString("signCert")).getSerialNumber());
        // the double code is spent
        assertEquals("DOUBLE_CODE_IS_INVALID",
                issue(code, "card-sm2b-" + RUN, "user_sm2_double_cert_template", sm2Pair(), "SM3withSM2", 2).getString("errorEnum"));

        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        JSONObject single = issue(register(), "card-rsa-" + RUN, "user_rsa_single_cert_template", rsa.generateKeyPair(), "SHA256withRSA", 2);
        verifiedCert(single.getJSONObject("info").getString("signCert"), 1);
    }

    @Test
    public void doubleCertTakesItsEncryptionKeyFromThePool() throws Exception {
        licence(1000L);
        // a pool key in the queue, as AsyCipherCacheRunner puts it there
        asyCipherService.createAndSaveKeyPairs(AlgTypeEnum.SM2.alg, 256, 1, UseStatusEnum.IS_NOT_USED.value);
        KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.clear();
        AsyCipherVO pooled = asyCipherService.getAndUpdateAsyCipher(AlgTypeEnum.SM2.alg, 256, 1).get(0);
        kmAsyCipherCache.addAsyCipher(AlgTypeEnum.SM2.alg, 256, pooled);

        JSONObject first = JSON.parseObject(issue(register(), "card-km-" + RUN, "user_sm2_double_cert_template", sm2Pair(),
                "SM3withSM2", null).getString("info"));
        assertEquals(pooled.getPublicKey(), cert(first.getString("encCert")).getPublicKey());
        assertEquals(cert(first.getString("signCert")).getSerialNumber().toString(16), jdbcTemplate.queryForObject(
                "SELECT cert_sn FROM t_asy_cipher WHERE id = ?", String.class, pooled.getId()));
        // the next pair gets another key (from the database or made on the spot)
        JSONObject second = JSON.parseObject(issue(register(), "card-km2-" + RUN, "user_sm2_double_cert_template", sm2Pair(),
                "SM3withSM2", null).getString("info"));
        assertNotEquals(pooled.getPublicKey(), cert(second.getString("encCert")).getPublicKey());
    }

    @Test
    public void queryAndRevoke() throws Exception {
        licence(1000L);
        String sn = issue(register(), "card-q-" + RUN, "user_sm2_single_cert_template", sm2Pair(), "SM3withSM2", null)
                .getJSONObject("info").getString("signSn");
        assertEquals(1, query("{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status"));
        assertEquals(1, query("{\"cardNo\":\"card-q-" + RUN + "\",\"cardType\":1}").getJSONObject("info").getIntValue("status"));

        assertTrue(call(HttpMethod.POST, "/v1/openapi/cert/revoke",
                "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"key lost\"}", signed(sm2App)).getBooleanValue("success"));
        assertEquals(3, query("{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status"));
        assertEquals("key lost", jdbcTemplate.queryForObject("SELECT revoke_note FROM t_cert WHERE sn = ?", String.class, sn));
        assertEquals("CERT_STATUS_IS_REVOKED", call(HttpMethod.POST, "/v1/openapi/cert/revoke",
                "{\"cardNo\":\"card-q-" + RUN + "\",\"cardType\":1}", signed(sm2App)).getString("errorEnum"));
        assertEquals("CERT_IS_NOT_EXISTED", query("{\"sn\":\"ffffff\"}").getString("errorEnum"));
    }

    @Test
    public void signatureCheckRefusesBadRequests() throws Exception {
        HttpHeaders missing = signed(sm2App);
        missing.remove("sign");
        assertEquals("MISSING_REQUIRED_PARAMETERS", baseDnError(missing));

        HttpHeaders stale = signed(sm2App);
        stale.set("timestamp", String.valueOf(System.currentTimeMillis() - 6 * 60 * 1000L));
        assertEquals("CLIENT_TIME_AND_SERVER_DISACCORD", baseDnError(stale));

        HttpHeaders unknown = signed(sm2App);
        unknown.set("sn", "abcdef");
        assertEquals("CERT_IS_NOT_EXISTED", baseDnError(unknown));

        // a signature over another text (the timestamp changed after signing), SM2 and RSA
        for (App app : new App[] {sm2App, rsaApp}) {
            HttpHeaders forged = signed(app);
            forged.set("timestamp", String.valueOf(Long.parseLong(forged.getFirst("timestamp")) + 1));
            assertEquals("VERIFY_OPEN_API_SIGN_FAIL", baseDnError(forged));
        }

        // a revoked application certificate
        App revoked = app("revoked-app");
        assertTrue(thirdAppCertService.revokeThirdAppCert(revoked.sn, 1, "test").isSuccess());
        assertEquals("CERT_STATUS_IS_REVOKED", baseDnError(signed(revoked)));
    }

    @Test
    public void issueNeedsLicenceAndKeepsCertificateCount() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo();
        assertEquals("IMPORT_LICENSE_IS_REQUIRED",
                issue(register(), "card-l-" + RUN, "user_sm2_single_cert_template", sm2Pair(), "SM3withSM2", null).getString("errorEnum"));
        int normal = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE status = 1", Integer.class);
        licence((long) normal);
        assertEquals("ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT",
                issue(register(), "card-l-" + RUN, "user_sm2_single_cert_template", sm2Pair(), "SM3withSM2", null).getString("errorEnum"));

        // key.cert.count=1: one certificate (pair) per card
        licence(1000L);
        Object target = AopTestUtils.getUltimateTargetObject(userCertService);
        ReflectionTestUtils.setField(target, "keyCertCount", 1);
        try {
            assertTrue(issue(register(), "card-c-" + RUN, "user_sm2_single_cert_template", sm2Pair(), "SM3withSM2", null).getBooleanValue("success"));
            assertEquals("CARD_HAS_EXIST_CERT",
                    issue(register(), "card-c-" + RUN, "user_sm2_single_cert_template", sm2Pair(), "SM3withSM2", null).getString("errorEnum"));
        } finally {
            ReflectionTestUtils.setField(target, "keyCertCount", 0);
        }
    }

    @Test
    public void adminStepsLeaveTheirLogRows() {
        // ThirdAppInfoService.insertThirdAppInfo and ThirdAppCertService.issueThirdAppCert
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_operate_log WHERE operator_type IN (?, ?)"
                + " AND operator_content LIKE ?", Integer.class, OperateLogTypeEnum.THIRD_APP.getCode(),
                OperateLogTypeEnum.ISSUE_CERT.getCode(), "%" + sm2App.name + "%"));
    }

    private static void licence(Long maxNormalCert) {
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000,
                maxNormalCert, "test-device");
    }

    /** An application registered and given its certificate by ThirdAppCertService. */
    private App app(String prefix) throws Exception {
        String name = prefix + System.nanoTime();
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        assertTrue(name, thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());
        Long id = jdbcTemplate.queryForObject("SELECT id FROM t_third_app WHERE app_name = ?", Long.class, name);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        thirdAppCertService.issueThirdAppCert(id, 365, zip);
        App app = new App();
        app.name = name;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = entry.getName();
                if (!file.startsWith("SignCert") && !file.startsWith("UserCert")) {
                    continue;
                }
                // the keystore's password is in its file name: UserCert_123456.p12
                char[] pwd = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.')).toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12", "BC");
                store.load(new ByteArrayInputStream(IOUtils.toByteArray(in)), pwd);
                for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                    String alias = aliases.nextElement();
                    if (store.isKeyEntry(alias)) {
                        app.key = (PrivateKey) store.getKey(alias, pwd);
                    }
                }
            }
        }
        app.sn = jdbcTemplate.queryForObject("SELECT c.sign_sn FROM t_third_app_cert c JOIN t_third_app a"
                + " ON a.id = c.third_app_info_id WHERE a.app_name = ?", String.class, name);
        return app;
    }

    private String register() throws Exception {
        return call(HttpMethod.POST, "/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + System.nanoTime() + "\"}",
                signed(sm2App)).getJSONObject("info").getString("doubleCode");
    }

    private JSONObject issue(String doubleCode, String cardNo, String template, KeyPair pair, String sigAlg, Integer keyType)
            throws Exception {
        // the client's request: subject CN=<card>,<base DN>
        X500Name subject = new X500Name(RFC4519Style.INSTANCE, "CN=" + cardNo + "," + baseDn);
        String p10 = Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(subject, pair.getPublic())
                .build(new JcaContentSignerBuilder(sigAlg).setProvider("BC").build(pair.getPrivate())).getEncoded());
        JSONObject body = new JSONObject();
        body.put("doubleCode", doubleCode);
        body.put("cardNo", cardNo);
        body.put("cardType", 1);
        body.put("templateName", template);
        body.put("p10", p10);
        body.put("validity", 365);
        body.put("keyType", keyType);
        return call(HttpMethod.POST, "/v1/openapi/cert", body.toJSONString(), signed(sm2App));
    }

    /** The certificate verifies against the user CA of its algorithm and names its card under the base DN. */
    private X509Certificate verifiedCert(String base64, int alg) throws Exception {
        X509Certificate cert = cert(base64);
        cert.verify(Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg)).getRootCert().getPublicKey(), "BC");
        String dn = cert.getSubjectX500Principal().getName();
        assertTrue(dn, dn.startsWith("CN=card-") && dn.endsWith(",O=Security,C=CN"));
        return cert;
    }

    /** A certificate as the answers carry it: Base64 DER or PEM. */
    private static X509Certificate cert(String text) throws Exception {
        byte[] bytes = text.startsWith("-----") ? text.getBytes() : Base64.decode(text);
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(bytes));
    }

    private JSONObject query(String json) throws Exception {
        return call(HttpMethod.POST, "/v1/openapi/cert/query", json, signed(rsaApp));
    }

    private String baseDnError(HttpHeaders headers) {
        return call(HttpMethod.GET, "/v1/openapi/baseDn", null, headers).getString("errorEnum");
    }

    private JSONObject call(HttpMethod method, String path, String json, HttpHeaders headers) {
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(rest.exchange("http://127.0.0.1:" + port + path, method, new HttpEntity<>(json, headers),
                String.class).getBody());
    }

    /** Headers sn, timestamp and sign: the application's signature over "sn:timestamp". */
    private static HttpHeaders signed(App app) throws Exception {
        long timestamp = System.currentTimeMillis();
        Signature signature = Signature.getInstance(app.key.getAlgorithm().startsWith("RSA") ? "SHA256withRSA" : "SM3withSM2", "BC");
        signature.initSign(app.key);
        signature.update((app.sn + ":" + timestamp).getBytes());
        HttpHeaders headers = new HttpHeaders();
        headers.set("sn", app.sn);
        headers.set("timestamp", String.valueOf(timestamp));
        headers.set("sign", Base64.toBase64String(signature.sign()));
        return headers;
    }

    private static KeyPair sm2Pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }
}
