/*
 * Runs as a test on AppTestBase. setUpOnce logs in the admin operator and issues a root
 * certificate for baseDn, and then each test calls service beans directly. The tests check the
 * caches, threads, sockets, files and database rows those calls leave behind. Some tests change
 * static state, such as ConfigConstant.systemType and the Shiro subject bound to the thread, and
 * put it back in finally blocks because that state outlives the test. The files written under
 * managerCertPath and the config sm2 folder are removed once, after the class.
 */
package com.ralvalor.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.subject.WebSubject;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralvalor.pki.api.admin.AdminService;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.config.SystemConfigService;
import com.ralvalor.pki.api.log.LogService;
import com.ralvalor.pki.api.login.LoginService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.PwdEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.service.common.CommonServiceImpl;
import com.ralvalor.pki.service.init.InitServiceImpl;
import com.ralvalor.pki.vo.admin.AdminEditVO;
import com.ralvalor.pki.vo.admin.IssueAdminCertVO;
import com.ralvalor.pki.vo.config.DownloadRunLogReqVO;
import com.ralvalor.pki.vo.login.UserVO;

/**
 * The started program, and the admin console's jobs (its controllers are not in this tree) through
 * the service beans, on the CAs of the init wizard's InitService.issueRootCert(subject, validity).
 */
public class ApplicationContextTest extends AppTestBase {

    @Autowired
    private LogService logService;
    @Autowired
    private InitServiceImpl initServiceImpl;
    @Autowired
    private CertService certService;
    @Autowired
    private AdminService adminService;
    @Autowired
    private LoginService loginService;
    @Autowired
    private CommonServiceImpl commonService;
    @Autowired
    private SystemConfigService systemConfigService;
    /**
     * Used only to build the Shiro web subject that the super admin login binds to its thread.
     */
    @Autowired
    private SecurityManager securityManager;

