/*
 * Inserts administrator-role link rows and sets the generated id on the passed bean.
 */
package com.ralvalor.pki.dao.admin;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ManagerUserRoleDO;

/**
 * 管理员与角色的关系（t_manager_user_role）
 */
@Repository
public class ManagerUserRoleDao extends BaseDao {

    public void insert(ManagerUserRoleDO managerUserRoleDO) {
        managerUserRoleDO.setId(insertBean("t_manager_user_role", managerUserRoleDO));
    }
}
