/*
 * Runs one raw SQL statement through the shared JdbcTemplate, with no parameters and no result.
 */
package com.ralvalor.pki.dao.common;

import org.springframework.stereotype.Repository;

import com.ralvalor.pki.dao.BaseDao;

/**
 * 执行整条 SQL 语句（重新初始化时逐行执行 sql/reset.sql）
 */
@Repository
public class CommonDao extends BaseDao {

    public void executeSql(String sql) {
        jdbcTemplate.execute(sql);
    }
}
