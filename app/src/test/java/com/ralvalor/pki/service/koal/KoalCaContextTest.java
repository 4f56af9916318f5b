package com.ralvalor.pki.service.koal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.TestPropertySource;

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
import com.ralvalor.pki.service.init.InitConfigRunner;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;
import com.ralvalor.stub.koal.HttpCaServer;
import com.ralvalor.stub.ldap.CrlDirectory;

/**
 * The HTTP CA kind (ca.flag=2) over the OpenAPI, on its stand-ins started before the program: the
 * HTTP CA (kra.props.rpc.service.url) and the LDAP directory it publishes its CRL to (ldap.*), read
 * by CrlPublishRunner. The admin CA root and a third-party application come as in OpenApiContextTest;
 * the user CA is the program's placeholder for an outside CA (InitConfigRunner.initExternalCa).
 */
@TestPropertySource(properties = {"ca.flag=2", "ldap.ip=127.0.0.1", "ldap.crl.dn=cn=crl0,o=stub",
        "ldap.crl.attribute=" + CrlDirectory.CRL_ATTRIBUTE})
public class KoalCaContextTest extends AppTestBase {

    private static CrlDirectory ldap;
    private static HttpCaServer ca;
    private static boolean ready;
    private static String appSn;
    private static PrivateKey appKey;

    @Autowired
    private InitService initService;
    @Autowired
    private InitConfigRunner initConfigRunner;
    @Autowired
    private ThirdAppInfoService thirdAppInfoService;
    @Autowired
    private ThirdAppCertService thirdAppCertService;
    @Autowired
    private CrlPublishRunner crlPublishRunner;
    @Autowired
    private CrlDao crlDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final TestRestTemplate rest = new TestRestTemplate();

    @BeforeClass
    public static void startStandIns() throws Exception {
        ldap = new CrlDirectory("o=stub", 0);
        ldap.start();
        ca = new HttpCaServer(0, ldap, "cn=crl0,o=stub");
        System.setProperty("kra.props.rpc.service.url", ca.getUrl());
        System.setProperty("ldap.port", String.valueOf(ldap.getPort()));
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
        assertTrue(initService.issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminCa,O=Security,C=CN", 3650, 2).isSuccess());
        initConfigRunner.initExternalCa();
        String name = "koal-app" + System.nanoTime();
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        assertTrue(thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        thirdAppCertService.issueThirdAppCert(jdbcTemplate.queryForObject("SELECT id FROM t_third_app WHERE app_name = ?", Long.class, name),
                365, zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = entry.getName();
                if (file.startsWith("SignCert") || file.startsWith("UserCert")) {
                    char[] pwd = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.')).toCharArray();
                    KeyStore store = KeyStore.getInstance("PKCS12", "BC");
                    store.load(new ByteArrayInputStream(IOUtils.toByteArray(in)), pwd);
                    for (String alias : Collections.list(store.aliases())) {
                        if (store.isKeyEntry(alias)) {
                            appKey = (PrivateKey) store.getKey(alias, pwd);
                        }
                    }
                }
            }
        }
        appSn = jdbcTemplate.queryForObject("SELECT c.sign_sn FROM t_third_app_cert c JOIN t_third_app a ON a.id = c.third_app_info_id"
                + " WHERE a.app_name = ?", String.class, name);
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000, 1000L, "test-device");
        ready = true;
    }

