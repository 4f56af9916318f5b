/*
 * Saves the encrypted private keys of encryption certificates into t_user_enc_private and writes
 * the generated id back onto the saved object.
 */
package com.ralvalor.pki.dao.user;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.UserEncPrivateDO;

/**
 * 加密证书的加密私钥（t_user_enc_private）
 */
@Repository
public class UserEncPrivateDao extends BaseDao {

    public void saveUserEncPrivateDao(UserEncPrivateDO userEncPrivateDO) {
        userEncPrivateDO.setId(insertBean("t_user_enc_private", userEncPrivateDO));
    }
}
