/*
 * Drives the app's CertOperate SOAP endpoint end to end. Once per class an admin operator logs in
 * and two user-system roots are issued, and before each test a fresh CXF proxy client is built
 * from the service interface. The tests issue certificates by public key or by PKCS#10, query and
 * revoke them by card or by hex serial, and check the numeric refusal codes. They share the static
 * Cache.LICENSE_INFO and the bean's webServiceCertPattern field, so each test sets the licence it
 * needs, and the pattern is put back to 1 after use.
 */
package com.ralvalor.services.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.services.interfaces.CertOperate;

/**
 * The CertOperate web service on the program's own CA (ca.flag=1), called through a SOAP client
 * built from its contract. The user CA roots (SM2, RSA) are issued by the InitService bean.
 */
public class CertOperateContextTest extends AppTestBase {

    /**
     * The millisecond clock in base 36, appended to every card id so that the cards of one run
     * differ from those of earlier runs.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Used only to reach the bean's target object for the reflective pattern switch; every service
     * call goes through client.
     */
    @Autowired
    private CertOperate certOperate;

    private CertOperate client;

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        // verifiedCert uses alg 2 to pick the root for the SM2 answers and alg 1 for the RSA P10
        // answer, so these codes must match those calls.
        issueRootCert(SystemEnum.USER_SYSTEM, "userSm2", 2);
        issueRootCert(SystemEnum.USER_SYSTEM, "userRsa", 1);
    }

    @Before
    public void setUp() {
        // Builds a JAX-WS proxy for the interface, so every call crosses the SOAP binding of the
        // running app rather than calling the bean directly.
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(CertOperate.class);
        factory.setAddress(url("/services/CertOperate"));
        client = (CertOperate) factory.create();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
    }

    @Test
    public void wsdlAndHello() {
        String wsdl = rest.getForObject(url("/services/CertOperate?wsdl"), String.class);
        // An operation with seven parameters carries request parts in0 to in6, as certIssue does.
        assertTrue(wsdl, wsdl.contains("targetNamespace=\"http://interfaces.services.ralvalor.com\"")
                && wsdl.contains("name=\"in6\"") && wsdl.contains("name=\"out\""));
        assertEquals("hello, ws", client.sayHello("ws"));
    }

    @Test
    public void issueByKeyQueryAndRevokeByCard() throws Exception {
        setLicence(100000L);
        String card = "ws-key-" + RUN;
        String pubkey = Base64.toBase64String(sm2KeyPair().getPublic().getEncoded());
        // webService.cert.pattern=2: a pair, answered as signCert#encCert#encKey
        Object impl = AopTestUtils.getUltimateTargetObject(certOperate);
        // The field is set on the unwrapped target because a field set on the Spring proxy would
        // not reach the code that reads it. The finally block puts back 1 even when the call
        // throws.
        ReflectionTestUtils.setField(impl, "webServiceCertPattern", 2);
        String answer;
        try {
            answer = client.certIssue("3.0", 4, card, pubkey, "2.0", "", "");
        } finally {
            ReflectionTestUtils.setField(impl, "webServiceCertPattern", 1);
        }
        String[] parts = answer.split("#");
        assertEquals(answer, 3, parts.length);
        // The signing and encryption certificates must both verify against the SM2 root; the
        // encrypted key in parts[2] is not checked.
        X509Certificate cert = verifiedCert(parts[0], 2);
        verifiedCert(parts[1], 2);
        assertTrue(cert.getSubjectX500Principal().getName(), cert.getSubjectX500Principal().getName().contains("OU=usbkey"));

        assertEquals(cert.getSerialNumber(),
                parseCertificate(client.certQuery("3.0", 4, card, "2.0", "", "").split("#")[0]).getSerialNumber());
        // Revocation answers "1", and the same query then answers "4" instead of a certificate.
        assertEquals("1", client.certRevoke("3.0", 4, card, "2.0", "", ""));
        assertEquals("4", client.certQuery("3.0", 4, card, "2.0", "", ""));
    }

    @Test
    public void issueByP10QueryAndRevokeBySn() throws Exception {
        setLicence(100000L);
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        String p10 = pkcs10Request("CN=ws-p10," + baseDn, pair, "SHA256withRSA");
        // version 2.0 takes RSA whatever caAlg says
        X509Certificate cert = verifiedCert(client.certIssueByP10("2.0", 1, "ws-p10-" + RUN, p10, "2.0", "", ""), 1);
        // Lower-case hex without leading zeros, the form passed as in1 to both BySn calls.
        String sn = cert.getSerialNumber().toString(16);

        // certQueryBySn takes the serial in in1, as certRevokeBySn does
        assertEquals(cert.getSerialNumber(),
                parseCertificate(client.certQueryBySn("3.0", sn, "1.0", "", "").split("#")[0]).getSerialNumber());
        assertEquals("1", client.certRevokeBySn("3.0", sn, "1.0", "", ""));
        assertEquals("4", client.certQueryBySn("3.0", sn, "1.0", "", ""));
    }

    @Test
    public void refusals() throws Exception {
        String pubkey = Base64.toBase64String(sm2KeyPair().getPublic().getEncoded());
        // no licence: IMPORT_LICENSE_IS_REQUIRED has no code of its own and answers OTHER_UNKNOWN_ERROR
        Cache.LICENSE_INFO = new LicenseInfo();
        assertEquals("24", client.certIssue("3.0", 1, "ws-l-" + RUN, pubkey, "2.0", "", ""));
        // The licence goes back to 100000 before the next checks; otherwise they would get "23" as
        // well.
        setLicence(0L);
        assertEquals("23", client.certIssue("3.0", 1, "ws-l-" + RUN, pubkey, "2.0", "", ""));
        setLicence(100000L);
        // With a valid licence, each remaining call differs from a valid request in one argument
        // only: the leading version, the type or the trailing version.
        assertEquals("19", client.certIssue("1.0", 1, "ws-v-" + RUN, pubkey, "2.0", "", ""));
        assertEquals("19", client.certQueryBySn("4.0", "abc", "2.0", "", ""));
        assertEquals("7", client.certIssue("3.0", 99, "ws-t-" + RUN, pubkey, "2.0", "", ""));
        assertEquals("24", client.certRevoke("3.0", 1, "ws-a-" + RUN, "9.0", "", ""));
    }

    /** The answer's signing certificate (before any "#") verifies against the user CA of its algorithm. */
    private X509Certificate verifiedCert(String answer, int alg) throws Exception {
        // Refusals come back as short codes such as "24", so a length over 2 rules them out before
        // the answer is parsed as a certificate.
        assertTrue(answer, answer.length() > 2);
        X509Certificate cert = parseCertificate(answer.split("#")[0]);
        // The root is looked up in Cache.caInfo by system and alg code, and the check runs on the
        // BC provider. A certificate signed by any other key throws, which fails the test.
        cert.verify(Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg)).getRootCert().getPublicKey(), "BC");
        return cert;
    }
}
