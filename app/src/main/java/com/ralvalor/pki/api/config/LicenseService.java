/*
 * Declares loading the license info and checking the license, with a single-mode flag.
 */
package com.ralvalor.pki.api.config;

import com.ralvalor.pki.common.bean.Result;

/**
 * @ClassName LicenseService
 */
public interface LicenseService {

    Result loadLicenseInfo();

    Result checkLicense(boolean isSingle);
}
