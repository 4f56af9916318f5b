/*
 * Declares issuing a user certificate from an IssueCertVO, which may throw, and creating a user
 * from user info.
 */
package com.ralvalor.pki.api.user;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.user.IssueCertVO;
import com.ralvalor.pki.vo.user.UserInfoVo;

/**
 * @ClassName UserService
 */
public interface UserService {

    Result issueUserCert(IssueCertVO issueCertVO) throws Exception;

    Result createUser(UserInfoVo userInfoVo);
}
