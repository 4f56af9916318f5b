/*
 * Supplies the data used for access checks: a manager user's roles, the role with id 1,
 * permissions and RPC permission URIs for a set of role ids, a user looked up by name, a list of
 * white-listed URL patterns, and a map from permission URI to permission id. Each DAO record is
 * copied into its view type with Spring's BeanUtils.copyProperties, which copies properties that
 * match by name. getWhiteList also appends two RPC method names to the static Cache.rpcWhiteList
 * on every call.
 */
package com.ralvalor.pki.service.security;

import com.ralvalor.pki.api.secutiy.SecurityService;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.dao.security.ManagerUserDao;
import com.ralvalor.pki.dao.security.PermissionDao;
import com.ralvalor.pki.dao.security.RoleDao;
import com.ralvalor.pki.models.ManagerUserDO;
import com.ralvalor.pki.models.PermissionDO;
import com.ralvalor.pki.models.RoleDO;
import com.ralvalor.pki.vo.security.ManagerUser;
import com.ralvalor.pki.vo.security.Permission;
import com.ralvalor.pki.vo.security.Role;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SecurityServiceImpl implements SecurityService {

    @Autowired
    private RoleDao roleDao;

    @Autowired
    private PermissionDao permissionDao;

    @Autowired
    private ManagerUserDao managerUserDao;

    @Autowired
    private ConfigConstant configConstant;

    /**
     * 系统类型
     */
    @Value("${system.type}")
    private Integer systemType;

    /**
     * 通过管理员id,查询角色信息
     *
     * @param id 管理员ID
     * @return 角色list
     */
    @Override
    public List<Role> getRolesById(Long id) {
        // An empty DAO result gives an empty list.
        List<RoleDO> roleDOS = roleDao.queryRolesByManagerUserId(id);
        List<Role> roles = new ArrayList<>();
        for (RoleDO roleDo : roleDOS) {
            Role role = new Role();
            BeanUtils.copyProperties(roleDo, role);
            roles.add(role);
        }
        return roles;
    }

    /**
     * 查询超级管理员
     *
     * @return 角色list
     */
    @Override
    public List<Role> getSuperRole() {
        // Role id 1 is returned as the only super role. If no such row exists, copyProperties
        // rejects the null source with IllegalArgumentException.
        RoleDO roleDO = roleDao.queryRoleById(1L);
        Role role = new Role();
        BeanUtils.copyProperties(roleDO, role);
        List<Role> roles = new ArrayList<>();
        roles.add(role);
        return roles;
    }

    /**
     * 通过角色Id,查询权限
     *
     * @param ids id list
     * @return permission list
     */
    @Override
    public List<Permission> getPermissionById(List<Long> ids) {
        // The id list is handed to the DAO unchanged.
        List<PermissionDO> permissionDOS = permissionDao.queryPermissionByRole(ids);
        List<Permission> permissions = new ArrayList<>();
        Permission permission;
        for (PermissionDO permissionDO : permissionDOS) {
            permission = new Permission();
            BeanUtils.copyProperties(permissionDO, permission);
            permissions.add(permission);
        }
        return permissions;
    }

    /**
     * 通过角色id,查询rpc权限
     *
     * @param ids 角色id list
     * @return rpc请求的uri
     */
    @Override
    public List<String> getRpcPermissionById(List<Long> ids) {
        // Returns the DAO's URI list directly, without copying.
        return permissionDao.queryRpcPermissionByRole(ids);
    }

    @Override
    public ManagerUser getManagerUserByName(String name) {
        // An unknown name gives a null record, which makes copyProperties throw
        // IllegalArgumentException.
        ManagerUserDO managerUserDO = managerUserDao.queryByName(name);
        ManagerUser managerUser = new ManagerUser();
        BeanUtils.copyProperties(managerUserDO, managerUser);
        return managerUser;
    }

    @Override
    public Collection<String> getWhiteList() {
        List<String> whiteList = new ArrayList<>();
        // "/rpc**" is white-listed only while ConfigJson.readInitComplete() equals the value of
        // IsOrNotEnum.NOT. The check is made on each call.
        if(ConfigJson.readInitComplete().intValue() == IsOrNotEnum.NOT.value ){
            whiteList.add("/rpc**");
        }
        whiteList.add("/v1/login/**");
        whiteList.add("/v1/init/**");
        whiteList.add("/v1/logout");
        whiteList.add("/v1/common/systemInfo");
        whiteList.add("/v1/common/challenge/**");
        whiteList.add("/v1/common/algInfo/**");
        whiteList.add("/v1/common/dic/**");
        whiteList.add("/v1/common/checkIp");
        whiteList.add("/v1/common/getIp");
        whiteList.add("/v1/common/isBind/**");
        whiteList.add("/v1/common/keyMatch/**");
        whiteList.add("/v1/test/**");
        whiteList.add("/v1/license/**");
        whiteList.add("/v1/openapi/**");
        whiteList.add("/crl/**");
        whiteList.add("/v1/identify/authentication");
        whiteList.add("/v1/cert/application");
        whiteList.add("/v1/cert/revoke");
        whiteList.add("/v1/cert/status");
        whiteList.add("/v1/cert/write");
        whiteList.add("/v1/identity/phone");


        // The exact paths above are listed again with a trailing slash, so both spellings appear
        // in the returned list.
        whiteList.add("/v1/identify/authentication/");
        whiteList.add("/v1/cert/application/");
        whiteList.add("/v1/cert/revoke/");
        whiteList.add("/v1/cert/status/");
        whiteList.add("/v1/cert/write/");
        whiteList.add("/v1/identity/phone/");

        // These names go into the shared static Cache.rpcWhiteList instead of the returned list,
        // and this happens on every call to this method.
        Cache.rpcWhiteList.add("license.import");
        Cache.rpcWhiteList.add("system.saveconf");
        whiteList.add("/services/CertOperate");
        whiteList.add("/dic/**");
        return whiteList;
    }

    @Override
    public Map<String, String> getPermissions() {
        List<PermissionDO> permissionDOS = permissionDao.queryAllPermissions();
        Map<String, String> map = new HashMap<>();
        for (PermissionDO permissionDO : permissionDOS) {
            // The key is the URI and the value is the id as a string. A URI that occurs twice
            // keeps the id of the later record.
            map.put(permissionDO.getPermissionUri(), String.valueOf(permissionDO.getId()));
        }
        return map;
    }

}
