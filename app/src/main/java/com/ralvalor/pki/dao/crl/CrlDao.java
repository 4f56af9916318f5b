package com.ralvalor.pki.dao.crl;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.CrlDO;

/**
 * CRL（t_crl，每个 CRL 名称一行），数据在 t_crl_data
 */
@Repository
public class CrlDao extends BaseDao {

    public CrlDO insert(CrlDO crlDO) {
        crlDO.setId(insertBean("t_crl", crlDO));
        return crlDO;
    }

    /**
     * Saves each CRL under its name: a name already stored gets the new values and keeps its id.
     * The CRLs come back with their ids.
     */
    public List<CrlDO> insert(List<CrlDO> crlDOS) {
        for (CrlDO crlDO : crlDOS) {
            // An existing name keeps its row and id; the list's objects are changed in place.
            CrlDO old = getCrlDos(crlDO.getName());
            if (null == old) {
                insert(crlDO);
            } else {
                crlDO.setId(old.getId());
                update(crlDO);
            }
        }
        return crlDOS;
    }

    public void update(CrlDO crlDO) {
        // The name is not written; sn, both times and gmt_create are replaced.
        updateBean("UPDATE t_crl SET ca_cert_id = :caCertId, sn = :sn, this_update_time = :thisUpdateTime,"
                + " new_update_time = :newUpdateTime, gmt_create = :gmtCreate WHERE id = :id", crlDO);
    }

    public CrlDO getCrlDos(String crlName) {
        return queryOne(CrlDO.class, "SELECT * FROM t_crl WHERE name = ?", crlName);
    }

    /**
     * PEM of the newest data of the CRL.
     */
    public String getUpdateCrlByCrlName(String crlName) {
        // Newest data by t_crl_data id; null when the CRL has no data row.
        List<String> list = jdbcTemplate.queryForList("SELECT d.data FROM t_crl_data d JOIN t_crl c ON c.id = d.crl_id"
                + " WHERE c.name = ? ORDER BY d.id DESC LIMIT 1", String.class, crlName);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The latest next-update time of the published CRLs; now when none is published yet.
     */
    public Date getNextUpdate() {
        // COALESCE keeps the result non-null: with no CRL rows MAX is NULL and the database's
        // current time is returned.
        return jdbcTemplate.queryForObject("SELECT COALESCE(MAX(new_update_time), NOW()) FROM t_crl", Date.class);
    }
}
