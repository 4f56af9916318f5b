package com.ralvalor.pki.dao.user;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.PersonUserDO;

/**
 * 个人用户（t_person_user），以证件号识别
 */
@Repository
public class PersonUserDao extends BaseDao {

    /**
     * Updates the user of the same identity number, or saves a new one; either way the user comes
     * back with its id.
     */
    public PersonUserDO saveOrUpdateUserInfo(PersonUserDO personUserDO) {
        // One timestamp is used, so a new row gets equal create and modified times.
        Date now = new Date();
        // A blank identity number never matches and always inserts a new row. When numbers repeat,
        // the lowest id is taken.
        PersonUserDO old = StringUtils.isBlank(personUserDO.getIdentityNo()) ? null
                : queryOne(PersonUserDO.class, "SELECT * FROM t_person_user WHERE identity_no = ? ORDER BY id LIMIT 1",
                personUserDO.getIdentityNo());
        personUserDO.setGmtModified(now);
        if (null == old) {
            personUserDO.setGmtCreate(now);
            personUserDO.setId(insertBean("t_person_user", personUserDO));
        } else {
            // The stored id and creation time are kept, so the returned object matches the row.
            // identity_no stays out of SET because it is the match key.
            personUserDO.setId(old.getId());
            personUserDO.setGmtCreate(old.getGmtCreate());
            updateBean("UPDATE t_person_user SET uid = :uid, username = :username, company_name = :companyName,"
                    + " email = :email, phone = :phone, note = :note, user_type = :userType, gmt_modified = :gmtModified"
                    + " WHERE id = :id", personUserDO);
        }
        return personUserDO;
    }

    public PersonUserDO getById(Long id) {
        return queryOne(PersonUserDO.class, "SELECT * FROM t_person_user WHERE id = ?", id);
    }

    /**
     * The uid of the user the certificate was issued to.
     */
    public String queryUidBySn(String certSn) {
        return uid("c.sn = ?", certSn);
    }

    /**
     * The uid of the user of the newest certificate of the card.
     */
    public String queryUidByCardNo(String cardNo) {
        return uid("c.card_no = ?", cardNo);
    }

    /**
     * The condition is pasted into the SQL text, so only fixed fragments may be passed; the value
     * is bound. Highest c.id wins; null when nothing joins.
     */
    private String uid(String condition, String value) {
        PersonUserDO personUserDO = queryOne(PersonUserDO.class, "SELECT pu.* FROM t_person_user pu JOIN t_user_cert uc"
                + " ON uc.user_id = pu.id JOIN t_cert c ON c.id = uc.cert_id WHERE " + condition + " ORDER BY c.id DESC"
                + " LIMIT 1", value);
        return null == personUserDO ? null : personUserDO.getUid();
    }
}
