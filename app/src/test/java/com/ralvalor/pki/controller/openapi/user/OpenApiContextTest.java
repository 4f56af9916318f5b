/*
 * Drives the OpenAPI over HTTP with signed headers. setUpOnce first issues user CA roots for SM2
 * and RSA plus admin CA roots, then registers an SM2 and an RSA application. The tests register
 * users for double codes, issue certificates from P10 requests, and query and revoke them. They
 * also check that bad or stale signatures, unknown or revoked application certificates, a missing
 * licence and per-card limits get the expected errors. Card numbers carry a per-run suffix and
 * names a nanoTime suffix, since the database keeps rows between runs.
 */
package com.ralvalor.pki.controller.openapi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.api.km.AsyCipherService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UseStatusEnum;
import com.ralvalor.pki.service.cache.KmAsyCipherCache;
import com.ralvalor.pki.vo.log.OperateLogListItemVO;
import com.ralvalor.pki.vo.log.OperateLogQueryVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;

/**
 * The OpenAPI jobs on the program's own CA (ca.flag=1), called over HTTP as a third-party
 * application calls them, with signed headers. Set-up as the init wizard and the admin do it: the
 * InitService bean issues the user CA roots (SM2, RSA) and the admin CA root; ThirdAppCertService
 * issues the applications' certificates (one SM2, one RSA with the admin CA on RSA).
 */
public class OpenApiContextTest extends AppTestBase {

    /** Card numbers of this run: the database may hold an earlier run's. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    /**
     * Static because setUpOnce fills them once and JUnit makes a new instance for each test;
     * rsaApp's certificate rests on the RSA admin CA.
     */
    private static ThirdApp sm2App;
    private static ThirdApp rsaApp;

    @Autowired
    private UserCertService userCertService;
    @Autowired
    private AsyCipherService asyCipherService;
    @Autowired
    private KmAsyCipherCache kmAsyCipherCache;
    @Autowired
    private LogService logService;

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();

        // The last argument is the algorithm code, 2 for SM2 and 1 for RSA, the same codes
        // verifiedCert uses.
        issueRootCert(SystemEnum.USER_SYSTEM, "userSm2", 2);
        issueRootCert(SystemEnum.USER_SYSTEM, "userRsa", 1);
        issueRootCert(SystemEnum.ADMIN_SYSTEM, "adminCa", 2);
        sm2App = registerThirdApp("sm2-app" + System.nanoTime());
        // innerAdminSystemAlg is static, so the old value is kept and restored in finally. Only
        // the RSA admin root and rsaApp are made while it is 1.
        Integer adminAlg = ConfigConstant.innerAdminSystemAlg;
        try {
            // inner.admin.caAlg=1: the admin CA on RSA, for an application with an RSA certificate
            ConfigConstant.innerAdminSystemAlg = 1;
            issueRootCert(SystemEnum.ADMIN_SYSTEM, "adminRsa", 1);
            rsaApp = registerThirdApp("rsa-app" + System.nanoTime());
        } finally {
            ConfigConstant.innerAdminSystemAlg = adminAlg;
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
    }

    @Test
    public void registerUser() throws Exception {
        // doubleCode has the form <user id>#<verify code>, and both halves are checked against the
        // person row and the double code row.
        JSONObject signed = postSigned(sm2App, "/v1/openapi/user",
                "{\"username\":\"Zhang San\",\"identityNo\":\"" + System.nanoTime() + "\",\"phone\":\"13812345678\"}");
        String[] idAndCode = signed.getJSONObject("info").getString("doubleCode").split("#");
        assertEquals("Zhang San", jdbcTemplate.queryForObject("SELECT username FROM t_person_user WHERE id = ?",
                String.class, Long.valueOf(idAndCode[0])));
        assertEquals(idAndCode[1], jdbcTemplate.queryForObject("SELECT cert_verify_code FROM t_user_double_code WHERE user_id = ?",
                String.class, Long.valueOf(idAndCode[0])));

        // the RA form takes no signature; a phone number outside phone.format.reg is refused
        assertTrue(callJson(HttpMethod.POST, "/v1/openapi/register/user",
                "{\"username\":\"Li Si\",\"identityNo\":\"110101199001011235\"}", new HttpHeaders()).getBooleanValue("success"));
        // The body is the accepted one plus the five-digit phone 12345, so only the phone can
        // cause this refusal.
        assertEquals("ILLEGAL_REQUEST_PARAMETER", callJson(HttpMethod.POST, "/v1/openapi/register/user",
                "{\"username\":\"Li Si\",\"identityNo\":\"110101199001011235\",\"phone\":\"12345\"}", new HttpHeaders()).getString("errorEnum"));
    }

