/*
 * Lists web permissions, and for a set of role ids the web permissions or RPC permission uris
 * reachable through role functions. Both role queries share one FROM clause whose IN list has one
 * placeholder per role id. They also share an argument array that puts the type first, matching
 * the order of the placeholders.
 */
package com.ralvalor.pki.dao.security;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.PermissionDO;

/**
 * 权限（t_permission）：type 1 为请求 uri，2 为 rpc 方法；经功能（t_role_function）归属角色
 */
@Repository
public class PermissionDao extends BaseDao {

    private static final int WEB = 1;

    private static final int RPC = 2;

    public List<PermissionDO> queryAllPermissions() {
        return queryList(PermissionDO.class, "SELECT * FROM t_permission WHERE type = ? ORDER BY id", WEB);
    }

    public List<PermissionDO> queryPermissionByRole(List<Long> roleIds) {
        // An empty role list returns early, since IN () with no placeholders is not valid SQL.
        if (roleIds.isEmpty()) {
            return Collections.emptyList();
        }
        // DISTINCT drops a permission reached through several roles.
        return queryList(PermissionDO.class, "SELECT DISTINCT p.* " + byRoles(roleIds) + " ORDER BY p.id",
                args(WEB, roleIds));
    }

    public List<String> queryRpcPermissionByRole(List<Long> roleIds) {
        if (roleIds.isEmpty()) {
            return Collections.emptyList();
        }
        return jdbcTemplate.queryForList("SELECT DISTINCT p.permission_uri " + byRoles(roleIds), String.class,
                args(RPC, roleIds));
    }

    private String byRoles(List<Long> roleIds) {
        return "FROM t_permission p JOIN t_role_function rf ON rf.function_id = p.function_id WHERE p.type = ?"
                + " AND rf.role_id IN (" + String.join(", ", Collections.nCopies(roleIds.size(), "?")) + ")";
    }

    private Object[] args(int type, List<Long> roleIds) {
        // For roles 3 and 7 this gives type, 3, 7, which fills p.type = ? followed by IN (?, ?).
        Object[] args = new Object[roleIds.size() + 1];
        args[0] = type;
        for (int i = 0; i < roleIds.size(); i++) {
            args[i + 1] = roleIds.get(i);
        }
        return args;
    }
}
