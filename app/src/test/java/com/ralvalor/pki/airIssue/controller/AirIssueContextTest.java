/*
 * Drives the air-issue HTTP endpoints through the running application, sending the card number in
 * a cardNo header, against an in-process vHSM server. setUpOnce logs in the admin operator, issues
 * the user-system SM2 root and starts the server with an app id and secret built from RUN. Through
 * reflection it gives the service a restTemplate that trusts the server's certificate, and it
 * saves the shipped template and vHSM config. tearDown restores both, clears the CA cache and
 * deletes the ca and crl directories. Each test takes fresh card numbers from card(), so database
 * rows counted by one test never come from another.
 */
package com.ralvalor.pki.airIssue.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.api.airissue.AirIssueService;
import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.config.RestTemplateConfig;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.stub.vhsm.VhsmServer;

/**
 * The six air-issue jobs over HTTP as a phone client calls them (header cardNo), on the program's
 * own CA (roots issued by the InitService bean), with the vHSM stand-in on a free loopback port.
 * The context tests share one context, which may have been made before this class: the
 * httpsTemplate is built by RestTemplateConfig from the stand-in's certificate (the vhsm.trustCert
 * setting) and put into AirIssueServiceImpl; vhsmConfig is set in memory, config.json untouched.
 */
public class AirIssueContextTest extends AppTestBase {

    /**
     * The current time in base 36 makes card numbers, app id, secret and the PEM file name unique
     * per run, so rows left in the database by earlier runs are not counted.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static VhsmServer vhsm;
    /**
     * This is the object behind any Spring proxies; setting the field on the proxy itself would
     * not reach the template the service uses.
     */
    private static Object service;
    private static Object shippedTemplate;
    private static ConfigJson.VhsmConfig shippedConfig;
    /**
     * This counter is static because JUnit makes a new test instance per test method; it must keep
     * counting across them.
     */
    private static int cards;

    @Autowired
    private AirIssueService airIssueService;
    @Autowired
    private CrlService innerCaCrl;

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        issueRootCert(SystemEnum.USER_SYSTEM, "userSm2", 2);

