package com.ralvalor.services.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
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
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.services.interfaces.CertOperate;

/**
 * The CertOperate web service on the program's own CA (ca.flag=1), called through a SOAP client
 * built from its contract. The user CA roots (SM2, RSA) are issued by the InitService bean.
 */
public class CertOperateContextTest extends AppTestBase {

    private static boolean ready;
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @Autowired
    private InitService initService;
    @Autowired
    private CertOperate certOperate;
    @Value("${inner.baseDn}")
    private String baseDn;

    private CertOperate client;

    @Before
    public void setUp() throws Exception {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(CertOperate.class);
        factory.setAddress("http://127.0.0.1:" + port + "/services/CertOperate");
        client = (CertOperate) factory.create();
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
        ready = true;
    }

    @AfterClass
    public static void tearDown() throws Exception {
        Cache.LICENSE_INFO = new LicenseInfo();
        Cache.caInfo.clear();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "ca"));
    }

    @Test
    public void wsdlAndHello() {
        String wsdl = new TestRestTemplate().getForObject("http://127.0.0.1:" + port + "/services/CertOperate?wsdl", String.class);
        assertTrue(wsdl, wsdl.contains("targetNamespace=\"http://interfaces.services.ralvalor.com\"")
                && wsdl.contains("name=\"in6\"") && wsdl.contains("name=\"out\""));
        assertEquals("hello, ws", client.sayHello("ws"));
    }

    @Test
    public void issueByKeyQueryAndRevokeByCard() throws Exception {
        licence(100000L);
        String card = "ws-key-" + RUN;
        String pubkey = Base64.toBase64String(sm2Pair().getPublic().getEncoded());
        // webService.cert.pattern=2: a pair, answered as signCert#encCert#encKey
        Object impl = AopTestUtils.getUltimateTargetObject(certOperate);
        ReflectionTestUtils.setField(impl, "webServiceCertPattern", 2);
        String answer;
        try {
            answer = client.certIssue("3.0", 4, card, pubkey, "2.0", "", "");
        } finally {
            ReflectionTestUtils.setField(impl, "webServiceCertPattern", 1);
        }
        String[] parts = answer.split("#");
        assertEquals(answer, 3, parts.length);
        X509Certificate cert = verifiedCert(parts[0], 2);
        verifiedCert(parts[1], 2);
        assertTrue(cert.getSubjectX500Principal().getName(), cert.getSubjectX500Principal().getName().contains("OU=usbkey"));

        assertEquals(cert.getSerialNumber(), cert(client.certQuery("3.0", 4, card, "2.0", "", "")).getSerialNumber());
        assertEquals("1", client.certRevoke("3.0", 4, card, "2.0", "", ""));
        assertEquals("4", client.certQuery("3.0", 4, card, "2.0", "", ""));
    }

    @Test
    public void issueByP10QueryAndRevokeBySn() throws Exception {
        licence(100000L);
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        String p10 = Base64.toBase64String(new JcaPKCS10CertificationRequestBuilder(new X500Name(RFC4519Style.INSTANCE, "CN=ws-p10," + baseDn),
                pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())).getEncoded());
        // version 2.0 takes RSA whatever caAlg says
        X509Certificate cert = verifiedCert(client.certIssueByP10("2.0", 1, "ws-p10-" + RUN, p10, "2.0", "", ""), 1);
        String sn = cert.getSerialNumber().toString(16);

        // certQueryBySn takes the serial in in1, as certRevokeBySn does
        assertEquals(cert.getSerialNumber(), cert(client.certQueryBySn("3.0", sn, "1.0", "", "")).getSerialNumber());
        assertEquals("1", client.certRevokeBySn("3.0", sn, "1.0", "", ""));
        assertEquals("4", client.certQueryBySn("3.0", sn, "1.0", "", ""));
    }

    @Test
    public void refusals() throws Exception {
        String pubkey = Base64.toBase64String(sm2Pair().getPublic().getEncoded());
        // no licence: IMPORT_LICENSE_IS_REQUIRED has no code of its own and answers OTHER_UNKNOWN_ERROR
        Cache.LICENSE_INFO = new LicenseInfo();
        assertEquals("24", client.certIssue("3.0", 1, "ws-l-" + RUN, pubkey, "2.0", "", ""));
        licence(0L);
        assertEquals("23", client.certIssue("3.0", 1, "ws-l-" + RUN, pubkey, "2.0", "", ""));
        licence(100000L);
        assertEquals("19", client.certIssue("1.0", 1, "ws-v-" + RUN, pubkey, "2.0", "", ""));
        assertEquals("19", client.certQueryBySn("4.0", "abc", "2.0", "", ""));
        assertEquals("7", client.certIssue("3.0", 99, "ws-t-" + RUN, pubkey, "2.0", "", ""));
        assertEquals("24", client.certRevoke("3.0", 1, "ws-a-" + RUN, "9.0", "", ""));
    }

    private static void licence(Long maxNormalCert) {
        Cache.LICENSE_INFO = new LicenseInfo(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000,
                maxNormalCert, "test-device");
    }

    /** The answer's signing certificate (before any "#") verifies against the user CA of its algorithm. */
    private X509Certificate verifiedCert(String answer, int alg) throws Exception {
        assertTrue(answer, answer.length() > 2);
        X509Certificate cert = cert(answer);
        cert.verify(Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg)).getRootCert().getPublicKey(), "BC");
        return cert;
    }

    private static X509Certificate cert(String answer) throws Exception {
        String text = answer.split("#")[0];
        byte[] bytes = text.startsWith("-----") ? text.getBytes() : Base64.decode(text);
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(bytes));
    }

    private static KeyPair sm2Pair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        return generator.generateKeyPair();
    }
}
