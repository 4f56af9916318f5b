/*
 * Declares the lookups used for access control: roles by id and the super role, permissions and
 * RPC permissions for lists of ids, a manager user by name, a white list, and a permission map.
 */
package com.ralvalor.pki.api.secutiy;

import com.ralvalor.pki.vo.security.ManagerUser;
import com.ralvalor.pki.vo.security.Permission;
import com.ralvalor.pki.vo.security.Role;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @ClassName SecurityService
 */
public interface SecurityService {

    List<Role> getRolesById(Long id);

    List<Role> getSuperRole();

    List<Permission> getPermissionById(List<Long> ids);

    List<String> getRpcPermissionById(List<Long> ids);

    ManagerUser getManagerUserByName(String name);

    Collection<String> getWhiteList();

    Map<String, String> getPermissions();
}
