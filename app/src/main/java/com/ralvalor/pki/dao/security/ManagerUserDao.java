/*
 * Creates, updates and finds administrator accounts, by login name or by a bound certificate
 * through the t_manager_user_cert link table. insert writes the generated id back onto the object
 * it returns.
 */
package com.ralvalor.pki.dao.security;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ManagerUserDO;

/**
 * 管理员（t_manager_user），登录用
 */
@Repository
public class ManagerUserDao extends BaseDao {

    /**
     * Named parameters match bean property names; the row is chosen by id, and columns not listed
     * here are left unchanged by updates.
     */
    public static final String UPDATE = "UPDATE t_manager_user SET name = :name, password = :password,"
            + " compellation = :compellation, contact = :contact, try_count = :tryCount, last_try_time = :lastTryTime,"
            + " last_login_time = :lastLoginTime, last_update_pwd_time = :lastUpdatePwdTime,"
            + " last_login_ip = :lastLoginIp, gmt_modified = :gmtModified WHERE id = :id";

    public ManagerUserDO insert(ManagerUserDO managerUserDO) {
        managerUserDO.setId(insertBean("t_manager_user", managerUserDO));
        return managerUserDO;
    }

    public void update(ManagerUserDO managerUserDO) {
        updateBean(UPDATE, managerUserDO);
    }

    public ManagerUserDO queryByName(String name) {
        return queryOne(ManagerUserDO.class, "SELECT * FROM t_manager_user WHERE name = ?", name);
    }

    /**
     * The administrator the certificate is bound to.
     */
    public ManagerUserDO queryByCertId(Long managerCertId) {
        // The link table maps a certificate id to an administrator id, so a certificate linked to
        // several administrators joins to more than one row.
        return queryOne(ManagerUserDO.class, "SELECT u.* FROM t_manager_user u JOIN t_manager_user_cert uc"
                + " ON uc.manager_user_id = u.id WHERE uc.manager_cert_id = ?", managerCertId);
    }
}
