package com.ralvalor.pki.vo.security;

import com.ralvalor.pki.vo.login.UserVO;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 管理员登录令牌：身份为管理员id，凭证为密码，由 ManagerRealm 交给 credentialsMatcher 校验
 */
public class ManagerUserToken implements AuthenticationToken {

    /**
     * 管理员id
     */
    private Long id;

    /**
     * 密码
     */
    private String password;

    public ManagerUserToken(UserVO userVO) {
        this.id = userVO.getId();
        this.password = userVO.getPassword();
    }

    @Override
    public Object getPrincipal() {
        return id;
    }

    @Override
    public Object getCredentials() {
        return password;
    }

    public Long getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
