/*
 * Unit-tests the licence gate LicenseServiceImpl applies before issuing, without Spring. The
 * issued count comes from a CertDao subclass injected by reflection that returns the issued field.
 * Each case sets the static licence cache and checks which error checkLicense reports.
 */
package com.ralvalor.pki.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.dao.cert.CertDao;

public class LicenseServiceImplTest {

    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The normal-certificate count the fake DAO returns, set per case before calling checkLicense.
     */
    private long issued;

    private final LicenseServiceImpl licenseService = new LicenseServiceImpl();

    {
        // The instance initialiser runs for each test instance, so each test gets a service wired
        // to its own fake DAO.
        ReflectionTestUtils.setField(licenseService, "certDao", new CertDao() {
            @Override
            public Long getNorMalCount() {
                return issued;
            }
        });
    }

    @After
    public void clear() {
        // The licence cache is static, so it is cleared to keep later tests from seeing this one's
        // licence.
        Cache.LICENSE_INFO = null;
    }

    /** The gate before issuing: no licence, outside its validity, at the count limit (a batch keeps a margin of two). */
    @Test
    public void checkLicenseRulesOnTheCachedLicence() {
        long now = System.currentTimeMillis();
        // With no cached licence the gate asks for an import, whatever the argument.
        assertEquals(ErrorEnum.IMPORT_LICENSE_IS_REQUIRED, licenseService.checkLicense(true).getErrorEnum());

        Cache.LICENSE_INFO = new LicenseInfo(now + DAY, now + 2 * DAY, 100L, "SN1");
        // The validity starts a day ahead, so the licence is not yet in force.
        assertEquals(ErrorEnum.LICENSE_IS_NOT_EFFECTIVE, licenseService.checkLicense(true).getErrorEnum());
        Cache.LICENSE_INFO = new LicenseInfo(now - 2 * DAY, now - DAY, 100L, "SN1");
        assertEquals(ErrorEnum.LICENSE_IS_OUT_DATE, licenseService.checkLicense(true).getErrorEnum());

        Cache.LICENSE_INFO = new LicenseInfo(now - DAY, now + DAY, 100L, "SN1");
        issued = 100;
        // Validity covers now and the limit is 100; with 100 already issued the gate refuses.
        assertEquals(ErrorEnum.ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT, licenseService.checkLicense(true).getErrorEnum());
        issued = 98;
        assertTrue(licenseService.checkLicense(true).isSuccess());
        // With false, 98 issued already fails and 97 passes, so this path requires 2 below the
        // limit of 100; with true, 98 still passes.
        assertEquals(ErrorEnum.ISSUE_CERT_IS_EXCEED_LICENSE_LIMIT, licenseService.checkLicense(false).getErrorEnum());
        issued = 97;
        assertTrue(licenseService.checkLicense(false).isSuccess());
    }
}