    @AfterClass
    public static void tearDown() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        CrlPublicConstants.CRL_REVOKE_SNS.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
        System.clearProperty("kra.props.rpc.service.url");
        System.clearProperty("ldap.port");
        ca.stop();
        ldap.close();
    }

    /** Register (the CA gives the uid), issue from a P10, query, revoke; after the CRL fetch the query says revoked. */
    @Test
    public void issueQueryRevokeAndCrl() throws Exception {
        String idNo = String.valueOf(System.nanoTime());
        String code = call("/v1/openapi/user", "{\"username\":\"Wang Wu\",\"identityNo\":\"" + idNo + "\"}")
                .getJSONObject("info").getString("doubleCode");
        assertTrue(jdbcTemplate.queryForObject("SELECT uid FROM t_person_user WHERE id = ?", String.class,
                Long.valueOf(code.split("#")[0])).matches("[0-9a-f]+"));

        KeyPair pair = sm2Pair();
        JSONObject body = new JSONObject();
        body.put("doubleCode", code);
        body.put("cardNo", "koal-" + idNo);
        body.put("cardType", 1);
        body.put("templateName", "user_sm2_double_cert_template");
        body.put("p10", Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=koal-" + idNo), pair.getPublic())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(pair.getPrivate())).getEncoded()));
        body.put("validity", 365);
        body.put("keyType", 2);
        JSONObject info = call("/v1/openapi/cert", body.toJSONString()).getJSONObject("info");
        X509Certificate sign = cert(info.getString("signCert"));
        X509Certificate enc = cert(info.getString("encCert"));
        for (X509Certificate cert : new X509Certificate[] {sign, enc}) {
            cert.verify(ca.getCaCert().getPublicKey(), "BC");
            assertEquals("CN=Wang Wu " + idNo + ",C=CN", cert.getSubjectX500Principal().getName());
        }
        assertEquals(sign.getPublicKey(), pair.getPublic());
        assertEquals(((ECPublicKey) enc.getPublicKey()).getW().getAffineX(), ECNamedCurveTable.getParameterSpec("sm2p256v1").getG()
                .multiply(encPrivateKey(Base64.decode(info.getString("encKey")), pair)).normalize().getAffineXCoord().toBigInteger());

        String sn = info.getString("signSn");
        assertEquals(1, query(sn));
        assertTrue(call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1}").getBooleanValue("success"));
        // the program keeps no status of its own for this CA: the CRL tells
        assertEquals(1, query(sn));
        ConfigJson.readINSTANCE().setInitComplete(1);
        try {
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            crlPublishRunner.run();
            for (int i = 0; i < 100 && !CrlPublicConstants.CRL_REVOKE_SNS.contains(sn); i++) {
                Thread.sleep(100);
            }
        } finally {
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
        assertEquals(3, query(sn));
        assertTrue(CrlPublicConstants.CRL_REVOKE_SNS.contains(enc.getSerialNumber().toString(16)));
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(
                new ByteArrayInputStream(crlDao.getUpdateCrlByCrlName("SM2crl0.crl").getBytes()));
        crl.verify(ca.getCaCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(sign.getSerialNumber()));

        // the CA refuses a second revocation, and the program one of a certificate it does not hold
        assertEquals("REVOKE_CERT_ERROR", call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\"}").getString("errorEnum"));
        assertEquals("REVOKE_CERT_ERROR", call("/v1/openapi/cert/revoke", "{\"sn\":\"ffff\"}").getString("errorEnum"));
    }

    /** The SKF_ENVELOPEDKEYBLOB opened with the signing key: the SM4 key by SM2, then the private key. */
    private static BigInteger encPrivateKey(byte[] skf, KeyPair sign) throws Exception {
        ByteBuffer blob = ByteBuffer.wrap(skf).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, blob.getInt(0));
        assertEquals(0x401, blob.getInt(4)); // SGD_SM4_ECB
        byte[] c = new byte[97 + blob.getInt(368)];
        c[0] = 4;
        System.arraycopy(skf, 240, c, 1, 32);
        System.arraycopy(skf, 304, c, 33, 32);
        System.arraycopy(skf, 336, c, 65, 32);
        System.arraycopy(skf, 372, c, 97, c.length - 97);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(sign.getPrivate()));
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", "BC");
        sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sm2.processBlock(c, 0, c.length), "SM4"));
        return new BigInteger(1, sm4.doFinal(Arrays.copyOfRange(skf, 44, 76)));
    }

    private int query(String sn) {
        return call("/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status");
    }

    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(Base64.decode(base64)));
    }

    /** A signed call of the application: headers sn, timestamp and its SM2 signature over "sn:timestamp". */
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
            return JSON.parseObject(rest.exchange("http://127.0.0.1:" + port + path, HttpMethod.POST, new HttpEntity<>(json, headers),
                    String.class).getBody());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair sm2Pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }
}