        vhsm = new VhsmServer(0, "app-" + RUN, "secret-" + RUN);
        // The server's certificate is written under target, and its path is what httpsTemplate
        // builds trust from.
        File pem = vhsm.writeCert(new File("target/vhsm-" + RUN + ".pem"));
        service = AopTestUtils.getUltimateTargetObject(airIssueService);
        shippedTemplate = ReflectionTestUtils.getField(service, "restTemplate");
        ReflectionTestUtils.setField(service, "restTemplate", new RestTemplateConfig().httpsTemplate(pem.getPath()));
        shippedConfig = ConfigJson.getINSTANCE().getVhsmConfig();
        // The switch is on and the secret matches the server's, which is the state every test
        // expects on entry.
        vhsmConfig(SwitchEnum.ON.value, "secret-" + RUN);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // If setup never started the server there is nothing to restore, but the cache and
        // directories are still cleared.
        if (vhsm != null) {
            vhsm.stop();
            ReflectionTestUtils.setField(service, "restTemplate", shippedTemplate);
            ConfigJson.getINSTANCE().setVhsmConfig(shippedConfig);
        }
        // Clearing the cache and deleting the ca and crl directories removes the roots and CRLs
        // that setup and the tests produced.
        Cache.caInfo.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
        FileUtils.deleteDirectory(new File(ConfigConstant.crlPath));
    }

    @Test
    public void authenticationImportsIntoTheVhsm() {
        String card = card();
        JSONObject answer = authenticate(card, "13812345678");
        assertEquals(1, answer.getIntValue("result"));
        // The answer's message is the subject built from the phone number and the test's base DN.
        assertEquals("CN=13812345678," + baseDn, answer.getString("message"));
        assertEquals(1, count("SELECT COUNT(*) FROM t_device_user WHERE device_no = ?", card));

        // the vHSM refuses a request signed with another secret: no device user
        vhsmConfig(SwitchEnum.ON.value, "wrong");
        try {
            String refused = card();
            // With a mismatched secret the request must fail with 403 and result 4150, and no
            // device user may be stored for that card.
            ResponseEntity<String> resp = post("/v1/identify/authentication", refused, authBody("13812345678"));
            assertEquals(403, resp.getStatusCodeValue());
            assertEquals(4150, JSON.parseObject(resp.getBody()).getIntValue("result"));
            assertEquals(0, count("SELECT COUNT(*) FROM t_device_user WHERE device_no = ?", refused));
        } finally {
            // The matching secret is restored in finally so a failed assertion cannot leave later
            // tests with the wrong secret.
            vhsmConfig(SwitchEnum.ON.value, "secret-" + RUN);
        }
    }

    @Test
    public void applicationIssuesAndASecondRevokesTheFirst() throws Exception {
        String card = card();
        authenticate(card, "13912345678");
        X509Certificate first = apply(card);
        // A second application on the same card must yield a new serial and revoke the first.
        X509Certificate second = apply(card);
        assertNotEquals(first.getSerialNumber(), second.getSerialNumber());
        assertEquals(CertStatusEnum.REVOKE.value, count("SELECT status FROM t_cert WHERE sn = ?", first.getSerialNumber().toString(16)));
        assertEquals(CertStatusEnum.NORMAL.value, count("SELECT status FROM t_cert WHERE sn = ?", second.getSerialNumber().toString(16)));
        // the first pair's encryption certificate with it; the second pair stays in force
        assertEquals(CertStatusEnum.REVOKE.value, count("SELECT status FROM t_cert WHERE pair_cert_sn = ?", first.getSerialNumber().toString(16)));
        // Status 1 is expected on exactly two rows for the card: the two certificates of the
        // second pair.
        assertEquals(2, count("SELECT COUNT(*) FROM t_cert WHERE status = 1 AND card_no = ?", card));
        // the issuances are in the operation log, under the card (a phone has no operator)
        assertEquals(2, count("SELECT COUNT(*) FROM t_operate_log WHERE operator_id IS NULL AND operator_name = ? AND operator_type = "
                + OperateLogTypeEnum.ISSUE_CERT.getCode(), card));
    }

    @Test
    public void revokeAndWriteReportRevokeAndRemoveTheDeviceUser() throws Exception {
        // Both endpoints run the same flow and must have the same effect.
        for (String path : new String[] {"/v1/cert/revoke", "/v1/cert/write"}) {
            String card = card();
            authenticate(card, "13712345678");
            String sn = apply(card).getSerialNumber().toString(16);
            // The body gives the reason lost, yet the stored reason checked next is 5.
            JSONObject answer = JSON.parseObject(post(path, card, "{\"info\":{\"reason\":\"lost\"}}").getBody());
            assertEquals(path, 1, answer.getIntValue("result"));
            assertEquals(CertStatusEnum.REVOKE.value, count("SELECT status FROM t_cert WHERE sn = ?", sn));
            // the card's holder left: cessationOfOperation (5)
            assertEquals(5, count("SELECT revoke_reason FROM t_cert WHERE sn = ?", sn));
            assertEquals(0, count("SELECT COUNT(*) FROM t_device_user WHERE device_no = ?", card));
            // the pair's encryption certificate with it, and both in the next CRL of their fragment
            String encSn = jdbcTemplate.queryForObject("SELECT sn FROM t_cert WHERE pair_cert_sn = ?", String.class, sn);
            assertEquals(CertStatusEnum.REVOKE.value, count("SELECT status FROM t_cert WHERE sn = ?", encSn));
            // The CRL is published now so the file fetched next already lists both revoked
            // serials.
            assertTrue(innerCaCrl.publishCrl(new Date(), null, 2).isSuccess());
            // The file name ends with the signing certificate's crl_num, so the fetched CRL is the
            // fragment that must list it.
            byte[] crl = rest.getForObject(url("/crl/SM2crl" + count("SELECT crl_num FROM t_cert WHERE sn = ?", sn) + ".crl"), byte[].class);
            // Parsing goes through the BC provider, as the SM2 certificates are verified with it
            // in apply.
            X509CRL x509Crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(crl));
            assertNotNull(x509Crl.getRevokedCertificate(new BigInteger(sn, 16)));
            assertNotNull(x509Crl.getRevokedCertificate(new BigInteger(encSn, 16)));
        }
    }

    @Test
    public void statusIsNormalExpiredOrNone() throws Exception {
        String card = card();
        authenticate(card, "13612345678");
        // Result 4 before any application, 3 once a certificate is issued, 14 after its end of
        // validity is moved a day into the past.
        assertEquals(4, status(card));
        String sn = apply(card).getSerialNumber().toString(16);
        assertEquals(3, status(card));
        jdbcTemplate.update("UPDATE t_cert SET not_after_time = ? WHERE sn = ?", new java.util.Date(System.currentTimeMillis() - 86400000L), sn);
        assertEquals(14, status(card));
        // A card that never authenticated also reports 4.
        assertEquals(4, status(card()));
    }

    @Test
    public void phoneCheck() {
        // An 11-digit number starting 13 gives 0, one starting 12 gives 1, and one of ten digits
        // gives 2.
        assertEquals(0, JSON.parseObject(post("/v1/identity/phone", card(), "13812345678").getBody()).getIntValue("result"));
        assertEquals(1, JSON.parseObject(post("/v1/identity/phone", card(), "12812345678").getBody()).getIntValue("result"));
        assertEquals(2, JSON.parseObject(post("/v1/identity/phone", card(), "1381234567").getBody()).getIntValue("result"));
    }

    @Test
    public void aspectAndBodyRefusals() {
        // no cardNo header
        ResponseEntity<String> resp = sendJson(HttpMethod.POST, "/v1/cert/status", "{}", new HttpHeaders());
        assertEquals(400, resp.getStatusCodeValue());
        assertEquals(4, JSON.parseObject(resp.getBody()).getIntValue("result"));

        // a body that fails validation (no chipInfo): the answer form of the aspect
        resp = post("/v1/identify/authentication", card(), "{}");
        assertEquals(400, resp.getStatusCodeValue());
        assertEquals("illegal_request_parameter", JSON.parseObject(resp.getBody()).getString("message"));

        // the vHSM switched off
        vhsmConfig(SwitchEnum.OFF.value, "secret-" + RUN);
        try {
            resp = post("/v1/cert/status", card(), "{}");
            assertEquals(400, resp.getStatusCodeValue());
            // With the vHSM switched off the refusal is 400 with 11712 in the code field rather
            // than result.
            assertEquals(11712, JSON.parseObject(resp.getBody()).getIntValue("code"));
        } finally {
            // Switching back on in finally keeps later tests from running with the vHSM off.
            vhsmConfig(SwitchEnum.ON.value, "secret-" + RUN);
        }
    }

    /**
     * Replaces the in-memory vHSM config with a new one that always points at the loopback
     * server's port and app id; only the switch and secret vary between calls.
     */
    private static void vhsmConfig(int switchStatus, String appSecret) {
        ConfigJson.VhsmConfig config = new ConfigJson.VhsmConfig();
        config.setSwitchStatus(switchStatus);
        config.setIp("127.0.0.1");
        config.setPort(String.valueOf(vhsm.getPort()));
        config.setAppId("app-" + RUN);
        config.setAppSecret(appSecret);
        ConfigJson.getINSTANCE().setVhsmConfig(config);
    }

    private static String card() {
        // Post-increment gives each call a new suffix, starting at 0.
        return "air-" + RUN + "-" + cards++;
    }

    private static String authBody(String phone) {
        // The chipInfo part is what validation requires; the phone number is inserted as a plain
        // string.
        return "{\"chipInfo\":{\"imei\":\"860000000000001\",\"phone\":\"" + phone + "\",\"cardType\":\"1\"},"
                + "\"idCardInfo\":{\"name\":\"Zhang San\",\"sex\":\"1\"}}";
    }

    private JSONObject authenticate(String card, String phone) {
        ResponseEntity<String> resp = post("/v1/identify/authentication", card, authBody(phone));
        // The body is the assertion message, so a failure shows the server's answer.
        assertEquals(resp.getBody(), 200, resp.getStatusCodeValue());
        return JSON.parseObject(resp.getBody());
    }

    /** A P10 of a new SM2 key; the answer's signing certificate, verified against the user SM2 CA. */
    private X509Certificate apply(String card) throws Exception {
        KeyPair pair = sm2KeyPair();
        // The request's subject is the card number under the base DN, signed with a new SM2 key.
        String p10 = pkcs10Request("CN=" + card + "," + baseDn, pair, "SM3withSM2");
        ResponseEntity<String> resp = post("/v1/cert/application", card, "{\"p10\":\"" + p10 + "\"}");
        assertEquals(resp.getBody(), 200, resp.getStatusCodeValue());
        JSONObject answer = JSON.parseObject(resp.getBody());
        assertEquals(1, answer.getIntValue("result"));
        // signCert#encCert#SKF envelope of the encryption key#Base64("scms-server")
        String[] parts = answer.getString("cert").split("#");
        assertEquals(4, parts.length);
        X509Certificate sign = parseCertificate(parts[0]);
        // The signing certificate must verify under the user-system SM2 root from the CA cache,
        // and carry the key that signed the request.
        sign.verify(Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_SM2).getRootCert().getPublicKey(), "BC");
        assertEquals(pair.getPublic(), sign.getPublicKey());
        // The encryption certificate must verify under the same root.
        parseCertificate(parts[1]).verify(Cache.caInfo.get(CaAlgInfoEnum.USER_SYSTEM_SM2).getRootCert().getPublicKey(), "BC");
        assertEquals(1, Base64.decode(parts[2])[0]); // SKF_ENVELOPEDKEYBLOB Version 1, little-endian
        return sign;
    }

    private int status(String card) {
        // The status code is returned in the result field of the JSON answer.
        return JSON.parseObject(post("/v1/cert/status", card, "{}").getBody()).getIntValue("result");
    }

    private int count(String sql, String arg) {
        // A single-column query read as Integer, used both for counts and for status and crl_num
        // values.
        return jdbcTemplate.queryForObject(sql, Integer.class, arg);
    }

    private ResponseEntity<String> post(String path, String card, String body) {
        HttpHeaders headers = new HttpHeaders();
        // Every call made through post carries the card number as the cardNo header.
        headers.set("cardNo", card);
        return sendJson(HttpMethod.POST, path, body, headers);
    }
}
