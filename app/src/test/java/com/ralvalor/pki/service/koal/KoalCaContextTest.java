package com.ralvalor.pki.service.koal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestPropertySource;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.service.init.InitConfigRunner;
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
    private static ThirdApp app;

    @Autowired
    private InitConfigRunner initConfigRunner;

    // Both servers start in @BeforeClass because their URL and port reach the program only as
    // system properties.
    @BeforeClass
    public static void startStandIns() throws Exception {
        ldap = new CrlDirectory("o=stub", 0);
        ldap.start();
        ca = new HttpCaServer(0, ldap, "cn=crl0,o=stub");
        System.setProperty("kra.props.rpc.service.url", ca.getUrl());
        System.setProperty("ldap.port", String.valueOf(ldap.getPort()));
    }

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        issueRootCert(SystemEnum.ADMIN_SYSTEM, "adminCa", 2);
        initConfigRunner.initExternalCa();
        app = registerThirdApp("koal-app" + System.nanoTime());
        setLicence(1000L);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
        CrlPublicConstants.CRL_REVOKE_SNS.clear();
        // Cleared so a later class does not point at the stopped servers.
        System.clearProperty("kra.props.rpc.service.url");
        System.clearProperty("ldap.port");
        ca.stop();
        ldap.close();
    }

    /** Register (the CA gives the uid), issue from a P10, query, revoke; after the CRL fetch the query says revoked. */
    @Test
    public void issueQueryRevokeAndCrl() throws Exception {
        String idNo = String.valueOf(System.nanoTime());
        String code = postSigned(app, "/v1/openapi/user", "{\"username\":\"Wang Wu\",\"identityNo\":\"" + idNo + "\"}")
                .getJSONObject("info").getString("doubleCode");
        // The part of doubleCode before "#" is the t_person_user id; the uid stored there, given
        // by the CA, must be lower-case hex.
        assertTrue(jdbcTemplate.queryForObject("SELECT uid FROM t_person_user WHERE id = ?", String.class,
                Long.valueOf(code.split("#")[0])).matches("[0-9a-f]+"));

        KeyPair pair = sm2KeyPair();
        JSONObject info = postSigned(app, "/v1/openapi/cert", issueRequestBody(code, "koal-" + idNo, "user_sm2_double_cert_template",
                pkcs10Request("CN=koal-" + idNo, pair, "SM3withSM2"), 2)).getJSONObject("info");
        X509Certificate sign = parseCertificate(info.getString("signCert"));
        X509Certificate enc = parseCertificate(info.getString("encCert"));
        for (X509Certificate cert : new X509Certificate[] {sign, enc}) {
            // SM3withSM2 is checked through the BC provider.
            cert.verify(ca.getCaCert().getPublicKey(), "BC");
            // The subject is made from the user's name and identity number, not from the P10's CN.
            assertEquals("CN=Wang Wu " + idNo + ",C=CN", cert.getSubjectX500Principal().getName());
        }
        // The signing certificate carries the P10's own key; the encryption key is the CA's,
        // checked below through the envelope.
        assertEquals(sign.getPublicKey(), pair.getPublic());
        assertEquals(((ECPublicKey) enc.getPublicKey()).getW().getAffineX(), ECNamedCurveTable.getParameterSpec("sm2p256v1").getG()
                .multiply(encPrivateKey(Base64.decode(info.getString("encKey")), pair)).normalize().getAffineXCoord().toBigInteger());

        String sn = info.getString("signSn");
        assertEquals(1, query(sn));
        assertTrue(postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\",\"reason\":1}").getBooleanValue("success"));
        // the program keeps no status of its own for this CA: the CRL tells
        assertEquals(1, query(sn));
        fetchCrlUntilRevoked(sn);
        assertEquals(3, query(sn));
        // The CRL also revokes the encryption certificate, found by its lower-case hex serial.
        assertTrue(CrlPublicConstants.CRL_REVOKE_SNS.contains(enc.getSerialNumber().toString(16)));
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(
                new ByteArrayInputStream(crlDao.getUpdateCrlByCrlName("SM2crl0.crl").getBytes()));
        crl.verify(ca.getCaCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(sign.getSerialNumber()));

        // the CA refuses a second revocation, and the program one of a certificate it does not hold
        assertEquals("REVOKE_CERT_ERROR", postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"" + sn + "\"}").getString("errorEnum"));
        // "ffff" is a serial the program does not hold.
        assertEquals("REVOKE_CERT_ERROR", postSigned(app, "/v1/openapi/cert/revoke", "{\"sn\":\"ffff\"}").getString("errorEnum"));
    }

    private int query(String sn) {
        return postSigned(app, "/v1/openapi/cert/query", "{\"sn\":\"" + sn + "\"}").getJSONObject("info").getIntValue("status");
    }
}
