/*
 * Declares initialization steps: issuing a card super admin, and issuing a root certificate in
 * three overloads (system type with alg, system type only, or subject and validity alone). Only
 * the root-certificate overloads declare Exception.
 */
package com.ralvalor.pki.api.init;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.vo.init.SystemAdminVO;

/**
 * @ClassName InitService
 */
public interface InitService {

    Result issueCardSuperAdmin(SystemAdminVO systemAdminVO);

    Result issueRootCert(SystemEnum systemType, String subject, Integer validity, Integer alg) throws Exception;

    Result issueRootCert(String subject, Integer validity) throws Exception;

    Result issueRootCert(SystemEnum systemType, String subject, Integer validity) throws Exception;
}
