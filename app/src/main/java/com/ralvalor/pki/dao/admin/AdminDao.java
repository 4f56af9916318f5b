/*
 * Stores administrators and their links to roles and certificates for the admin module. Lookups
 * return the first matching row or null through queryOne. Inserts go through insertBean, which
 * writes only non-null properties and sets the generated id back on the bean. The list screens
 * build a WHERE clause from the filters given and page it with queryPage. Certificates are reached
 * only through the t_manager_user_cert link table.
 */
package com.ralvalor.pki.dao.admin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.dao.security.ManagerUserDao;
import com.ralvalor.pki.dto.admin.AdminWithCert;
import com.ralvalor.pki.dto.admin.AdminWithRole;
import com.ralvalor.pki.models.ManagerCertDO;
import com.ralvalor.pki.models.ManagerUserDO;
import com.ralvalor.pki.models.ManagerUserRoleDO;
import com.ralvalor.pki.vo.admin.AdminListQueryVO;

/**
 * 管理员（t_manager_user）及其角色（t_manager_user_role）和证书（t_manager_user_cert, t_manager_cert）
 */
@Repository
public class AdminDao extends BaseDao {

    public ManagerUserDO addManagerUser(ManagerUserDO managerUserDO) {
        // The generated id is set on the passed bean, and that same bean is returned.
        managerUserDO.setId(insertBean("t_manager_user", managerUserDO));
        return managerUserDO;
    }

    public ManagerUserDO getManagerUserById(Long id) {
        return queryOne(ManagerUserDO.class, "SELECT * FROM t_manager_user WHERE id = ?", id);
    }

    public ManagerUserDO queryAdminByName(String name) {
        return queryOne(ManagerUserDO.class, "SELECT * FROM t_manager_user WHERE name = ?", name);
    }

    public void updateManagerUser(ManagerUserDO managerUserDO) {
        // Runs the named statement held by ManagerUserDao, whose :names are bound to the bean's
        // properties.
        updateBean(ManagerUserDao.UPDATE, managerUserDO);
    }

    public void delete(ManagerUserDO managerUserDO) {
        // Only the bean's id is used; the role and certificate link rows are removed by their own
        // methods.
        jdbcTemplate.update("DELETE FROM t_manager_user WHERE id = ?", managerUserDO.getId());
    }

    public int queryAdminCount() {
        return count("SELECT COUNT(*) FROM t_manager_user");
    }

    public int queryAdminCountByRoleId(long roleId) {
        return count("SELECT COUNT(*) FROM t_manager_user_role WHERE role_id = ?", roleId);
    }

    public PageInfo<ManagerUserDO> queryAdminListByPage(AdminListQueryVO queryVO) {
        // WHERE 1 = 1 lets every filter append " AND ..." without checking whether it is the
        // first. A blank name adds no filter; the name "ad" becomes the pattern %ad%.
        StringBuilder fromWhere = new StringBuilder("FROM t_manager_user WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(queryVO.getName())) {
            fromWhere.append(" AND name LIKE ?");
            args.add("%" + queryVO.getName() + "%");
        }
        // A null or sub-1 page number or size from the VO falls back to 1 and 10; rows are ordered
        // by id.
        return queryPage(ManagerUserDO.class, "SELECT *", fromWhere.toString(), "id", queryVO.getPageNo(),
                queryVO.getPageSize(), args.toArray());
    }

