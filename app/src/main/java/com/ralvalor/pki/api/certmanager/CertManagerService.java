/*
 * Declares one method that returns a CA certificate with its info as a map, selected by system
 * type and serial number.
 */
package com.ralvalor.pki.api.certmanager;

import com.ralvalor.pki.common.enums.SystemEnum;
import java.util.Map;

/**
 * @ClassName CertManagerService
 */
public interface CertManagerService {

    Map<String, Object> downloadCaCertWithInfo(SystemEnum systemEnum, String sn);
}
