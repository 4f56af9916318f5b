/*
 * Reads roles: all roles assigned to an administrator through t_manager_user_role, in role id
 * order, and a single role by id. The bean is registered under the explicit name securityRoleDao.
 */
package com.ralvalor.pki.dao.security;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.RoleDO;

/**
 * 角色（t_role），Shiro 鉴权用
 */
@Repository("securityRoleDao")
public class RoleDao extends BaseDao {

    public List<RoleDO> queryRolesByManagerUserId(Long managerUserId) {
        return queryList(RoleDO.class, "SELECT r.* FROM t_role r JOIN t_manager_user_role ur ON ur.role_id = r.id"
                + " WHERE ur.manager_user_id = ? ORDER BY r.id", managerUserId);
    }

    public RoleDO queryRoleById(long id) {
        return queryOne(RoleDO.class, "SELECT * FROM t_role WHERE id = ?", id);
    }
}