    /**
     * Administrators with their bound certificate.
     */
    public PageInfo<AdminWithCert> queryAdmin(String name, String serialNumber, Integer status, AdminListQueryVO page) {
        // Inner joins leave out administrators with no bound certificate, and an administrator
        // bound to several certificates appears once per certificate, which total counts too.
        StringBuilder fromWhere = new StringBuilder("FROM t_manager_user u JOIN t_manager_user_cert uc"
                + " ON uc.manager_user_id = u.id JOIN t_manager_cert c ON c.id = uc.manager_cert_id WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(name)) {
            fromWhere.append(" AND u.name LIKE ?");
            args.add("%" + name + "%");
        }
        if (StringUtils.isNotBlank(serialNumber)) {
            fromWhere.append(" AND c.sn = ?");
            args.add(serialNumber);
        }
        if (null != status) {
            fromWhere.append(" AND c.status = ?");
            args.add(status);
        }
        // The aliases become AdminWithCert properties through the row mapper's snake_case
        // matching, e.g. admin_cert_id to adminCertId.
        return queryPage(AdminWithCert.class, "SELECT u.id AS admin_id, u.name AS admin_name, c.id AS admin_cert_id,"
                        + " c.sn, c.subject AS cert_dn, c.cert_name, c.status, c.not_before_time, c.not_after_time",
                fromWhere.toString(), "u.id", page.getPageNo(), page.getPageSize(), args.toArray());
    }

    public AdminWithRole getAdminWithRoleByAdminId(Long adminId) {
        // With the left joins, an administrator without a role still yields a row, with role_id
        // and role_name null; an unknown id gives null.
        return queryOne(AdminWithRole.class, ADMIN_WITH_ROLE + " WHERE u.id = ?", adminId);
    }

    public AdminWithRole getAdminWithRoleByAdminName(String adminName) {
        return queryOne(AdminWithRole.class, ADMIN_WITH_ROLE + " WHERE u.name = ?", adminName);
    }

    /**
     * Several role links give several rows, and queryOne keeps the first of them.
     */
    private static final String ADMIN_WITH_ROLE = "SELECT u.id AS admin_id, u.name AS admin_name, r.id AS role_id,"
            + " r.name AS role_name FROM t_manager_user u LEFT JOIN t_manager_user_role ur ON ur.manager_user_id = u.id"
            + " LEFT JOIN t_role r ON r.id = ur.role_id";

    public Long queryRoleId(Long managerUserId) {
        // Returns the earliest link by link id, or null when the user has no role.
        List<Long> list = jdbcTemplate.queryForList("SELECT role_id FROM t_manager_user_role WHERE manager_user_id = ?"
                + " ORDER BY id LIMIT 1", Long.class, managerUserId);
        return list.isEmpty() ? null : list.get(0);
    }

    public void addManagerUserRoleRelation(ManagerUserRoleDO managerUserRoleDO) {
        managerUserRoleDO.setId(insertBean("t_manager_user_role", managerUserRoleDO));
    }

    public void updateManagerUserRoleRelation(ManagerUserRoleDO managerUserRoleDO) {
        // Rewrites every link row of the user. A user with no link row is left unchanged, since
        // nothing is inserted here.
        jdbcTemplate.update("UPDATE t_manager_user_role SET role_id = ?, gmt_modified = NOW() WHERE manager_user_id = ?",
                managerUserRoleDO.getRoleId(), managerUserRoleDO.getManagerUserId());
    }

    public void deleteManagerRoleRelation(Long managerUserId) {
        jdbcTemplate.update("DELETE FROM t_manager_user_role WHERE manager_user_id = ?", managerUserId);
    }

    /**
     * The certificate bound to the administrator, or null.
     */
    public ManagerCertDO getManagerCert(String userName) {
        // When several certificates are bound, the one with the highest certificate id is
        // returned.
        return queryOne(ManagerCertDO.class, "SELECT c.* FROM t_manager_cert c JOIN t_manager_user_cert uc"
                + " ON uc.manager_cert_id = c.id JOIN t_manager_user u ON u.id = uc.manager_user_id WHERE u.name = ?"
                + " ORDER BY c.id DESC LIMIT 1", userName);
    }

    public boolean hasManagerCert() {
        // True if the table holds any row, whatever its status or owner.
        return count("SELECT COUNT(*) FROM t_manager_cert") > 0;
    }

    public int revokeAdminCert(String sn, int reason, String note) {
        // Returns the rows updated, so 0 means no certificate has that serial.
        return jdbcTemplate.update("UPDATE t_manager_cert SET status = ?, revoke_reason = ?, revoke_note = ?,"
                + " gmt_modified = NOW() WHERE sn = ?", CertStatusEnum.REVOKE.value, reason, note, sn);
    }
}
