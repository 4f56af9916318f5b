/*
 * Runs the licence checks inside the full application and expects the verifier to refuse every
 * licence. One test starts an initialised system through InitConfigRunner with a licence file in
 * place and expects the start to throw. The other uploads a licence through both service entry
 * points and expects nothing to be stored or cached. Both tests change the shared init flag, the
 * static licence cache and the licence directory, so the cleanup must reset them after each test.
 */
package com.ralvalor.pki.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.FileSystemUtils;

import com.ralvalor.pki.AppTestBase;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.service.init.InitConfigRunner;

/**
 * The licence check in force: the verifier library and the licenseverify script (stand-ins) refuse
 * every licence file.
 */
public class LicenseServiceContextTest extends AppTestBase {

    /**
     * Any bytes serve here, since the verifier refuses every licence.
     */
    private static final byte[] LICENCE = "a licence file".getBytes(StandardCharsets.UTF_8);

    @Autowired
    private InitConfigRunner initConfigRunner;

    @Autowired
    private LicenseServiceImpl licenseService;

    @After
    public void clear() {
        // Resets the init flag first, so a system the test marked initialised does not leak into
        // later tests.
        ConfigJson.readINSTANCE().setInitComplete(0);
        FileSystemUtils.deleteRecursively(new File(ConfigConstant.CONF_LICENSE_DIR));
        // File.delete only removes an empty directory, so the parent goes only if nothing else
        // remains in it.
        new File(ConfigConstant.CONF_LICENSE_DIR).getParentFile().delete();
    }

    /** An initialised system stops at start (InitConfigRunner) on its licence, though a licence file is there. */
    @Test
    public void initialisedSystemStopsAtStartOnTheLicence() throws Exception {
        new File(ConfigConstant.CONF_LICENSE_DIR).mkdirs();
        Files.write(new File(ConfigConstant.CONF_LICENSE_DIR, "xdja.lic").toPath(), LICENCE);
        // Marking the system initialised is what makes the runner check the licence at start.
        ConfigJson.readINSTANCE().setInitComplete(1);
        // Clearing the cache ensures that any licence found afterwards was put there by this run.
        Cache.LICENSE_INFO = null;
        try {
            initConfigRunner.run();
            fail();
        } catch (RuntimeException e) {
            // The runner wraps the verifier's failure, so the message checked is that of the
            // cause.
            assertEquals("获取License基本信息异常", e.getCause().getMessage());
        }
        // the script ran and refused
        String parsed = new String(Files.readAllBytes(new File(ConfigConstant.CONF_LICENSE_DIR, "sqy42D").toPath()), StandardCharsets.UTF_8);
        // The output file written during verification shows the verifier ran and rejected the
        // licence rather than never being reached.
        assertTrue(parsed.startsWith("SN: error"));
        assertNull(Cache.LICENSE_INFO);
    }

    /** An uploaded licence is refused: not stored, the init step stays, the cache stays empty. */
    @Test
    public void uploadedLicenceIsRefused() {
        Cache.LICENSE_INFO = null;
        try {
            licenseService.initSaveLicense(LICENCE);
            fail();
        } catch (RuntimeException e) {
            assertEquals("saveAndGetLicenseInfo fail", e.getCause().getMessage());
        }
        // The init step stays at 1, so a refused upload does not advance initialisation.
        assertEquals(1, ConfigJson.readInitStep().intValue());
        try {
            licenseService.systemUpdateLicense(LICENCE);
            fail();
        } catch (RuntimeException e) {
            assertEquals("saveAndGetLicenseInfo fail", e.getCause().getMessage());
        }
        assertNull(Cache.LICENSE_INFO);
        // The licence file is never written when verification fails.
        assertFalse(new File(ConfigConstant.CONF_LICENSE_DIR, "xdja.lic").exists());
    }
}
