/*
 * Works against the running application in three ways: HTTP for the CRL download, a raw TCP socket
 * for the binary protocol, and jdbcTemplate to read and seed tables directly. setUpOnce stores one
 * valid and one revoked certificate in static fields that every test reads, so the tests depend on
 * that set-up having run first. The runner tests switch initComplete on, start real scheduled
 * publishing, and in finally shut the executors down and restore the config, so no publishing
 * thread outlives its test. tearDown drops the licence, the cached CAs and the CRL folder after
 * all tests.
 */
package com.ralvalor.pki.service.crl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;

import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.MessageTypeEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.service.summary.ClearDataSourceTask;
import com.ralvalor.pki.vo.user.PersonUserIssueCertVO;

/**
 * CRL publishing on the program's own SM2 user CA (by the service and by its runner), the download at /crl/{name}, the socket server's
 * query, verify and get-CRL over a real socket, and the daily clean-up. Set-up: InitService issues
 * the SM2 user CA root; UserCertService issues a certificate that stays valid and one that
 * CertService revokes.
 */
public class CrlSocketContextTest extends AppTestBase {

    /**
     * The SM2 algorithm code, used the same way in the t_cert public_key_alg column, in
     * publishCrl, in the CA lookup and as a byte in socket messages.
     */
    private static final int SM2 = 2;
    private static X509Certificate valid;
    private static X509Certificate revoked;

    @Autowired
    private UserCertService userCertService;
    @Autowired
    private CertService certService;
    @Autowired
    private CrlService innerCaCrl;
    @Autowired
    private ClearDataSourceTask clearDataSourceTask;
    @Autowired
    private CrlRsaPublishRunner crlRsaPublishRunner;

    @Override
    protected void setUpOnce() throws Exception {
        // The operator login must come before the root certificate is issued, and the licence must
        // be in place before user certificates are issued.
        loginAdminOperator();
        issueRootCert(SystemEnum.USER_SYSTEM, "crlSm2", SM2);
        setLicence(1000L);
        valid = issue("crl-valid-" + System.nanoTime());
        revoked = issue("crl-revoked-" + System.nanoTime());
        // Serials are passed and stored in lowercase hex, the same form crlIndex uses to look up
        // t_cert.sn.
        assertTrue(certService.revokeUserCert(revoked.getSerialNumber().toString(16), null, null, 1, "lost", null).isSuccess());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
        FileUtils.deleteDirectory(new File(ConfigConstant.crlPath));
    }