    /**
     * The admin operator is logged in before the root is issued, so the issue runs as that
     * operator. Its success is asserted, so every test below can rely on a root being in place.
     */
    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        assertTrue(initService.issueRootCert(baseDn, 3650).isSuccess());
    }

    /**
     * Static and run once after all tests. Besides forgetLicenceAndCas, it deletes the sm2 folder
     * under the config path and the admin certificate folder, where issueAdminCert and
     * issueSuperAdmin write the files the tests read.
     */
    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "sm2"));
        FileUtils.deleteDirectory(new File(ConfigConstant.managerCertPath));
    }

    @Test
    public void startFillsCachesServesSocketAndSchedulesKeyPool() throws Exception {
        // InitConfigRunner: dictionary notes of the device types and the certificate templates
        assertFalse(Cache.CARD_TYPE_NOTE_CACHE.isEmpty());
        assertFalse(Cache.TEMPLATE_INFO_CACHE.isEmpty());

        // SocketServerRunner binds on its own thread
        int port = Integer.parseInt(System.getProperty("socket.server.port"));
        // The server may still be binding on its own thread, so the connect is retried. There are
        // up to 50 tries with a 200 ms pause after each refusal, about 10 seconds in all.
        boolean accepted = false;
        for (int i = 0; i < 50 && !accepted; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                // A Socket returned by the constructor is already connected, so reaching this line
                // means the server accepted; try-with-resources closes it at once.
                accepted = socket.isConnected();
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        assertTrue(accepted);

        // AsyCipherCreateRunner and AsyCipherCacheRunner: their schedulers' threads
        boolean create = false, cache = false;
        // Only the names of the live threads are read, and one thread with each prefix is enough
        // to set its flag.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            create |= thread.getName().startsWith("cams-create-asy-key-");
            cache |= thread.getName().startsWith("cams-get-asy-key-");
        }
        assertTrue(create && cache);
    }

    @Test
    public void logExportPacksTheLogsIntoATar() throws Exception {
        // a log of the program's log folder (the tests log to the console only)
        File log = new File(ConfigConstant.log_save_path, "export-" + System.nanoTime() + ".log");
        // The content holds the unique file name, so the search of the tar below cannot match text
        // from another log.
        FileUtils.writeStringToFile(log, log.getName() + " line", "UTF-8");
        MockHttpServletResponse response = new MockHttpServletResponse();
        try {
            // The log is deleted in finally even when the export fails, so no test file stays in
            // the log folder.
            assertTrue(logService.exportLog("pwd", response).isSuccess());
        } finally {
            log.delete();
        }
        byte[] tar = response.getContentAsByteArray();
        // Bytes 257 to 261 of a POSIX tar header hold the magic "ustar", so this checks that the
        // response body is a tar archive.
        assertEquals("ustar", new String(tar, 257, 5, "US-ASCII"));
        // ISO-8859-1 maps each byte to exactly one char, so a search in the decoded string finds
        // the raw bytes of the line inside the archive.
        assertTrue(new String(tar, "ISO-8859-1").contains(log.getName() + " line"));
        new File(ConfigConstant.exportLogPath, response.getHeader("Content-Disposition").split("=")[1]).delete();
    }

    /** The gateway's pair and keys the init wizard wrote, check()'s pair and the user system's server certificate: on the user SM2 CA. */
    @Test
    public void gatewayAndServerCertificates() throws Exception {
        // Alg 2 picks the user system's SM2 CA. Each certificate below must verify under its root
        // public key with the BC provider.
        PublicKey userCa = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, 2)).getRootCert().getPublicKey();
        for (String path : new String[] {ConfigConstant.gateway_signCert_path, ConfigConstant.gateway_encCert_path}) {
            // The gateway certificate files hold raw bytes, so they are Base64-encoded first,
            // since parseCertificate is given a Base64 string.
            parseCertificate(Base64.toBase64String(Files.readAllBytes(new File(path).toPath()))).verify(userCa, "BC");
        }
        // Each gateway key file must be exactly 32 bytes long.
        assertEquals(32, new File(ConfigConstant.gateway_signKey_path).length());
        assertEquals(32, new File(ConfigConstant.gateway_encKey_path).length());

        // check() answers with a map whose encCert entry is a Base64 certificate string.
        parseCertificate((String) ((Map<?, ?>) initServiceImpl.check().getInfo()).get("encCert")).verify(userCa, "BC");
        // Unlike check(), generateServerCert's map holds an X509Certificate object, not a string,
        // under signCert.
        Map<?, ?> server = (Map<?, ?>) certService.generateServerCert(SystemEnum.USER_SYSTEM, "CN=server," + baseDn, 365, 443, null).getInfo();
        ((X509Certificate) server.get("signCert")).verify(userCa, "BC");
    }

    /** AdminService.issueAdminCert writes the admin's file: the PKCS#12 download of a made key pair, the certificate of a P10. */
    @Test
    public void adminCertificateFiles() throws Exception {
        // A null P10 leaves key pair creation to the service. The file it names is opened as a key
        // store, and its signing certificate must equal the one in the answer.
        Map<?, ?> made = (Map<?, ?>) adminService.issueAdminCert(adminCertRequest(null)).getInfo();
        byte[] zip = Files.readAllBytes(new File(ConfigConstant.managerCertPath + made.get("fileName")).toPath());
        assertEquals(parseCertificate((String) made.get("signCert")), signingKeyStore(zip).cert);

        // a P10 on the gateway system
        IssueAdminCertVO request = adminCertRequest(pkcs10Request("CN=p10," + baseDn, sm2KeyPair(), "SM3withSM2"));
        // ConfigConstant.systemType is static, so the old value is saved here and restored in
        // finally; otherwise every later test would run as the gateway system.
        Integer systemType = ConfigConstant.systemType;
        ConfigConstant.systemType = ConfigConstant.GATE_WAY_SYSTEM;
        try {
            Map<?, ?> p10 = (Map<?, ?>) adminService.issueAdminCert(request).getInfo();
            // For a P10 the file holds the bare certificate bytes, which are Base64-encoded into
            // the form parseCertificate reads.
            byte[] cert = Files.readAllBytes(new File(ConfigConstant.managerCertPath + p10.get("fileName")).toPath());
            assertEquals(parseCertificate((String) p10.get("signCert")), parseCertificate(Base64.toBase64String(cert)));
        } finally {
            ConfigConstant.systemType = systemType;
        }
    }

    /** The init wizard's super admin (its certificate file written) logs in by password as the other admins do: SHA-256 of the stored SHA-256 and the challenge. */
    @Test
    public void superAdminOfTheInitWizardLogsIn() throws Exception {
        // The name is unique per run, so it matches no admin row left in the database by earlier
        // runs.
        String name = "super" + System.nanoTime();
        // issueSuperAdmin's info is a file name under managerCertPath.
        assertTrue(new File(ConfigConstant.managerCertPath + initServiceImpl.issueSuperAdmin(name).getInfo()).isFile());
        MockHttpServletRequest request = new MockHttpServletRequest();
        // SecurityUtils.getSubject() reads the subject bound to the current thread. So a web
        // subject over a mock request and response is bound before the login and unbound in
        // finally.
        ThreadContext.bind(new WebSubject.Builder(securityManager, request, new MockHttpServletResponse()).buildSubject());
        try {
            UserVO user = new UserVO();
            user.setName(name);
            // The sent value is hex(SHA256(hex(SHA256("ChangeMe@123")) + r)), where r is the
            // random challenge fetched just before for this name.
            user.setPassword(new Sha256Hash(new Sha256Hash("ChangeMe@123").toHex() + ((Map<?, ?>) commonService.random(name).getInfo()).get("random")).toHex());
            Map<?, ?> info = (Map<?, ?>) loginService.loginWithNoCert(user, request).getInfo();
            // The test expects the login answer to carry systemVersion 1.0.0.
            assertEquals("1.0.0", info.get("systemVersion"));
            assertTrue(SecurityUtils.getSubject().isAuthenticated());

            // locked by failed tries, then reset by another admin: the default password logs in
            jdbcTemplate.update("UPDATE t_manager_user SET try_count = ?, last_try_time = NOW() WHERE name = ?", PwdEnum.MAX_TRY.value, name);
            // The row was first marked as locked, with try_count at PwdEnum.MAX_TRY and the last
            // try at NOW(). The reset is given the id looked up by the admin's name.
            adminService.resetAdminPassword(jdbcTemplate.queryForObject("SELECT id FROM t_manager_user WHERE name = ?", String.class, name));
            // A fresh challenge is fetched for the second login, because each login hashes the
            // challenge in with the password.
            user.setPassword(new Sha256Hash(new Sha256Hash("<DEFAULT_PASSWORD>").toHex() + ((Map<?, ?>) commonService.random(name).getInfo()).get("random")).toHex());
            assertTrue(loginService.loginWithNoCert(user, request).isSuccess());
        } finally {
            ThreadContext.unbindSubject();
            // Unbinding leaves no subject on the thread, so the admin operator is logged in again
            // for the tests that follow.
            loginAdminOperator();
        }
    }

    /** SystemConfigService.downloadRunLog packs the run log of the days asked; days without one are refused. */
    @Test
    public void runLogDownload() throws Exception {
        // The date in the name, 2020-01-02, lies inside the first range asked below. The file is
        // removed in finally.
        File log = new File(ConfigConstant.log_save_path, "scms.2020-01-02.log");
        FileUtils.writeStringToFile(log, "run log", StandardCharsets.UTF_8);
        try {
            DownloadRunLogReqVO request = new DownloadRunLogReqVO();
            // java.sql.Date.valueOf gives midnight of that day in the JVM's time zone, so the
            // range runs from 2020-01-01 to 2020-01-03 in epoch milliseconds.
            request.setStartDate(java.sql.Date.valueOf("2020-01-01").getTime());
            request.setEndDate(java.sql.Date.valueOf("2020-01-03").getTime());
            request.setContextPath("");
            // The answer is a path starting with /static, and that prefix is replaced by
            // static_file_path to find the archive on disk.
            String path = (String) systemConfigService.downloadRunLog(request).getInfo();
            byte[] name = new byte[log.getName().length()];
            try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(ConfigConstant.static_file_path + path.substring("/static".length())))) {
                // The archive is gzip over tar, and a tar header starts with the member's file
                // name, so the first bytes after decompression must be the log's name.
                IOUtils.readFully(in, name);
            }
            assertEquals(log.getName(), new String(name, StandardCharsets.UTF_8));

            // With the end equal to the start only 2020-01-01 is asked. No run log exists for that
            // day, so the service must answer TAR_RUN_LOG_ERROR.
            request.setEndDate(request.getStartDate());
            assertEquals(ErrorEnum.TAR_RUN_LOG_ERROR, systemConfigService.downloadRunLog(request).getErrorEnum());
        } finally {
            log.delete();
        }
    }

    /**
     * Adds an admin with a name unique per call and the password pwd, then builds an issue request
     * for that admin's database id. p10 may be null.
     */
    private IssueAdminCertVO adminCertRequest(String p10) {
        AdminEditVO admin = new AdminEditVO();
        admin.setName("admin" + System.nanoTime());
        admin.setPassword("pwd");
        assertTrue(adminService.addAdmin(admin).isSuccess());
        IssueAdminCertVO request = new IssueAdminCertVO();
        request.setId(jdbcTemplate.queryForObject("SELECT id FROM t_manager_user WHERE name = ?", Long.class, admin.getName()));
        request.setP10(p10);
        return request;
    }
}
