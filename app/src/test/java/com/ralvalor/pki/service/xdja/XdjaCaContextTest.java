package com.ralvalor.pki.service.xdja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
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
    // Static so that the application registered in setUpOnce outlives the per-test instances JUnit
    // creates and serves every test.
    private static ThirdApp app;

    static {
        // This runs when the class loads, before the Spring context is built, so the CA is already
        // listening and its real port is in the system property when the context reads
        // xdja.ca.server.port.
        try {
            // Port 0 leaves the choice of port to the server; getPort gives the one it took.
            CA = new SdkCaServer(CA_BASE_DN, "T1", 0);
            CA.start();
        } catch (Exception e) {
            // A checked exception cannot leave a static initializer; wrapping it fails the class
            // load instead of running tests against no CA.
            throw new IllegalStateException(e);
        }
        System.setProperty("xdja.ca.server.port", String.valueOf(CA.getPort()));
    }

    @Autowired
    private XdjaCert xdjaCert;

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        issueRootCert(SystemEnum.USER_SYSTEM, "userSm2", 2);
        issueRootCert(SystemEnum.ADMIN_SYSTEM, "adminCa", 2);
        // The nanoTime suffix gives each run an application name of its own.
        app = registerThirdApp("sdk-app" + System.nanoTime());
        setLicence(1000L);
    }

    // Closes the CA and removes the CRL folder so that a later class finds neither this class's
    // server nor its fetched CRL file.
    @AfterClass
    public static void tearDown() throws Exception {
        CA.close();
        forgetLicenceAndCas();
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
        // A second registration must yield a new code and a new application number on the CA, not
        // reuse the first.
        assertTrue(!again.equals(idAndCode[1]));
        assertTrue(!applyNo.equals(jdbcTemplate.queryForObject("SELECT uid FROM t_person_user WHERE id = ?", String.class,
                Long.valueOf(idAndCode[0]))));
        // a device user goes to t_device_user, its number the identity; its certificate is mapped by device id
        String device = "dev" + System.nanoTime();
        String deviceCode = register(device, 2);
        assertNotNull(jdbcTemplate.queryForObject("SELECT uid FROM t_device_user WHERE device_no = ?", String.class, device));
        String deviceSn = JSON.parseObject(issue(deviceCode, "card-d-" + device, 2).getString("info")).getString("signSn");
        assertEquals(Long.valueOf(deviceCode.split("#")[0]), jdbcTemplate.queryForObject("SELECT u.device_id FROM t_user_cert u"
                + " JOIN t_cert c ON c.id = u.cert_id WHERE c.sn = ?", Long.class, deviceSn));

        // the CA refuses the application (a template it does not hold): nothing is stored here
        Object target = AopTestUtils.getUltimateTargetObject(xdjaCert);
        ReflectionTestUtils.setField(target, "templateNo", "T9");
        try {
            String refused = "id" + System.nanoTime();
            assertEquals("ADD_PERSON_USER_ERROR", postSigned(app, "/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\""
                    + refused + "\",\"userType\":1}").getString("errorEnum"));
            // Zero rows shows the refusal happened before anything was written for this identity.
            assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_person_user WHERE identity_no = ?",
                    Integer.class, refused));
        } finally {
            // Restored in finally because the context, and this bean with it, is shared by later
            // tests, which would otherwise all be refused.
            ReflectionTestUtils.setField(target, "templateNo", "T1");
        }
    }

    @Test
    public void issueQueryRevokeAndCrl() throws Exception {
        String identity = "id" + System.nanoTime();
        JSONObject info = JSON.parseObject(issue(register(identity, 1), "card-x-" + identity, 1).getString("info"));
        X509Certificate signCert = parseCertificate(info.getString("signCert"));
        // The certificate is checked against the CA's own certificate, so it must have been issued
        // there and not locally.
        signCert.verify(CA.getCaCert().getPublicKey(), "BC");
        parseCertificate(info.getString("encCert")).verify(CA.getCaCert().getPublicKey(), "BC");
        assertEquals("CN=" + identity + "," + CA_BASE_DN, signCert.getSubjectX500Principal().getName());
        assertEquals(1, Base64.decode(info.getString("encKey"))[0]); // SKF_ENVELOPEDKEYBLOB from the CA's envelope
        String sn = info.getString("signSn");

        JSONObject status = query(sn);
        assertEquals(1, status.getJSONObject("info").getIntValue("status"));
        assertEquals(signCert, parseCertificate(status.getJSONObject("info").getString("signCert")));

        assertTrue(postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1,\"note\":\"lost\"}")
                .getBooleanValue("success"));
        // Status 3 is read back after revocation, showing the query reaches the CA's new state.
        assertEquals(3, query(sn).getJSONObject("info").getIntValue("status"));
        // Revoking the same serial twice is refused.
        assertEquals("REVOKE_CERT_ERROR", postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\"}").getString("errorEnum"));
        // An unknown serial gives this error, not an empty answer.
        assertEquals("SERVER_INTERNAL_EXCEPTION", query("abcdef").getString("errorEnum"));

        // the runner's CRL fetch (LDAP at xdja.ca.server.ip/port, entry = the RA base DN)
        CrlPublicConstants.CRL_REVOKE_SNS.clear();
        fetchCrlUntilRevoked(sn);
        assertTrue(CrlPublicConstants.CRL_REVOKE_SNS.contains(sn));
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(
                FileUtils.readFileToByteArray(new File(ConfigConstant.crlPath + "innerCa/SM2crl0.crl"))));
        crl.verify(CA.getCaCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(signCert.getSerialNumber()));
        assertEquals(2, crl.getRevokedCertificates().size()); // the pair, each serial once
        assertNotNull(crlDao.getUpdateCrlByCrlName("SM2crl0.crl"));
        // Fetching the CRL leaves the certificate's status at 3.
        assertEquals(3, query(sn).getJSONObject("info").getIntValue("status"));
    }

    private String register(String identity, int userType) {
        JSONObject answer = postSigned(app, "/v1/openapi/user", "{\"username\":\"User\",\"identityNo\":\"" + identity
                + "\",\"userType\":" + userType + "}");
        // The whole answer is the failure message so a refusal shows its errorEnum.
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer.getJSONObject("info").getString("doubleCode");
    }

    /** An SM2 pair (keyType 2: the encryption key as an SKF envelope) for the double code of a user of the type. */
    private JSONObject issue(String doubleCode, String cardNo, int userType) throws Exception {
        JSONObject body = JSON.parseObject(issueRequestBody(doubleCode, cardNo, "user_sm2_double_cert_template",
                pkcs10Request("CN=" + cardNo, sm2KeyPair(), "SM3withSM2"), 2));
        // userType is set on the parsed body; with 2 the certificate is mapped to a device user.
        body.put("userType", userType);
        JSONObject answer = postSigned(app, "/v1/openapi/cert", body.toJSONString());
        assertTrue(answer.toJSONString(), answer.getBooleanValue("success"));
        return answer;
    }

    private JSONObject query(String sn) throws Exception {
        return postSigned(app, "/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}");
    }
}
