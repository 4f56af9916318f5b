package com.ralvalor.pki.service.jit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.service.crl.CrlPublishRunner;
import com.ralvalor.pki.service.init.InitConfigRunner;
import com.ralvalor.pki.service.jit.conf.JitCaConf;
import com.ralvalor.pki.service.jit.runner.InitBusinessRunner;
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
    // The start time in base 36 keeps card numbers, application names and the key store file apart
    // between runs that share a database or temp directory.
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static ThirdApp app;

    static {
        try {
            RA = new RaServer(0, "yidongyonghu", "N");
            RA_AUDITS_ITSELF = new RaServer(0, "yidongyonghu", "Y");
            LDAP = new CrlDirectory("o=jit", 0);
            LDAP.start();
            RA.start();
            RA_AUDITS_ITSELF.start();
            // The two DNs match the two entries of ldap.crl.dn, in the same order; the test later
            // expects SM2crl0.crl and SM2crl1.crl from them.
            RA.publishCrl(LDAP, "cn=crl0,o=jit");
            RA_AUDITS_ITSELF.publishCrl(LDAP, "cn=crl1,o=jit");
            BTK = new File(System.getProperty("java.io.tmpdir"), "btk-" + RUN + ".JKS");
            System.setProperty("jit.test.raPort", String.valueOf(RA.getPort()));
            System.setProperty("jit.test.ldapPort", String.valueOf(LDAP.getPort()));
            System.setProperty("jit.test.btk", BTK.getPath());
        } catch (Exception e) {
            // A failure here fails loading the class, so every test errors instead of running
            // against half-started servers.
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private InitConfigRunner initConfigRunner;
    @Autowired
    private InitBusinessRunner initBusinessRunner;
    @Autowired
    private JitCaConf jitCaConf;

    @Before
    public void setUp() {
        setLicence(1000L);
    }

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        // the admin CA issues the application's certificate; the user CA is the RA's, as the
        // program's start sets it for ca.flag=4 on an initialised system
        issueRootCert(SystemEnum.ADMIN_SYSTEM, "adminJit", 2);
        initConfigRunner.initExternalCa();
        app = registerThirdApp("jit-app" + RUN);
        // the RA communication key store (jit.btk.cert), as the program writes a JKS
        try (FileOutputStream out = new FileOutputStream(BTK)) {
            // The store's password must equal jit.btk.cert.pwd from the properties, or the RA
            // connection cannot open it.
            CertUtil.generateJks("btk", app.key, Arrays.asList(app.cert), "123456".toCharArray()).store(out, "123456".toCharArray());
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // The CRL serial cache, the CRL files and the key store outlive the context, so they are
        // removed for later test classes.
        forgetLicenceAndCas();
        CrlPublicConstants.CRL_REVOKE_SNS.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.crlPath));
        BTK.delete();
        RA.close();
        RA_AUDITS_ITSELF.close();
        LDAP.close();
    }

    @Test
    public void issueQueryRevokeAndFetchCrl() throws Exception {
        // keyType 2: the RA's enveloped encryption key comes back as an SKF envelope
        KeyPair pair = sm2KeyPair();
        JSONObject info = JSON.parseObject(issue("card-jit-" + RUN, pair, 2).getString("info"));
        X509Certificate signCert = parseCertificate(info.getString("signCert"));
        signCert.verify(RA.getCaCert().getPublicKey());
        X509Certificate encCert = parseCertificate(info.getString("encCert"));
        encCert.verify(RA.getCaCert().getPublicKey());
        // G times the private key taken out of the envelope with the signing pair must give
        // encCert's public point, so the envelope holds exactly the key of encCert.
        assertEquals(((ECPublicKey) encCert.getPublicKey()).getW().getAffineX(), ECNamedCurveTable.getParameterSpec("sm2p256v1")
                .getG().multiply(encPrivateKey(Base64.decode(info.getString("encKey")), pair)).normalize().getAffineXCoord()
                .toBigInteger());
        String sn = info.getString("signSn");
        // signSn is the serial as BigInteger.toString(16) gives it: lower-case hex without leading
        // zeros.
        assertEquals(signCert.getSerialNumber().toString(16), sn);
        assertEquals(1, query(sn));

        // revoked through the program: the RA's revoke apply and audit (jit.revoke.type=1: by refCode)
        assertTrue(postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"lost\"}")
                .getBooleanValue("success"));
        // The revocation must reach the RA itself, not only the program's own record.
        assertTrue(RA.isRevoked(signCert.getSerialNumber()));
        assertEquals(3, query(sn));

        // revoked at the RA alone: the query shows it once the runner has fetched the RA's CRL
        String other = JSON.parseObject(issue("card-jit2-" + RUN, sm2KeyPair(), null).getString("info")).getString("signSn");
        // The RA's revoke apply is made by reference code, not by serial, so the code is read from
        // t_cert.
        String refCode = jdbcTemplate.queryForObject("SELECT ref_code FROM t_cert WHERE sn = ?", String.class, other);
        String reqSn = ((cn.com.talvevo.pki.ra.cert.response.addapply.CertRevokeApplyAddResponse) initBusinessRunner.getBusiness()
                .doBusiness(JitCaUtils.createCertRevokeApplyAddReq(refCode))).getReqSN();
        assertEquals("0", initBusinessRunner.getBusiness().doBusiness(JitCaUtils.createCertRevokeApplyAuditReq(reqSn)).getErr());
        // Still 1: a revocation made only at the RA does not change the status until its CRL has
        // been fetched.
        assertEquals(1, query(other));
        // initComplete is raised only around the run and set back to 0 in finally, so the shared
        // config state does not leak into other tests.
        ConfigJson.readINSTANCE().setInitComplete(1);
        try {
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            crlPublishRunner.run();
            // the first fetch runs at once, before anything submitted later
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.submit(() -> { }).get();
        } finally {
            // The executor is static, so after shutdownNow it takes no more tasks in this JVM; the
            // repeating fetch stops with it.
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
        assertEquals(3, query(other));
        // by card number: the certificate found for the card is looked up in the CRLs
        assertEquals(3, postSigned(app, "/v1/openapi/cert/query", "{\"cardNo\":\"card-jit2-" + RUN + "\",\"cardType\":1}")
                .getJSONObject("info").getIntValue("status"));
        // The CRL cache also holds the serial revoked through the program, in the same hex form as
        // signSn.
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
        // initBus(false) rebuilds the connection with the changed port; the finally block restores
        // port and template and rebuilds again, so the other test passes in either order.
        initBusinessRunner.initBus(false);
        try {
            String sn = JSON.parseObject(issue("card-jity-" + RUN, sm2KeyPair(), null).getString("info")).getString("signSn");
            assertTrue(postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1}").getBooleanValue("success"));
            // signSn is hex, hence radix 16.
            assertTrue(RA_AUDITS_ITSELF.isRevoked(new BigInteger(sn, 16)));

            // the RA refuses an unknown template: its error answer ends the issue
            jitCaConf.setTemplateName("unknown");
            assertEquals("REQ_JIT_CERT_APPLY_ERROR", issue("card-jitx-" + RUN, sm2KeyPair(), null).getString("errorEnum"));
        } finally {
            jitCaConf.setTemplateName("yidongyonghu");
            jitCaConf.setRaPort(RA.getPort());
            initBusinessRunner.initBus(false);
        }
    }

    /** Registers a user and issues a signing/encryption pair (SM2) from a P10 of the pair for the card. */
    private JSONObject issue(String cardNo, KeyPair pair, Integer keyType) throws Exception {
        // A nanoTime identity number makes each registration a new user.
        String code = postSigned(app, "/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + System.nanoTime() + "\"}")
                .getJSONObject("info").getString("doubleCode");
        return postSigned(app, "/v1/openapi/cert", issueRequestBody(code, cardNo, "user_sm2_double_cert_template",
                pkcs10Request("CN=" + cardNo + ",O=Security,C=CN", pair, "SM3withSM2"), keyType));
    }

    private int query(String sn) {
        return postSigned(app, "/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status");
    }
}
