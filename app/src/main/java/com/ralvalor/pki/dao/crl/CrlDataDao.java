/*
 * Writes CRL data rows singly or in bulk, and rewrites the data of every row of one CRL. It also
 * deletes rows older than a given time and returns how many were deleted.
 */
package com.ralvalor.pki.dao.crl;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.CrlDataDO;

/**
 * CRL 数据（t_crl_data）
 */
@Repository
public class CrlDataDao extends BaseDao {

    public void insert(CrlDataDO crlDataDO) {
        crlDataDO.setId(insertBean("t_crl_data", crlDataDO));
    }

    public void insert(List<CrlDataDO> crlDataDOS) {
        insertBeans("t_crl_data", crlDataDOS);
    }

    public void update(CrlDataDO crlDataDO) {
        // Matches on crl_id rather than id, so every data row of that CRL gets the same data and
        // time.
        updateBean("UPDATE t_crl_data SET data = :data, gmt_create = :gmtCreate WHERE crl_id = :crlId", crlDataDO);
    }

    /**
     * Deletes the data saved before the time (yyyy-MM-dd HH:mm:ss).
     */
    public int clearByTime(String time) {
        // Rows created exactly at the given time are kept, because the comparison is strict.
        return jdbcTemplate.update("DELETE FROM t_crl_data WHERE gmt_create < ?", time);
    }
}
