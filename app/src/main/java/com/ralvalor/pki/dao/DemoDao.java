/*
 * Reads and writes t_demo rows two ways: through the Nutz Dao with DemoDO as the mapped type, and
 * through JdbcTemplate with written SQL and the BaseDao helpers.
 */
package com.ralvalor.pki.dao;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.ralvalor.pki.models.DemoDO;

/**
 * Demo rows (t_demo), once through Nutz's Dao and once through JdbcTemplate.
 */
@Repository
public class DemoDao extends BaseDao {

    @Autowired
    private Dao nutDao;

    public DemoDO insertByNut(DemoDO demoDO) {
        return nutDao.insert(demoDO);
    }

    public int deleteByNut(Long id) {
        return nutDao.delete(DemoDO.class, id);
    }

    public int updateByNut(DemoDO demoDO) {
        // updateIgnoreNull leaves the columns of null fields unchanged.
        return nutDao.updateIgnoreNull(demoDO);
    }

    public DemoDO queryByNut(String name) {
        return nutDao.fetch(DemoDO.class, Cnd.where("name", "=", name));
    }

    /**
     * Returns the affected row count, not the new id, and sets no id on the bean.
     */
    public int insertByJdbc(DemoDO demoDO) {
        return jdbcTemplate.update("INSERT INTO t_demo (name, note, create_time, update_time) VALUES (?, ?, ?, ?)",
                demoDO.getName(), demoDO.getNote(), demoDO.getCreateTime(), demoDO.getUpdateTime());
    }

    public int deleteByJdbc(Long id) {
        return jdbcTemplate.update("DELETE FROM t_demo WHERE id = ?", id);
    }

    public int updateByJdbc(String name, String note) {
        // Matches by name, so every row of that name is updated; update_time comes from the
        // database clock.
        return jdbcTemplate.update("UPDATE t_demo SET note = ?, update_time = NOW() WHERE name = ?", note, name);
    }

    public DemoDO queryByJdbc(String name) {
        // Returns the first row of the name, or null when there is none.
        return queryOne(DemoDO.class, "SELECT * FROM t_demo WHERE name = ?", name);
    }
}
