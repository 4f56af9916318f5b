/*
 * Manages roles and their function grants for role administration, registered as the bean
 * adminRole. Lookups return the first row or null, and lists are ordered by id. The role list page
 * runs through queryPage with an optional name filter, and grants are replaced by deleting all of
 * them and adding each anew.
 */
package com.ralvalor.pki.dao.admin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.enums.RoleTypeEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.RoleDO;
import com.ralvalor.pki.models.RoleFunctionDO;
import com.ralvalor.pki.vo.role.RoleListQueryVO;

/**
 * 角色（t_role）及其功能（t_role_function），角色管理用
 */
@Repository("adminRole")
public class RoleDao extends BaseDao {

    public RoleDO addRole(RoleDO roleDO) {
        roleDO.setId(insertBean("t_role", roleDO));
        return roleDO;
    }

    public void updateRole(RoleDO roleDO) {
        // Only name and gmt_modified are written, and a null gmtModified on the bean is written as
        // NULL.
        updateBean("UPDATE t_role SET name = :name, gmt_modified = :gmtModified WHERE id = :id", roleDO);
    }

    public RoleDO getRoleById(Long id) {
        return queryOne(RoleDO.class, "SELECT * FROM t_role WHERE id = ?", id);
    }

    public PageInfo<RoleDO> queryRole(RoleDO roleDO, RoleListQueryVO page) {
        StringBuilder fromWhere = new StringBuilder("FROM t_role WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(roleDO.getName())) {
            fromWhere.append(" AND name LIKE ?");
            args.add("%" + roleDO.getName() + "%");
        }
        // A null or sub-1 page number or size falls back to 1 and 10; a blank name lists every
        // role.
        return queryPage(RoleDO.class, "SELECT *", fromWhere.toString(), "id", page.getPageNo(), page.getPageSize(),
                args.toArray());
    }

    public List<RoleDO> queryAllRole() {
        return queryList(RoleDO.class, "SELECT * FROM t_role ORDER BY id");
    }

    /**
     * Every role but the super administrator's.
     */
    public List<RoleDO> queryAllRoleWithNoSysAdmin() {
        // Leaves out the row whose id equals SUPER_ADMIN's id.
        return queryList(RoleDO.class, "SELECT * FROM t_role WHERE id <> ? ORDER BY id", RoleTypeEnum.SUPER_ADMIN.id);
    }

    public RoleDO getRoleNameByManagerUserId(Long managerUserId) {
        // Returns the whole role of the user's earliest link, or null when the user has none.
        return queryOne(RoleDO.class, "SELECT r.* FROM t_role r JOIN t_manager_user_role ur ON ur.role_id = r.id"
                + " WHERE ur.manager_user_id = ? ORDER BY ur.id LIMIT 1", managerUserId);
    }

    public int queryRoleCountByRoleName(String name) {
        return count("SELECT COUNT(*) FROM t_role WHERE name = ?", name);
    }

    /**
     * Roles of the name other than the given one.
     */
    public int queryRoleCountByRoleName(String name, Long excludeId) {
        // Used on rename: a role with id 5 checks that the new name is free by excluding id 5, and
        // 0 means no other role has it.
        return count("SELECT COUNT(*) FROM t_role WHERE name = ? AND id <> ?", name, excludeId);
    }

    public void addRoleFunction(RoleFunctionDO roleFunctionDO) {
        roleFunctionDO.setId(insertBean("t_role_function", roleFunctionDO));
    }

    public void deleteRoleFunctionByRoleId(Long roleId) {
        // Removes every grant of the role; addRoleFunction then adds grants one at a time.
        jdbcTemplate.update("DELETE FROM t_role_function WHERE role_id = ?", roleId);
    }
}