    @Test
    public void publishedCrlListsTheRevokedCertificateAndIsDownloaded() throws Exception {
        assertTrue(innerCaCrl.publishCrl(new Date(), null, SM2).isSuccess());
        String name = crlName(revoked);
        // The file name depends on the crl_num that t_cert gives the revoked certificate, so the
        // download picks the fragment that must list it.
        ResponseEntity<byte[]> resp = rest.getForEntity(url("/crl/" + name), byte[].class);
        assertEquals("attachment; filename=" + name, resp.getHeaders().getFirst("Content-Disposition"));
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(resp.getBody()));
        // verify throws unless the CRL is signed by the user CA root key.
        crl.verify(ca().getRootCert().getPublicKey(), "BC");
        assertNotNull(crl.getRevokedCertificate(revoked.getSerialNumber()));
        assertNull(crl.getRevokedCertificate(valid.getSerialNumber()));
        // the file under config.path crl/innerCa/
        assertTrue(new File(ConfigConstant.crlPath + "innerCa/" + name).isFile());
    }

    @Test
    public void runnerPublishesOneCrlPerCrlCertNumCertificates() throws Exception {
        ConfigJson.CrlConf conf = ConfigJson.readCrlConf();
        Long certNum = conf.getCrlCertNum();
        // The current SM2 certificate count becomes the fragment size below.
        int sm2Certs = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM t_cert WHERE public_key_alg = ?", Integer.class, SM2);
        ConfigJson.readINSTANCE().setInitComplete(1);
        conf.setCrlCertNum((long) sm2Certs);
        try {
            // as restartCrlThreads does it: publish now, then every crlPublishCycle minutes
            CrlPublishRunner.FRESH_PUBLISH_SM2_CRL = true;
            // The runner publishes on its executor thread, so the test polls: 200 tries at 100 ms
            // give it up to 20 seconds to store SM2crl1.
            crlPublishRunner.run();
            String pem = null;
            for (int i = 0; i < 200 && pem == null; i++) {
                Thread.sleep(100);
                pem = crlDao.getUpdateCrlByCrlName("SM2crl1.crl");
            }
            assertNotNull(pem);
            // crlCertNum certificates a fragment: SM2crl0 and SM2crl1, no SM2crl2
            assertNull(crlDao.getUpdateCrlByCrlName("SM2crl2.crl"));
        } finally {
            // shutdownNow stops the repeating publish task. The finally block then restores
            // crlCertNum and initComplete, so later tests see the original config.
            CrlPublicConstants.CRL_SM2_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            conf.setCrlCertNum(certNum);
            ConfigJson.readINSTANCE().setInitComplete(0);
        }
    }

    @Test
    public void rsaRunnerKeepsAStoredNextUpdateThatLiesAhead() throws Exception {
        long cycle = ConfigJson.readCrlConf().getCrlPublishCycle() * 60000L;
        // Example: a 60-minute cycle gives now + 130 minutes. The /1000*1000 drops the
        // milliseconds, so the equality check can match a time read back without them.
        Date next = new Date((System.currentTimeMillis() + 2 * cycle + 600000L) / 1000 * 1000);
        String name = "RSAcrl-ahead-" + System.nanoTime();
        jdbcTemplate.update("INSERT INTO t_crl (name, new_update_time) VALUES (?, ?)", name, next);
        CaInfo rsa = new CaInfo();
        // An empty CaInfo is cached for the RSA user CA, so nextUpdate can only be filled in by
        // the runner.
        Cache.caInfo.put(CaAlgInfoEnum.USER_SYSTEM_RSA, rsa);
        ConfigJson.readINSTANCE().setInitComplete(1);
        try {
            crlRsaPublishRunner.run();
            // The stored row lies more than two cycles ahead, and the runner must take it as is.
            assertEquals(next, rsa.getNexUpdate());
        } finally {
            CrlPublicConstants.CRL_RSA_SCHEDULED_THREAD_EXECUTOR.shutdownNow();
            ConfigJson.readINSTANCE().setInitComplete(0);
            Cache.caInfo.remove(CaAlgInfoEnum.USER_SYSTEM_RSA);
            jdbcTemplate.update("DELETE FROM t_crl WHERE name = ?", name);
        }
    }

    @Test
    public void socketQueryVerifyAndGetCrl() throws Exception {
        assertEquals(0, certQuery(valid));
        assertEquals(68, certQuery(revoked)); // CERT_IS_REVOKE
        // request type 7: a PEM chain, leaf first
        StringWriter pem = new StringWriter();
        // try-with-resources closes the writer, which flushes both PEM blocks into the
        // StringWriter before it is read.
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(valid);
            writer.writeObject(ca().getRootCert());
        }
        assertEquals(0, certAnswer(MessageTypeEnum.CERT_QUERY_REQ, 7, pem.toString().getBytes()));
        assertEquals(68, certVerify(revoked));
        assertEquals(0, certVerify(valid));
        // signed by the CA, never stored: unknown
        KeyPair pair = sm2KeyPair();
        // The CA signs this certificate with a fresh key, but it is never stored, so the answer
        // must be 1.
        assertEquals(1, certVerify(cert(pair.getPublic(), ca().getKeyPair().getPrivate(), ca().getSubject())));
        // a chain that does not end at the CA
        assertEquals(70, certQuery(cert(pair.getPublic(), pair.getPrivate(), "CN=other," + baseDn))); // CERT_IS_NOT_TRUST

        // get CRL: the fragment count, then a fragment by index
        assertTrue(innerCaCrl.publishCrl(new Date(), null, SM2).isSuccess());
        int index = crlIndex(revoked);
        // The int 10 equals the bytes written: tag (1), the int itself (4), algorithm (1) and
        // fragment index (4).
        DataInputStream in = send(MessageTypeEnum.GET_CRL_REQ, bytes(out -> {
            out.writeByte(0x30);
            out.writeInt(10);
            out.writeByte(SM2);
            out.writeInt(index);
        }));
        // The reply carries its own type byte, then a tag, a length, the algorithm, a zero byte
        // and the fragment count.
        assertEquals(0x08, in.readByte());
        assertEquals(0x30, in.readByte());
        // The length covers the algorithm byte, the zero byte and the 4-byte count, so the Base64
        // CRL is length minus 6 bytes.
        byte[] content = new byte[in.readInt() - 6];
        assertEquals(SM2, in.readByte());
        assertEquals(0, in.readByte());
        // The count sent is one more than computeFragmentationCountByAlg reports.
        assertEquals(innerCaCrl.computeFragmentationCountByAlg(SM2) + 1, in.readInt());
        in.readFully(content);
        X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509", "BC").generateCRL(new ByteArrayInputStream(Base64.decode(content)));
        assertNotNull(crl.getRevokedCertificate(revoked.getSerialNumber()));
    }

    @Test
    public void clearRemovesOnlyOldRows() {
        // Example: with a retention of 30 days, the old rows are dated 32 days back, two days past
        // the limit.
        Date old = new Date(System.currentTimeMillis() - (Long.parseLong(ConfigConstant.auditLogRetainTime) + 2) * 86400000L);
        Date now = new Date();
        String mark = "clear-" + System.nanoTime();
        for (Date date : new Date[] {old, now}) {
            jdbcTemplate.update("INSERT INTO t_audit_log (description, gmt_create) VALUES (?, ?)", mark, date);
            // crl_id -1 keeps these rows apart from real CRLs, and the mark text identifies them.
            jdbcTemplate.update("INSERT INTO t_crl_data (crl_id, data, gmt_create) VALUES (?, ?, ?)", -1, mark, date);
        }
        clearDataSourceTask.clear();
        // queryForObject fails if more than one row matches. A single remaining row with today's
        // time therefore shows that the old row is gone and the new one is kept. Times are
        // compared in whole seconds.
        assertEquals(now.getTime() / 1000, jdbcTemplate.queryForObject("SELECT gmt_create FROM t_audit_log WHERE description = ?",
                Date.class, mark).getTime() / 1000);
        assertEquals(now.getTime() / 1000, jdbcTemplate.queryForObject("SELECT gmt_create FROM t_crl_data WHERE data = ?",
                Date.class, mark).getTime() / 1000);
    }

    private X509Certificate issue(String cardNo) throws Exception {
        // Algorithm and certificate type come from the SM2 single-certificate template. The
        // request is signed with a fresh SM2 key whose subject CN is the unique card number.
        CertPatternTemplageEnum template = CertPatternTemplageEnum.instance("user_sm2_single_cert_template");
        PersonUserIssueCertVO vo = new PersonUserIssueCertVO();
        vo.setUserId(1L);
        vo.setUserType(1);
        vo.setCardNo(cardNo);
        vo.setCardType(1);
        vo.setValidity(365);
        vo.setAlg(template.getAlg());
        vo.setCertType(template.getCertPattern());
        vo.setP10(pkcs10Request("CN=" + cardNo + "," + baseDn, sm2KeyPair(), "SM3withSM2"));
        // The result info is read as a map, and signCert holds the issued certificate.
        Map<String, String> info = (Map<String, String>) userCertService.generateUserCert(vo, true).getInfo();
        return parseCertificate(info.get("signCert"));
    }

    private int crlIndex(X509Certificate cert) {
        return jdbcTemplate.queryForObject("SELECT crl_num FROM t_cert WHERE sn = ?", Integer.class, cert.getSerialNumber().toString(16));
    }

    private String crlName(X509Certificate cert) {
        return "SM2crl" + crlIndex(cert) + ".crl";
    }

    private static CaInfo ca() {
        // The SM2 user CA that setUpOnce issued, taken from the shared cache.
        return Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, SM2));
    }

    /** Cert query, Base64 certificate: the result byte of the answer. */
    private int certQuery(X509Certificate cert) throws Exception {
        return certAnswer(MessageTypeEnum.CERT_QUERY_REQ, 1, Base64.encode(cert.getEncoded()));
    }

    /** Cert verify, DER certificate: the result byte of the answer. */
    private int certVerify(X509Certificate cert) throws Exception {
        return certAnswer(MessageTypeEnum.CERT_VERIFY_REQ, 1, cert.getEncoded());
    }

    private int certAnswer(MessageTypeEnum type, int reqType, byte[] content) throws Exception {
        DataInputStream in = send(type, bytes(out -> {
            // The short counts the bytes that follow it: tag (1), algorithm (1), 32-byte passage
            // id and request type (1), 35 in all, plus the content.
            out.writeShort(content.length + 35);
            out.writeByte(0x30);
            out.writeByte(SM2);
            out.write("passage-0123456789abcdef01234567".getBytes());
            out.writeByte(reqType);
            out.write(content);
        }));
        // Each answer type is the request type id plus one. After it come the skipped length, tag
        // 0x30 and the passage id echoed back.
        assertEquals(type.id + 1, in.readByte());
        in.readShort();
        assertEquals(0x30, in.readByte());
        byte[] passageId = new byte[32];
        in.readFully(passageId);
        assertEquals("passage-0123456789abcdef01234567", new String(passageId));
        // The byte is read signed, which holds for the result codes checked here (0, 1, 68, 70).
        return in.readByte();
    }

    private interface Body {
        void write(DataOutputStream out) throws Exception;
    }

    private static byte[] bytes(Body body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    /** One request on a new connection; the answer's stream. */
    private static DataInputStream send(MessageTypeEnum type, byte[] body) throws Exception {
        Socket socket = new Socket("127.0.0.1", SOCKET_PORT);
        // A 20-second read timeout makes a silent server fail the test instead of blocking it.
        socket.setSoTimeout(20000);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The message is the type id byte followed by the body, sent in one write.
        byte[] message = new byte[body.length + 1];
        message[0] = (byte) type.id;
        System.arraycopy(body, 0, message, 1, body.length);
        out.write(message);
        out.flush();
        return new DataInputStream(socket.getInputStream());
    }

    private static X509Certificate cert(PublicKey key, PrivateKey signer, String issuer) throws Exception {
        // Names are parsed with RFC4519Style. The subject is always CN=unknown,O=x, and issuer and
        // signer are chosen by the caller, so the chain can be made to end at the CA or elsewhere.
        // The serial is the current nanoTime, and the certificate is valid from one minute ago to
        // one day ahead.
        X500Name name = new X500Name(RFC4519Style.INSTANCE, issuer);
        return new JcaX509CertificateConverter().setProvider("BC").getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 86400000L), new X500Name(RFC4519Style.INSTANCE, "CN=unknown," + "O=x"), key)
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider("BC").build(signer)));
    }
}
