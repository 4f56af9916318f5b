package com.ralvalor.pki.service.jit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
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
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.dao.crl.CrlDao;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.service.crl.CrlPublishRunner;
import com.ralvalor.pki.service.init.InitConfigRunner;
import com.ralvalor.pki.service.jit.conf.JitCaConf;
import com.ralvalor.pki.service.jit.runner.InitBusinessRunner;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;
import com.ralvalor.stub.ldap.CrlDirectory;
import com.ralvalor.stub.ra.RaServer;

/**
 * ca.flag=4: the OpenAPI jobs over HTTP against the RA stand-in (template audited by the program),
 * a second one whose template audits itself, and the CRLs both publish into the LDAP stand-in,
 * fetched by CrlPublishRunner.
 */
@TestPropertySource(properties = {"ca.flag=4", "jit.ra.ip=127.0.0.1", "jit.ra.port=${jit.test.raPort}",
        "jit.btk.cert=${jit.test.btk}", "jit.btk.cert.pwd=123456", "jit.license=jit.lic",
        "jit.cert.template=yidongyonghu", "jit.revoke.type=1", "ldap.ip=127.0.0.1", "ldap.port=${jit.test.ldapPort}",
        "ldap.crl.dn=cn=crl0,o=jit:cn=crl1,o=jit", "ldap.crl.attribute=certificateRevocationList;binary"})
public class JitCaContextTest extends AppTestBase {

    private static final RaServer RA;
    private static final RaServer RA_AUDITS_ITSELF;
    private static final CrlDirectory LDAP;
    private static final File BTK;
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static String appSn;
    private static PrivateKey appKey;

    static {
        try {
            RA = new RaServer(0, "yidongyonghu", "N");
            RA_AUDITS_ITSELF = new RaServer(0, "yidongyonghu", "Y");
            LDAP = new CrlDirectory("o=jit", 0);
            LDAP.start();
            RA.start();
            RA_AUDITS_ITSELF.start();
            RA.publishCrl(LDAP, "cn=crl0,o=jit");
            RA_AUDITS_ITSELF.publishCrl(LDAP, "cn=crl1,o=jit");
            BTK = new File(System.getProperty("java.io.tmpdir"), "btk-" + RUN + ".JKS");
            System.setProperty("jit.test.raPort", String.valueOf(RA.getPort()));
            System.setProperty("jit.test.ldapPort", String.valueOf(LDAP.getPort()));
            System.setProperty("jit.test.btk", BTK.getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private InitService initService;
    @Autowired
    private InitConfigRunner initConfigRunner;
    @Autowired
    private ThirdAppInfoService thirdAppInfoService;
    @Autowired
    private ThirdAppCertService thirdAppCertService;
    @Autowired
    private InitBusinessRunner initBusinessRunner;
    @Autowired
    private JitCaConf jitCaConf;
    @Autowired
    private CrlPublishRunner crlPublishRunner;
    @Autowired
    private CrlDao crlDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    private final TestRestTemplate rest = new TestRestTemplate();

    @Before
    public void setUp() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000,
                1000L, "test-device");
        if (appSn != null) {
            return;
        }
        SecurityUtils.setSecurityManager(new DefaultSecurityManager());
        Operator operator = new Operator();
        operator.setId(1L);
        operator.setUserName("admin");
        OperatorUtil.setOperator(operator);
        // the admin CA issues the application's certificate; the user CA is the RA's, as the
        // program's start sets it for ca.flag=4 on an initialised system
        assertTrue(initService.issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminJit,O=Security,C=CN", 3650, 2).isSuccess());
        initConfigRunner.initExternalCa();
        String name = "jit-app" + RUN;
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        assertTrue(thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());
        Long id = jdbcTemplate.queryForObject("SELECT id FROM t_third_app WHERE app_name = ?", Long.class, name);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        thirdAppCertService.issueThirdAppCert(id, 365, zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String file = entry.getName();
                if (file.startsWith("SignCert") || file.startsWith("UserCert")) {
                    char[] pwd = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.')).toCharArray();
                    KeyStore store = KeyStore.getInstance("PKCS12", "BC");
                    store.load(new ByteArrayInputStream(IOUtils.toByteArray(in)), pwd);
                    for (Enumeration<String> a = store.aliases(); a.hasMoreElements(); ) {
                        String alias = a.nextElement();
                        if (store.isKeyEntry(alias)) {
                            appKey = (PrivateKey) store.getKey(alias, pwd);
                            // the RA communication key store (jit.btk.cert), as the program writes a JKS
                            try (FileOutputStream out = new FileOutputStream(BTK)) {
                                CertUtil.generateJks("btk", appKey, Arrays.asList((X509Certificate) store.getCertificate(alias)),
                                        "123456".toCharArray()).store(out, "123456".toCharArray());
                            }
                        }
                    }
                }
            }
        }
        appSn = jdbcTemplate.queryForObject("SELECT c.sign_sn FROM t_third_app_cert c JOIN t_third_app a"
                + " ON a.id = c.third_app_info_id WHERE a.app_name = ?", String.class, name);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        CrlPublicConstants.CRL_REVOKE_SNS.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
        FileUtils.deleteDirectory(new File(ConfigConstant.crlPath));
        BTK.delete();
        RA.close();
        RA_AUDITS_ITSELF.close();
        LDAP.close();
    }

    @Test
    public void issueQueryRevokeAndFetchCrl() throws Exception {
        JSONObject info = JSON.parseObject(issue("card-jit-" + RUN).getString("info"));
        X509Certificate signCert = cert(info.getString("signCert"));
        signCert.verify(RA.getCaCert().getPublicKey());
        cert(info.getString("encCert")).verify(RA.getCaCert().getPublicKey());
        String sn = info.getString("signSn");
        assertEquals(signCert.getSerialNumber().toString(16), sn);
        assertEquals(1, query(sn));

        // revoked through the program: the RA's revoke apply and audit (jit.revoke.type=1: by refCode)
        assertTrue(call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"lost\"}").getBooleanValue("success"));
        assertTrue(RA.isRevoked(signCert.getSerialNumber()));
        assertEquals(3, query(sn));

        // revoked at the RA alone: the query shows it once the runner has fetched the RA's CRL
        String other = JSON.parseObject(issue("card-jit2-" + RUN).getString("info")).getString("signSn");
        String refCode = jdbcTemplate.queryForObject("SELECT ref_code FROM t_cert WHERE sn = ?", String.class, other);
        String reqSn = ((cn.com.talvevo.pki.ra.cert.response.addapply.CertRevokeApplyAddResponse) initBusinessRunner.getBusiness()
                .doBusiness(JitCaUtils.createCertRevokeApplyAddReq(refCode))).getReqSN();
        assertEquals("0", initBusinessRunner.getBusiness().doBusiness(JitCaUtils.createCertRevokeApplyAuditReq(reqSn)).getErr());
        assertEquals(1, query(other));
        ConfigJson.readINSTANCE().setInitComplete(1);
        try {
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            crlPublishRunner.run();
            // the first fetch runs at once, before anything submitted later
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.submit(() -> { }).get();
        } finally {
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
        assertEquals(3, query(other));
        assertTrue(CrlPublicConstants.CRL_REVOKE_SNS.contains(sn));
        // one CRL per DN of ldap.crl.dn, in t_crl/t_crl_data and as files
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
                new ByteArrayInputStream(crlDao.getUpdateCrlByCrlName("SM2crl0.crl").getBytes()));
        crl.verify(RA.getCaCert().getPublicKey());
        assertTrue(crl.isRevoked(signCert));
        assertTrue(crlDao.getUpdateCrlByCrlName("SM2crl1.crl") != null);
        assertTrue(new File(ConfigConstant.crlPath + "innerCa/SM2crl0.crl").isFile());
        assertTrue(new File(ConfigConstant.crlPath + "innerCa/SM2crl1.crl").isFile());
    }

