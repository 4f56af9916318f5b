/*
 * Spring configuration that builds one Tomcat JDBC pool from the db properties and gives that pool
 * to every data-access bean: JdbcTemplate, NamedParameterJdbcTemplate, the transaction manager and
 * a Nutz Dao. Because all of them share the same DataSource, the Spring templates and the Nutz Dao
 * reach the same database, and the transaction manager works on that same pool.
 */
package com.ralvalor.pki.common.config;

import javax.sql.DataSource;

import org.nutz.dao.Dao;
import org.nutz.dao.impl.NutDao;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * 数据源配置：连接信息取自 db.url、db.username、db.password（与 DbConfigInfoConstant 相同的键）
 */
@Configuration
public class DataSourceConfig {

    /**
     * The driver class is fixed here and is not read from configuration, so db.url must be a URL
     * this driver accepts.
     */
    private static final String DRIVER = "org.mariadb.jdbc.Driver";

    @Bean
    public DataSource dataSource(@Value("${db.url}") String url,
                                 @Value("${db.username}") String username,
                                 @Value("${db.password}") String password) {
        // None of the three placeholders has a default, so startup fails if any of these db
        // properties is missing.
        org.apache.tomcat.jdbc.pool.DataSource dataSource = new org.apache.tomcat.jdbc.pool.DataSource();
        dataSource.setDriverClassName(DRIVER);
        dataSource.setUrl(url);
        dataSource.setUsername(username);
        dataSource.setPassword(password);
        // Every borrowed connection is validated first, so a connection the server has closed is
        // discarded instead of failing the caller's query.
        dataSource.setTestOnBorrow(true);
        dataSource.setValidationQuery("SELECT 1");
        return dataSource;
    }

    @Bean
    public JdbcTemplate jdbcTemplate(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
        return new NamedParameterJdbcTemplate(dataSource);
    }

    @Bean
    public DataSourceTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    /**
     * Nutz 的 Dao，供 DemoDao 的 ...ByNut 方法使用
     */
    @Bean
    public Dao nutDao(DataSource dataSource) {
        return new NutDao(dataSource);
    }
}