    @Test
    public void baseDn() throws Exception {
        // rsaApp signs this call, so it also covers the RSA signature check.
        assertEquals(baseDn, callJson(HttpMethod.GET, "/v1/openapi/baseDn", null, signedHeaders(rsaApp)).getString("info"));
    }

    @Test
    public void issueSm2AndRsa() throws Exception {
        // The limit of 1000 certificates keeps the licence from stopping these issues.
        setLicence(1000L);
        // SM2 pair with keyType 2: the encrypted private key comes back as an SKF envelope
        String code = register();
        // The per-run card number keeps the COUNT below to this run's rows.
        JSONObject sm2 = issue(code, "card-sm2-" + RUN, "user_sm2_double_cert_template", sm2KeyPair(), "SM3withSM2", 2);
        JSONObject info = JSON.parseObject(sm2.getString("info"));
        // Both certificates of the pair must verify under the user SM2 CA, alg 2.
        X509Certificate signCert = verifiedCert(info.getString("signCert"), 2);
        verifiedCert(info.getString("encCert"), 2);
        byte[] skf = Base64.decode(info.getString("encKey"));
        assertEquals(1, skf[0]); // SKF_ENVELOPEDKEYBLOB Version 1, little-endian
        // The double certificate leaves two t_cert rows for the card.
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE card_no = ?", Integer.class, "card-sm2-" + RUN));
        // Serials are stored as lowercase hex, as BigInteger.toString(16) gives them. The join
        // must lead from the signing serial to the user id in the double code.
        assertEquals(Long.valueOf(code.split("#")[0]), jdbcTemplate.queryForObject("SELECT u.user_id FROM t_user_cert u"
                + " JOIN t_cert c ON c.id = u.cert_id WHERE c.sn = ?", Long.class, signCert.getSerialNumber().toString(16)));
        // a query by card answers with the pair's signing certificate
        JSONObject byCard = query("{\"cardNo\":\"card-sm2-" + RUN + "\",\"cardType\":1}").getJSONObject("info");
        assertEquals(signCert.getSerialNumber(), parseCertificate(byCard.getString("signCert")).getSerialNumber());
        // the double code is spent
        assertEquals("DOUBLE_CODE_IS_INVALID",
                issue(code, "card-sm2b-" + RUN, "user_sm2_double_cert_template", sm2KeyPair(), "SM3withSM2", 2).getString("errorEnum"));

        // The RSA single certificate must verify under the user RSA CA, alg 1.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        JSONObject single = issue(register(), "card-rsa-" + RUN, "user_rsa_single_cert_template", rsa.generateKeyPair(), "SHA256withRSA", 2);
        verifiedCert(single.getJSONObject("info").getString("signCert"), 1);
    }

    @Test
    public void doubleCertTakesItsEncryptionKeyFromThePool() throws Exception {
        setLicence(1000L);
        // a pool key in the queue, as AsyCipherCacheRunner puts it there
        asyCipherService.createAndSaveKeyPairs(AlgTypeEnum.SM2.alg, 256, 1, UseStatusEnum.IS_NOT_USED.value);
        // The queue is emptied first, so the key queued by hand next is the only one in it and the
        // issue below must use it.
        KmAsyCipherCache.ASY_CIPHER_QUEUE_SM2_256.clear();
        // getAndUpdateAsyCipher takes one stored SM2 256 key, which is then queued as
        // AsyCipherCacheRunner would queue it.
        AsyCipherVO pooled = asyCipherService.getAndUpdateAsyCipher(AlgTypeEnum.SM2.alg, 256, 1).get(0);
        kmAsyCipherCache.addAsyCipher(AlgTypeEnum.SM2.alg, 256, pooled);

        JSONObject first = JSON.parseObject(issue(register(), "card-km-" + RUN, "user_sm2_double_cert_template", sm2KeyPair(),
                "SM3withSM2", null).getString("info"));
        // The encryption certificate must carry the pooled public key, and the pool row must
        // record the signing serial in hex.
        assertEquals(pooled.getPublicKey(), parseCertificate(first.getString("encCert")).getPublicKey());
        assertEquals(parseCertificate(first.getString("signCert")).getSerialNumber().toString(16), jdbcTemplate.queryForObject(
                "SELECT cert_sn FROM t_asy_cipher WHERE id = ?", String.class, pooled.getId()));
        // the next pair gets another key (from the database or made on the spot)
        JSONObject second = JSON.parseObject(issue(register(), "card-km2-" + RUN, "user_sm2_double_cert_template", sm2KeyPair(),
                "SM3withSM2", null).getString("info"));
        assertNotEquals(pooled.getPublicKey(), parseCertificate(second.getString("encCert")).getPublicKey());
    }