    @Test
    public void templateThatAuditsItselfAndRaError() throws Exception {
        // the connection rebuilt, as at start, to the RA whose template audits itself
        jitCaConf.setRaPort(RA_AUDITS_ITSELF.getPort());
        initBusinessRunner.initBus(false);
        try {
            String sn = JSON.parseObject(issue("card-jity-" + RUN).getString("info")).getString("signSn");
            assertTrue(call("/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1}").getBooleanValue("success"));
            assertTrue(RA_AUDITS_ITSELF.isRevoked(new BigInteger(sn, 16)));

            // the RA refuses an unknown template: its error answer ends the issue
            jitCaConf.setTemplateName("unknown");
            assertEquals("REQ_JIT_CERT_APPLY_ERROR", issue("card-jitx-" + RUN).getString("errorEnum"));
        } finally {
            jitCaConf.setTemplateName("yidongyonghu");
            jitCaConf.setRaPort(RA.getPort());
            initBusinessRunner.initBus(false);
        }
    }

    /** Registers a user and issues a signing/encryption pair (SM2) from a P10 for the card. */
    private JSONObject issue(String cardNo) throws Exception {
        String code = call("/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + System.nanoTime() + "\"}")
                .getJSONObject("info").getString("doubleCode");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        java.security.KeyPair pair = generator.generateKeyPair();
        String p10 = Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + cardNo + ",O=Security,C=CN"),
                pair.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(pair.getPrivate())).getEncoded());
        JSONObject body = new JSONObject();
        body.put("doubleCode", code);
        body.put("cardNo", cardNo);
        body.put("cardType", 1);
        body.put("templateName", "user_sm2_double_cert_template");
        body.put("p10", p10);
        body.put("validity", 365);
        return call("/v1/openapi/cert", body.toJSONString());
    }

    private int query(String sn) {
        return call("/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status");
    }

    private static X509Certificate cert(String text) throws Exception {
        byte[] bytes = text.startsWith("-----") ? text.getBytes() : Base64.decode(text);
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(bytes));
    }

    /** A POST signed as the application signs it: SM3withSM2 over "sn:timestamp". */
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
