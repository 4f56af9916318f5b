/*
 * Declares role management: paged listing, adding, updating, reading one role by id, a role
 * dictionary and the list of all functions.
 */
package com.ralvalor.pki.api.role;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.vo.role.RoleEditVO;
import com.ralvalor.pki.vo.role.RoleListQueryVO;

/**
 * @ClassName RoleService
 */
public interface RoleService {

    Result queryRoleListByPage(RoleListQueryVO queryVo);

    Result addRole(RoleEditVO roleEditVO);

    Result updateRole(RoleEditVO roleEditVO);

    Result getRoleDetailById(String roleId);

    Result queryRoleDict();

    Result getAllFunctions();
}
