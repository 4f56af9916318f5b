package com.ralvalor.pki.dao.user;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.UserDoubleCodeDo;

/**
 * 防重码（t_user_double_code）：一个码只能用一次
 */
@Repository
public class UserDoubleCodeDao extends BaseDao {

    public void saveUserDoubleCode(UserDoubleCodeDo userDoubleCodeDo) {
        userDoubleCodeDo.setId(insertBean("t_user_double_code", userDoubleCodeDo));
    }

    /**
     * Marks the user's code with the given use status if it is not used yet; 0 when there is no
     * such unused code.
     */
    public int updateDoubleCodeStatus(UserDoubleCodeDo userDoubleCodeDo) {
        // is_use = NOT_USE sits in the WHERE clause, so the check and the mark are one statement;
        // a second call with the same code updates no row and returns 0.
        return jdbcTemplate.update("UPDATE t_user_double_code SET is_use = ?, update_time = ? WHERE user_id = ?"
                        + " AND cert_verify_code = ? AND is_use = ?", userDoubleCodeDo.getIsUse(), userDoubleCodeDo.getUpdateTime(),
                userDoubleCodeDo.getUserId(), userDoubleCodeDo.getCertVerifyCode(), DoubleCodeIsUserdEnum.NOT_USE.value);
    }
}
