package com.ralvalor.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.service.init.InitServiceImpl;

/**
 * The started program, and the admin console's jobs (its controllers are not in this tree) through
 * the service beans, on the CAs of the init wizard's InitService.issueRootCert(subject, validity).
 */
public class ApplicationContextTest extends AppTestBase {

    @Autowired
    private InitServiceImpl initServiceImpl;
    @Autowired
    private CertService certService;

    @Override
    protected void setUpOnce() throws Exception {
        loginAdminOperator();
        assertTrue(initService.issueRootCert(baseDn, 3650).isSuccess());
    }

    @AfterClass
    public static void tearDown() throws Exception {
        forgetLicenceAndCas();
        FileUtils.deleteDirectory(new File(ConfigConstant.configPath + "sm2"));
    }

    @Test
    public void startFillsCachesServesSocketAndSchedulesKeyPool() throws Exception {
        // InitConfigRunner: dictionary notes of the device types and the certificate templates
        assertFalse(Cache.CARD_TYPE_NOTE_CACHE.isEmpty());
        assertFalse(Cache.TEMPLATE_INFO_CACHE.isEmpty());

        // SocketServerRunner binds on its own thread
        int port = Integer.parseInt(System.getProperty("socket.server.port"));
        boolean accepted = false;
        for (int i = 0; i < 50 && !accepted; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                accepted = socket.isConnected();
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        assertTrue(accepted);

        // AsyCipherCreateRunner and AsyCipherCacheRunner: their schedulers' threads
        boolean create = false, cache = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            create |= thread.getName().startsWith("cams-create-asy-key-");
            cache |= thread.getName().startsWith("cams-get-asy-key-");
        }
        assertTrue(create && cache);
    }

    /** The gateway's pair and keys the init wizard wrote, check()'s pair and the user system's server certificate: on the user SM2 CA. */
    @Test
    public void gatewayAndServerCertificates() throws Exception {
        PublicKey userCa = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, 2)).getRootCert().getPublicKey();
        for (String path : new String[] {ConfigConstant.gateway_signCert_path, ConfigConstant.gateway_encCert_path}) {
            parseCertificate(Base64.toBase64String(Files.readAllBytes(new File(path).toPath()))).verify(userCa, "BC");
        }
        assertEquals(32, new File(ConfigConstant.gateway_signKey_path).length());
        assertEquals(32, new File(ConfigConstant.gateway_encKey_path).length());

        parseCertificate((String) ((Map<?, ?>) initServiceImpl.check().getInfo()).get("encCert")).verify(userCa, "BC");
        Map<?, ?> server = (Map<?, ?>) certService.generateServerCert(SystemEnum.USER_SYSTEM, "CN=server," + baseDn, 365, 443, null).getInfo();
        ((X509Certificate) server.get("signCert")).verify(userCa, "BC");
    }
}
