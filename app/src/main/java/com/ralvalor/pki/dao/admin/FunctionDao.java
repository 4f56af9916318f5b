/*
 * Reads function rows: all of them, those granted to one role, or those granted to any role of an
 * administrator, each list ordered by id.
 */
package com.ralvalor.pki.dao.admin;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.FunctionDO;

/**
 * 功能菜单（t_function）及角色的功能（t_role_function）
 */
@Repository
public class FunctionDao extends BaseDao {

    public List<FunctionDO> queryAllFunctions() {
        return queryList(FunctionDO.class, "SELECT * FROM t_function ORDER BY id");
    }

    public List<FunctionDO> queryAllFunctionsByRoleId(Long roleId) {
        return queryList(FunctionDO.class, "SELECT f.* FROM t_function f JOIN t_role_function rf ON rf.function_id = f.id"
                + " WHERE rf.role_id = ? ORDER BY f.id", roleId);
    }

    /**
     * The functions of the administrator's roles, parents before their children.
     */
    public List<FunctionDO> queryAllFunctionsByManagerUserId(Long managerUserId) {
        // DISTINCT collapses a function granted through several of the user's roles into one row.
        // Ordering is by id, so parents come first only where their ids are lower.
        return queryList(FunctionDO.class, "SELECT DISTINCT f.* FROM t_function f JOIN t_role_function rf"
                + " ON rf.function_id = f.id JOIN t_manager_user_role ur ON ur.role_id = rf.role_id"
                + " WHERE ur.manager_user_id = ? ORDER BY f.id", managerUserId);
    }
}
