/*
 * Declares the open API for user certificates: create from an issue VO, delete and query from a
 * revoke VO, and reading the CA base DN as a plain Object.
 */
package com.ralvalor.pki.api.openapi;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.user.IssueUserCertVo;
import com.ralvalor.pki.vo.user.RevokeCertVo;

/**
 * @ClassName OpenApiCertService
 */
public interface OpenApiCertService {

    Result createUserCert(IssueUserCertVo issueUserCertVo) throws Exception;

    Result deleteUserCert(RevokeCertVo revokeCertVo) throws Exception;

    Result queryUserCert(RevokeCertVo revokeCertVo) throws Exception;

    Object getCaBaseDn();
}
