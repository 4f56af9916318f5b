/*
 * Declares login with and without a certificate, login from a sign string, logout, random-value
 * generation and a test call. The two request-based logins declare Exception.
 */
package com.ralvalor.pki.api.login;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.login.UserVO;
import javax.servlet.http.HttpServletRequest;

/**
 * @ClassName LoginService
 */
public interface LoginService {

    Result login(UserVO userVO, HttpServletRequest request) throws Exception;

    Result logout();

    Result loginWithNoCert(UserVO userVO, HttpServletRequest request) throws Exception;

    Result test();

    Result generateRandom();

    Result login(String sign);
}