    @Test
    public void queryAndRevoke() throws Exception {
        setLicence(1000L);
        // signSn is the serial used by the query and revoke calls that follow.
        String sn = issue(register(), "card-q-" + RUN, "user_sm2_single_cert_template", sm2KeyPair(), "SM3withSM2", null)
                .getJSONObject("info").getString("signSn");
        // Status is read both by serial and by card. The test expects 1 before the revoke and 3
        // after it.
        assertEquals(1, query("{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status"));
        assertEquals(1, query("{\"cardNo\":\"card-q-" + RUN + "\",\"cardType\":1}").getJSONObject("info").getIntValue("status"));

        assertTrue(postSigned(sm2App, "/v1/openapi/cert/revoke",
                "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"key lost\"}").getBooleanValue("success"));
        assertEquals(3, query("{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status"));
        assertEquals("key lost", jdbcTemplate.queryForObject("SELECT revoke_note FROM t_cert WHERE sn = ?", String.class, sn));
        // A second revoke, this time by card, must be refused because the certificate is already
        // revoked.
        assertEquals("CERT_STATUS_IS_REVOKED", postSigned(sm2App, "/v1/openapi/cert/revoke",
                "{\"cardNo\":\"card-q-" + RUN + "\",\"cardType\":1}").getString("errorEnum"));
        assertEquals("CERT_IS_NOT_EXISTED", query("{\"sn\":\"ffffff\"}").getString("errorEnum"));
    }

    @Test
    public void signatureCheckRefusesBadRequests() throws Exception {
        // Each case starts from valid headers and breaks one thing in them.
        HttpHeaders missing = signedHeaders(sm2App);
        missing.remove("sign");
        assertEquals("MISSING_REQUIRED_PARAMETERS", baseDnError(missing));

        HttpHeaders stale = signedHeaders(sm2App);
        // Six minutes in the past; the test expects this to be outside the allowed clock
        // difference.
        stale.set("timestamp", String.valueOf(System.currentTimeMillis() - 6 * 60 * 1000L));
        assertEquals("CLIENT_TIME_AND_SERVER_DISACCORD", baseDnError(stale));

        HttpHeaders unknown = signedHeaders(sm2App);
        unknown.set("sn", "abcdef");
        assertEquals("CERT_IS_NOT_EXISTED", baseDnError(unknown));

        // a signature over another text (the timestamp changed after signing), SM2 and RSA
        for (ThirdApp app : new ThirdApp[] {sm2App, rsaApp}) {
            HttpHeaders forged = signedHeaders(app);
            // Adding 1 ms after signing changes the signed text without re-signing, so
            // verification must fail for both algorithms.
            forged.set("timestamp", String.valueOf(Long.parseLong(forged.getFirst("timestamp")) + 1));
            assertEquals("VERIFY_OPEN_API_SIGN_FAIL", baseDnError(forged));
        }

        // a revoked application certificate
        ThirdApp revoked = registerThirdApp("revoked-app" + System.nanoTime());
        // Revoked by its serial with reason 1. Its headers are otherwise valid, so the revocation
        // alone must cause the refusal.
        assertTrue(thirdAppCertService.revokeThirdAppCert(revoked.sn, 1, "test").isSuccess());
        assertEquals("CERT_STATUS_IS_REVOKED", baseDnError(signedHeaders(revoked)));
    }

