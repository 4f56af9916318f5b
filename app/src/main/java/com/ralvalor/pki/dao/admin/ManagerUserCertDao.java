/*
 * Keeps the rows that bind an administrator to a certificate.
 */
package com.ralvalor.pki.dao.admin;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ManagerUserCertDO;

/**
 * 管理员与证书的绑定（t_manager_user_cert）
 */
@Repository
public class ManagerUserCertDao extends BaseDao {

    /**
     * The binding of the administrator, or null.
     */
    public ManagerUserCertDO get(Long managerUserId) {
        // The newest binding by id is returned when there are several.
        return queryOne(ManagerUserCertDO.class, "SELECT * FROM t_manager_user_cert WHERE manager_user_id = ?"
                + " ORDER BY id DESC LIMIT 1", managerUserId);
    }

    public void deleteByManagerId(Long managerUserId) {
        // Removes every binding of the user.
        jdbcTemplate.update("DELETE FROM t_manager_user_cert WHERE manager_user_id = ?", managerUserId);
    }

    public void insert(ManagerUserCertDO managerUserCertDO) {
        // Null properties are skipped, and the generated id is set on the bean.
        managerUserCertDO.setId(insertBean("t_manager_user_cert", managerUserCertDO));
    }
}
