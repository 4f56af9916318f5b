/*
 * Declares sub-CA certificate work: filtered paged listing, parsing an uploaded p10 file, issuing
 * for a sub-CA id, downloading certificate bytes by serial, and revoking.
 */
package com.ralvalor.pki.api.subca;

import com.ralvalor.pki.common.bean.Result;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName SubCaCertService
 */
public interface SubCaCertService {

    Result listSubCaCert(String name, String serialNumber, Integer status, int pageNo, int pageSize);

    Result resolveP10(MultipartFile file);

    Result issuedCert(Long subCaId, int validity, MultipartFile file);

    byte[] downloadSubCaCert(String sn);

    Result revokeCert(String sn, int revokeReason, String revokeNote);
}
