/*
 * Declares third-party app certificate work: filtered paged listing, issuing for an app id with
 * output sent to a stream, revoking, downloading bytes by serial, and two lookups that return
 * ThirdAppCertDO. It also declares writing sign and enc certificates with their private keys to a
 * stream, the only method that declares Exception.
 */
package com.ralvalor.pki.api.thirdApp;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.models.ThirdAppCertDO;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * @ClassName ThirdAppCertService
 */
public interface ThirdAppCertService {

    Result pageList(String dn, String sn, Integer status, Integer pageNo, Integer pageSize);

    Result issueThirdAppCert(Long id, Integer validity, OutputStream os);

    Result revokeThirdAppCert(String sn, Integer revokeReason, String note);

    byte[] downloadThirdAppCertBySn(String sn);

    ThirdAppCertDO querySignCertBySn(String sn);

    ThirdAppCertDO queryThirdAppSignCert(String sn);

    void downloadThirdAppCert(X509Certificate signCert, X509Certificate encCert, PrivateKey signPrivateKey, PrivateKey encPrivateKey, OutputStream outputStream) throws Exception;
}
