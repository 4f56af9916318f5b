/*
 * Supplies Shiro with authentication and authorization data for manager users. At login, the
 * token's id and password become the authentication info, and that id later comes back as the
 * primary principal used to look up roles and permissions. While the authority switch is off or
 * initialization is not complete, the super role's permissions are granted instead of the user's
 * own. Alongside the Shiro permissions, it records the roles' RPC permissions in a shared cache
 * keyed by the current session id.
 */
package com.ralvalor.pki.security.config.realm;

import com.ralvalor.pki.api.secutiy.SecurityService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.vo.security.ManagerUserToken;
import com.ralvalor.pki.vo.security.Permission;
import com.ralvalor.pki.vo.security.Role;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 1、此类为Shiro权限框架功能配置 realm
 * 2、此 realm 功能为：加载权限信息、验证身份信息
 */
public class ManagerRealm extends AuthorizingRealm {

    @Autowired
    private SecurityService securityService;

    /**
     * 给 subject 对象提供 用户的权限拥有信息。
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        // 注意! shiro 的权限信息是最小颗粒的具体到资源方法粒度的(或具体页面上组件/ DOM粒度的)。
        // 再有, shiro权限信息加载中是不应该牵扯管理用户信息的，故不要轻易修改此处代码，若要修改需组成相应的事务来处理。
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        //获取管理员ID
        Long userId = (Long) principalCollection.getPrimaryPrincipal();
        // 获取管理员拥有的角色信息
        List<Role> roles;
        // Either condition on its own selects the super role. The userId is used only when both
        // checks pass.
        if((ConfigJson.readSwitchAuthority() == SwitchEnum.OFF.value)
                ||(ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value)){
            // 1、不通过rbac认证时，或 2、系统初始化时，超级管理员角色拥有全部权限
            roles = securityService.getSuperRole();
        } else {
            roles = securityService.getRolesById(userId);
        }

        // A null or empty role list yields info with no permissions, so every perms check fails
        // for this subject.
        if(roles!=null&&roles.size()!=0){
            Set<String> roleNames = new HashSet<>(roles.size());
            //获取角色拥有的权限信息
            List<Long> roleIds = new ArrayList<>(roles.size());

            for (Role role : roles) {
                roleNames.add(role.getRole());
                roleIds.add(role.getId());
            }
            List<Permission> permissions = securityService.getPermissionById(roleIds);
            Set<String> permissionIds = new HashSet<>(permissions.size());
            for (Permission permission:permissions) {
                // Permissions are stored as their ids in text form, so a perms value must name an
                // id. For example, a permission with id 12 grants "12".
                permissionIds.add(String.valueOf(permission.getId()));
            }
           info.setStringPermissions(permissionIds);
            //rpc的权限保存到缓存中
            Cache.rpcAuthority.put(SecurityUtils.getSubject().getSession().getId(),new HashSet<>(securityService.getRpcPermissionById(roleIds)));
            // The session-keyed RPC entry written just above is overwritten each time this method
            // runs for that session.
            return info;
        }else {
            //没有角色，返回空权限信息
            return info;
        }
    }

    /**
     * 根据验证的用户信息 和 用户输入的信息验证是否正确。
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        // 认证
        ManagerUserToken user = (ManagerUserToken) authenticationToken;
        // The token's id becomes the principal that doGetAuthorizationInfo casts to Long, so it
        // must be a Long.
        SimpleAuthenticationInfo info = new SimpleAuthenticationInfo(user.getId(), user.getPassword(),  getName());
        // 交给 credentialsMatcher 进行校验，成功则认证成功，失败则抛出异常。
        return info;
    }
}
