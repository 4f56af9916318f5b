package com.ralvalor.pki.service.xdja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.security.cert.X509CRL;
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
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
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
import com.ralvalor.stub.sdkca.SdkCaServer;

/**
 * The SDK CA kind (ca.flag=3) over the OpenAPI, against the SDK CA stand-in started before the
 * context on a free port (xdja.ca.server.port): registration starts an application on the CA, the
 * pair comes from the CA for the double code, query and revocation go to the CA, and the CRL the CA
 * publishes on that port is fetched by CrlPublishRunner. The user CA root (SM2, which issuance and
 * the runner look for) and the calling application's certificate are made as in OpenApiContextTest.
 */
@TestPropertySource(properties = {"ca.flag=3", "xdja.ca.server.ip=127.0.0.1", "xdja.ca.template.no=T1",
        "system.flag=scms-test"})
public class XdjaCaContextTest extends AppTestBase {

    private static final String CA_BASE_DN = "O=SDK CA,C=CN";
    private static final SdkCaServer CA;
    private static boolean ready;
    private static String appSn;
    private static PrivateKey appKey;

    static {
        try {
            CA = new SdkCaServer(CA_BASE_DN, "T1", 0);
            CA.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("xdja.ca.server.port", String.valueOf(CA.getPort()));
    }

    @Autowired
    private InitService initService;
    @Autowired
    private ThirdAppInfoService thirdAppInfoService;
    @Autowired
    private ThirdAppCertService thirdAppCertService;
    @Autowired
    private CrlPublishRunner crlPublishRunner;
    @Autowired
    private CrlDao crlDao;
    @Autowired
    private XdjaCert xdjaCert;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final TestRestTemplate rest = new TestRestTemplate();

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
        assertTrue(initService.issueRootCert(SystemEnum.USER_SYSTEM, "CN=userSm2,O=Security,C=CN", 3650, 2).isSuccess());
        assertTrue(initService.issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminCa,O=Security,C=CN", 3650, 2).isSuccess());
        String name = "sdk-app" + System.nanoTime();
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        assertTrue(thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        thirdAppCertService.issueThirdAppCert(jdbcTemplate.queryForObject("SELECT id FROM t_third_app WHERE app_name = ?",
                Long.class, name), 365, zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = entry.getName();
                if (file.startsWith("SignCert") || file.startsWith("UserCert")) {
                    // the keystore's password is in its file name: UserCert_123456.p12
                    char[] pwd = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.')).toCharArray();
                    KeyStore store = KeyStore.getInstance("PKCS12", "BC");
                    store.load(new ByteArrayInputStream(IOUtils.toByteArray(in)), pwd);
                    for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                        String alias = aliases.nextElement();
                        if (store.isKeyEntry(alias)) {
                            appKey = (PrivateKey) store.getKey(alias, pwd);
                        }
                    }
                }
            }
        }
        appSn = jdbcTemplate.queryForObject("SELECT c.sign_sn FROM t_third_app_cert c JOIN t_third_app a"
                + " ON a.id = c.third_app_info_id WHERE a.app_name = ?", String.class, name);
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000,
                1000L, "test-device");
        ready = true;
    }

    @AfterClass
    public static void tearDown() throws Exception {
        CA.close();
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
        FileUtils.deleteDirectory(new File(ConfigConstant.crlPath));
    }

    @Test
    public void registerStartsAnApplicationOnTheCa() throws Exception {
        String identity = "id" + System.nanoTime();
        String code = register(identity, 1);
        // userId#refCode;authCode, the codes those of the CA's application (uid = its number)
        String[] idAndCode = code.split("#");
        String applyNo = jdbcTemplate.queryForObject("SELECT uid FROM t_person_user WHERE id = ?", String.class,
                Long.valueOf(idAndCode[0]));
        assertEquals(idAndCode[1], jdbcTemplate.queryForObject("SELECT cert_verify_code FROM t_user_double_code WHERE user_id = ?",
                String.class, Long.valueOf(idAndCode[0])));
        // registering again keeps the CA's user and starts another application
        String again = register(identity, 1).split("#")[1];
        assertTrue(!again.equals(idAndCode[1]));
        assertTrue(!applyNo.equals(jdbcTemplate.queryForObject("SELECT uid FROM t_person_user WHERE id = ?", String.class,
                Long.valueOf(idAndCode[0]))));
        // a device user goes to t_device_user, its number the identity
        String device = "dev" + System.nanoTime();
        register(device, 2);
        assertNotNull(jdbcTemplate.queryForObject("SELECT uid FROM t_device_user WHERE device_no = ?", String.class, device));

        // the CA refuses the application (a template it does not hold): nothing is stored here
        Object target = AopTestUtils.getUltimateTargetObject(xdjaCert);
        ReflectionTestUtils.setField(target, "templateNo", "T9");
        try {
            String refused = "id" + System.nanoTime();
            assertEquals("ADD_PERSON_USER_ERROR", call("/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\""
                    + refused + "\",\"userType\":1}").getString("errorEnum"));
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_person_user WHERE identity_no = ?",
                    Integer.class, refused));
        } finally {
            ReflectionTestUtils.setField(target, "templateNo", "T1");
        }
    }

    @Test
    public void issueQueryRevokeAndCrl() throws Exception {
        String identity = "id" + System.nanoTime();
        JSONObject info = JSON.parseObject(issue(register(identity, 1), "card-x-" + identity).getString("info"));
        X509Certificate signCert = cert(info.getString("signCert"));
        signCert.verify(CA.getCaCert().getPublicKey(), "BC");
        cert(info.getString("encCert")).verify(CA.getCaCert().getPublicKey(), "BC");
        assertEquals("CN=" + identity + "," + CA_BASE_DN, signCert.getSubjectX500Principal().getName());
        assertEquals(1, Base64.decode(info.getString("encKey"))[0]); // SKF_ENVELOPEDKEYBLOB from the CA's envelope
        String sn = info.getString("signSn");

        JSONObject status = query(sn);
        assertEquals(1, status.getJSONObject("info").getIntValue("status"));
        assertEquals(signCert, cert(status.getJSONObject("info").getString("signCert")));

        assertTrue(call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"lost\"}").getBooleanValue("success"));
        assertEquals(3, query(sn).getJSONObject("info").getIntValue("status"));
        assertEquals("REVOKE_CERT_ERROR", call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\"}").getString("errorEnum"));
        assertEquals("SERVER_INTERNAL_EXCEPTION", query("abcdef").getString("errorEnum"));

        // the runner's CRL fetch (LDAP at xdja.ca.server.ip/port, entry = the RA base DN)
        ConfigJson.readINSTANCE().setInitComplete(1);
        // CrlComm writes the file with a FileOutputStream and does not make its folder
        new File(ConfigConstant.crlPath + "innerCa").mkdirs();
        try {
            CrlPublicConstants.CRL_REVOKE_SNS.clear();
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            crlPublishRunner.run();
            for (int i = 0; i < 100 && !CrlPublicConstants.CRL_REVOKE_SNS.contains(sn); i++) {
                Thread.sleep(100);
            }
        } finally {
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
        assertTrue(CrlPublicConstants.CRL_REVOKE_SNS.contains(sn));
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(
                FileUtils.readFileToByteArray(new File(ConfigConstant.crlPath + "innerCa/SM2crl0.crl"))));
        crl.verify(CA.getCaCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(signCert.getSerialNumber()));
        assertNotNull(crlDao.getUpdateCrlByCrlName("SM2crl0.crl"));
        assertEquals(3, query(sn).getJSONObject("info").getIntValue("status"));
    }

    private String register(String identity, int userType) {
        JSONObject answer = call("/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + identity
                + "\",\"userType\":" + userType + "}");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getJSONObject("info").getString("doubleCode");
    }

    /** An SM2 pair (keyType 2: the encryption key as an SKF envelope) for the double code. */
    private JSONObject issue(String doubleCode, String cardNo) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair pair = generator.generateKeyPair();
        String p10 = Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + cardNo),
                pair.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(pair.getPrivate())).getEncoded());
        JSONObject body = new JSONObject();
        body.put("doubleCode", doubleCode);
        body.put("cardNo", cardNo);
        body.put("cardType", 1);
        body.put("templateName", "user_sm2_double_cert_template");
        body.put("p10", p10);
        body.put("validity", 365);
        body.put("keyType", 2);
        JSONObject answer = call("/v1/openapi/cert", body.toJSONString());
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer;
    }

    private JSONObject query(String sn) throws Exception {
        return call("/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}");
    }

    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(
                new ByteArrayInputStream(Base64.decode(base64)));
    }

    /** A POST signed as the application: headers sn, timestamp and sign over "sn:timestamp". */
    private JSONObject call(String path, String json) {
        try {
            long timestamp = System.currentTimeMillis();
            Signature signature = Signature.getInstance("SM3withSM2", "BC");
            signature.initSign(appKey);
            signature.update((appSn + ":" + timestamp).getBytes());
            HttpHeaders headers = new HttpHeaders();
            headers.set("sn", appSn);
            headers.set("timestamp", String.valueOf(timestamp));
            headers.set("sign", Base64.toBase64String(signature.sign()));
            headers.setContentType(MediaType.APPLICATION_JSON);
            return JSON.parseObject(rest.exchange("http://127.0.0.1:" + port + path, HttpMethod.POST,
                    new HttpEntity<>(json, headers), String.class).getBody());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
