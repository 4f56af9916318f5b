/*
 * Keeps third-party application certificates in t_third_app_cert, where one row holds both a
 * signing serial and an encryption serial. Rows are found by either serial or by the signing
 * serial alone, and revoked by either serial only while still normal. They are also listed page by
 * page with subject, signing serial and status filters, and gathered into a map keyed by signing
 * serial.
 */
package com.ralvalor.pki.dao.thirdApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.ThirdAppCertDO;

/**
 * 第三方应用证书（t_third_app_cert），签名证书与加密证书同一行
 */
@Repository
public class ThirdAppCertDao extends BaseDao {

    public void saveThirdAppCert(ThirdAppCertDO thirdAppCertDO) {
        thirdAppCertDO.setId(insertBean("t_third_app_cert", thirdAppCertDO));
    }

    /**
     * The certificate whose signing or encryption serial is the given one.
     */
    public ThirdAppCertDO queryThirdAppCert(String sn) {
        // The serial is bound once for each column.
        return queryOne(ThirdAppCertDO.class, "SELECT * FROM t_third_app_cert WHERE sign_sn = ? OR enc_sn = ?", sn, sn);
    }

    public ThirdAppCertDO queryThirdAppSignCert(String signSn) {
        return queryOne(ThirdAppCertDO.class, "SELECT * FROM t_third_app_cert WHERE sign_sn = ?", signSn);
    }

    /**
     * Revokes the normal certificate of the serial; 0 when there is none.
     */
    public int revokeThirdAppCert(String sn, Integer reason, String note) {
        // The status = normal condition makes a repeat revoke change nothing and return 0, so the
        // first reason and note stay. The serial can be either of the row's two.
        return jdbcTemplate.update("UPDATE t_third_app_cert SET status = ?, revoke_reason = ?, revoke_note = ?,"
                        + " gmt_modified = NOW() WHERE (sign_sn = ? OR enc_sn = ?) AND status = ?", CertStatusEnum.REVOKE.value,
                reason, note, sn, sn, CertStatusEnum.NORMAL.value);
    }

    public PageInfo<ThirdAppCertDO> pageInfo(String dn, String sn, Integer status, Integer pageNo, Integer pageSize) {
        List<String> conditions = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(dn)) {
            conditions.add("subject LIKE ?");
            args.add("%" + dn + "%");
        }
        // Unlike the lookups above, this filter matches only the signing serial.
        if (StringUtils.isNotBlank(sn)) {
            conditions.add("sign_sn = ?");
            args.add(sn);
        }
        if (null != status) {
            conditions.add("status = ?");
            args.add(status);
        }
        // With no filters the WHERE clause is left out. With dn CN=a and status 1 it becomes WHERE
        // subject LIKE ? AND status = ?, with the args [%CN=a%, 1].
        String fromWhere = "FROM t_third_app_cert" + (conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions));
        return queryPage(ThirdAppCertDO.class, "SELECT *", fromWhere, "id DESC", pageNo, pageSize, args.toArray());
    }

    /**
     * Every certificate by its signing serial.
     */
    public Map<String, Object> queryAllThirdAppCerts() {
        Map<String, Object> map = new HashMap<>();
        for (ThirdAppCertDO thirdAppCertDO : queryList(ThirdAppCertDO.class, "SELECT * FROM t_third_app_cert")) {
            map.put(thirdAppCertDO.getSignSn(), thirdAppCertDO);
        }
        return map;
    }
}
