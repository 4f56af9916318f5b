/*
 * Declares CA operations: registering user info, issuing certificates from either a p10 string or
 * a public key, issuing admin certificates from a template, and revoking and querying by serial
 * number. Every call except registerUserInfo carries a params map, and every method except
 * queryCert and registerUserInfo declares Exception.
 */
package com.ralvalor.pki.api.ca;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.vo.user.UserInfoVo;
import java.security.PublicKey;
import java.util.Map;

/**
 * @ClassName CaService
 */
public interface CaService {

    Result registerUserInfo(UserInfoVo userInfoVo);

    Result generateCert(String subject, Integer validity, String p10, Map<String, Object> params) throws Exception;

    Result generateCert(String subject, Integer validity, PublicKey signPublicKey, int certPattern, Map<String, Object> params) throws Exception;

    Result revokeCert(String sn, Integer reason, String note, Map<String, Object> params) throws Exception;

    Result queryCert(String sn, Map<String, Object> params);

    Result generateAdminCert(String subject, Integer validity, PublicKey signPublicKey, TemplateDO template, Map<String, Object> params) throws Exception;
}