    @Test
    public void issueNeedsLicenceAndKeepsCertificateCount() throws Exception {
        // The licence cache is replaced with an empty LicenseInfo, and the issue must then ask for
        // a licence.
        Cache.LICENSE_INFO = new LicenseInfo();
        assertEquals("IMPORT_LICENSE_IS_REQUIRED",
                issue(register(), "card-l-" + RUN, "user_sm2_single_cert_template", sm2KeyPair(), "SM3withSM2", null).getString("errorEnum"));
        // The limit is set to the current count of status-1 certificates, which leaves no room.
        // For example, with 40 such rows the limit is 40 and the next issue exceeds it.
        int normal = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE status = 1", Integer.class);
        setLicence((long) normal);
        assertEquals("ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT",
                issue(register(), "card-l-" + RUN, "user_sm2_single_cert_template", sm2KeyPair(), "SM3withSM2", null).getString("errorEnum"));

        // key.cert.count=1: one certificate (pair) per card
        setLicence(1000L);
        // The field is set on the bean behind any Spring proxy, because setting it on the proxy
        // would leave the service's own field unchanged.
        Object target = AopTestUtils.getUltimateTargetObject(userCertService);
        ReflectionTestUtils.setField(target, "keyCertCount", 1);
        try {
            // The first certificate takes the card's one slot, so a second on the same card must
            // be refused.
            assertTrue(issue(register(), "card-c-" + RUN, "user_sm2_single_cert_template", sm2KeyPair(), "SM3withSM2", null).getBooleanValue("success"));
            assertEquals("CARD_HAS_EXIST_CERT",
                    issue(register(), "card-c-" + RUN, "user_sm2_single_cert_template", sm2KeyPair(), "SM3withSM2", null).getString("errorEnum"));
        } finally {
            // Set back to 0 in finally for the other tests, which use the same bean.
            ReflectionTestUtils.setField(target, "keyCertCount", 0);
        }
    }

    @Test
    public void adminStepsLeaveTheirLogRows() {
        // ThirdAppInfoService.insertThirdAppInfo and ThirdAppCertService.issueThirdAppCert
        assertEquals(2, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_operate_log WHERE operator_type IN (?, ?)"
                + " AND operator_content LIKE ?", Integer.class, OperateLogTypeEnum.THIRD_APP.getCode(),
                OperateLogTypeEnum.ISSUE_CERT.getCode(), "%" + sm2App.name + "%"));
        // the log list shows them as done
        OperateLogQueryVO query = new OperateLogQueryVO();
        // The list is filtered by the application's name and relies on the two rows that setUpOnce
        // left for sm2App.
        query.setOperateDn(sm2App.name);
        PageDataResultBean<OperateLogListItemVO> page = (PageDataResultBean<OperateLogListItemVO>) logService.queryLogListByPage(query).getInfo();
        // Both rows, in list order, must carry the same result name.
        assertEquals(Arrays.asList("成功", "成功"), page.getDataList().stream().map(OperateLogListItemVO::getResultName).collect(Collectors.toList()));
    }

    /**
     * Registers a user through sm2App with a unique identity number and returns its doubleCode,
     * <id>#<code>. Each issue spends one code.
     */
    private String register() throws Exception {
        return postSigned(sm2App, "/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + System.nanoTime() + "\"}")
                .getJSONObject("info").getString("doubleCode");
    }

    /**
     * Sends a P10 for the given pair through sm2App. keyType may be null, as most callers pass it.
     */
    private JSONObject issue(String doubleCode, String cardNo, String template, KeyPair pair, String sigAlg, Integer keyType)
            throws Exception {
        // the client's request: subject CN=<card>,<base DN>
        return postSigned(sm2App, "/v1/openapi/cert", issueRequestBody(doubleCode, cardNo, template,
                pkcs10Request("CN=" + cardNo + "," + baseDn, pair, sigAlg), keyType));
    }

    /** The certificate verifies against the user CA of its algorithm and names its card under the base DN. */
    private X509Certificate verifiedCert(String base64, int alg) throws Exception {
        X509Certificate cert = parseCertificate(base64);
        cert.verify(Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg)).getRootCert().getPublicKey(), "BC");
        // getName() gives the RFC 2253 form, and the checks are on that string's start and end.
        String dn = cert.getSubjectX500Principal().getName();
        assertTrue(dn, dn.startsWith("CN=card-") && dn.endsWith(",O=Security,C=CN"));
        return cert;
    }

    /**
     * Queries go through rsaApp, so each one also passes an RSA signature check.
     */
    private JSONObject query(String json) throws Exception {
        return postSigned(rsaApp, "/v1/openapi/cert/query", json);
    }

    /**
     * Returns the errorEnum of a baseDn call made with the given headers.
     */
    private String baseDnError(HttpHeaders headers) {
        return callJson(HttpMethod.GET, "/v1/openapi/baseDn", null, headers).getString("errorEnum");
    }
}
