/*
 * Stores sub CA certificates in t_sub_ca_cert. It inserts them, looks up their stored data by
 * serial number, revokes them by serial, and lists them page by page, filtered by the sub CA's
 * name, the serial and the status.
 */
package com.ralvalor.pki.dao.subca;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.SubCaCertDO;

/**
 * 下级 CA 证书（t_sub_ca_cert）
 */
@Repository
public class SubCaCertDao extends BaseDao {

    public void createSubCaCert(SubCaCertDO subCaCertDO) {
        subCaCertDO.setId(insertBean("t_sub_ca_cert", subCaCertDO));
    }

    public String getCertDataBySn(String sn) {
        SubCaCertDO subCaCertDO = queryOne(SubCaCertDO.class, "SELECT * FROM t_sub_ca_cert WHERE sn = ?", sn);
        // When queryOne finds no row for the serial it gives null, and the null is passed on
        // instead of throwing.
        return null == subCaCertDO ? null : subCaCertDO.getData();
    }

    /**
     * Revokes the certificate of the serial; 0 when there is none.
     */
    public int revoke(String sn, int reason, String note) {
        // Sets the revoked status whatever the current one is, so a second revoke also returns 1
        // and overwrites the earlier reason and note.
        return jdbcTemplate.update("UPDATE t_sub_ca_cert SET status = ?, revoke_reason = ?, revoke_note = ?,"
                + " gmt_modified = NOW() WHERE sn = ?", CertStatusEnum.REVOKE.value, reason, note, sn);
    }

    /**
     * The name matches any part of the sub CA's name.
     */
    public PageInfo<SubCaCertDO> querySubCaCertList(int pageNo, int pageSize, String name, String serialNumber,
                                                    Integer status) {
        // The always-true 1 = 1 lets each filter below append its own AND clause. For example,
        // name east and status 1 give the args [%east%, 1].
        StringBuilder fromWhere = new StringBuilder("FROM t_sub_ca_cert c LEFT JOIN t_sub_ca s ON s.id = c.sub_ca_id"
                + " WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (StringUtils.isNotBlank(name)) {
            fromWhere.append(" AND s.name LIKE ?");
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
        // Selecting only c.* keeps the joined sub CA columns, such as its id, out of the result.
        // Newest ids come first.
        return queryPage(SubCaCertDO.class, "SELECT c.*", fromWhere.toString(), "c.id DESC", pageNo, pageSize,
                args.toArray());
    }
}
