/*
 * Keeps the safe IP list in t_safe_ip. Entries can be added, changed, deleted, looked up by ip or
 * id, counted and paged in id order, and existSameIp tells whether another entry already holds an
 * ip.
 */
package com.ralvalor.pki.dao.system;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.Page;
import com.ralvalor.pki.dao.BaseDao;
import com.ralvalor.pki.models.SafeIpDO;

/**
 * 安全 IP（t_safe_ip）
 */
@Repository
public class SafeIpDao extends BaseDao {

    public SafeIpDO insert(SafeIpDO safeIpDO) {
        safeIpDO.setId(insertBean("t_safe_ip", safeIpDO));
        return safeIpDO;
    }

    public boolean update(SafeIpDO safeIpDO) {
        // True when updateBean reports more than zero rows, which means a row with the bean's id
        // existed.
        return updateBean("UPDATE t_safe_ip SET ip = :ip, gmt_modified = :gmtModified WHERE id = :id", safeIpDO) > 0;
    }

    public SafeIpDO getByIp(String ip) {
        return queryOne(SafeIpDO.class, "SELECT * FROM t_safe_ip WHERE ip = ?", ip);
    }

    public SafeIpDO getById(Long id) {
        return queryOne(SafeIpDO.class, "SELECT * FROM t_safe_ip WHERE id = ?", id);
    }

    public boolean deleteById(Long id) {
        // False when no row had the id.
        return jdbcTemplate.update("DELETE FROM t_safe_ip WHERE id = ?", id) > 0;
    }

    public Integer count() {
        return count("SELECT COUNT(*) FROM t_safe_ip");
    }

    public boolean existByIp(String ip) {
        return count("SELECT COUNT(*) FROM t_safe_ip WHERE ip = ?", ip) > 0;
    }

    /**
     * Another record (not the same id) holds the ip.
     */
    public boolean existSameIp(SafeIpDO safeIpDO) {
        // An entry without an id has no row of its own to exclude, so any row with the ip counts.
        if (null == safeIpDO.getId()) {
            return existByIp(safeIpDO.getIp());
        }
        return count("SELECT COUNT(*) FROM t_safe_ip WHERE ip = ? AND id <> ?", safeIpDO.getIp(), safeIpDO.getId()) > 0;
    }

    public PageInfo<SafeIpDO> queryByPage(Page page) {
        // Ordered by ascending id, so the oldest entries come first.
        return queryPage(SafeIpDO.class, "SELECT *", "FROM t_safe_ip", "id", page.getPageNo(), page.getPageSize());
    }
}
