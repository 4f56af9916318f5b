/*
 * Saves one link between a user or device and a certificate, writes the generated id back onto the
 * given object and returns that object.
 */
package com.ralvalor.pki.dao.cert;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.UserCertDO;

/**
 * 用户或设备与证书的关系（t_user_cert）
 */
@Repository
public class UserCertDao extends BaseDao {

    public UserCertDO saveUserCert(UserCertDO userCertDO) {
        userCertDO.setId(insertBean("t_user_cert", userCertDO));
        return userCertDO;
    }
}
