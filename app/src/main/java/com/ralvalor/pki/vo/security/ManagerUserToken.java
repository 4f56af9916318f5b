/*
 * Builds a login token from a UserVO. The name and password stay in the parent token, and the id
 * becomes the principal.
 */
package com.ralvalor.pki.vo.security;

import com.ralvalor.pki.vo.login.UserVO;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * 管理员登录令牌：身份为管理员id，凭证为密码，由 ManagerRealm 交给 credentialsMatcher 校验；
 * 继承 UsernamePasswordToken，即 ManagerRealm 所支持的令牌类型
 */
public class ManagerUserToken extends UsernamePasswordToken {

    /**
     * 管理员id
     */
    private Long id;

    public ManagerUserToken(UserVO userVO) {
        super(userVO.getName(), userVO.getPassword());
        this.id = userVO.getId();
    }

    /**
     * The parent would return the user name, so this override makes the Long id the principal
     * instead.
     */
    @Override
    public Object getPrincipal() {
        return id;
    }

    public Long getId() {
        return id;
    }
}
