/*
 * Gives every DAO test a Spring context run by SpringRunner: the test properties point the data
 * source at a local scms database, and the nested configuration imports DataSourceConfig and scans
 * the dao package so subclasses can autowire any DAO directly.
 */
package com.ralvalor.pki.dao;

import org.junit.runner.RunWith;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;

import com.ralvalor.pki.common.config.DataSourceConfig;

/**
 * The DAO beans on the scms database the build creates on this machine's MariaDB.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = DaoTestBase.Context.class)
@TestPropertySource(properties = {
        "db.url=jdbc:mysql://127.0.0.1:3306/scms?useUnicode=true&characterEncoding=UTF-8&useSSL=false",
        "db.username=root", "db.password="})
public abstract class DaoTestBase {

    // Scanning the whole package means a DAO a subclass autowires must sit under
    // com.ralvalor.pki.dao, or the context fails to start.
    @Configuration
    @Import(DataSourceConfig.class)
    @ComponentScan("com.ralvalor.pki.dao")
    static class Context {
    }
}
