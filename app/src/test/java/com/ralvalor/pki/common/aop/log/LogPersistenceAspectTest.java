/*
 * Builds a small Spring context with the real data source, the log service and aspect, and the
 * third-app service. It then calls an annotated service method and reads back the row left in
 * t_operate_log. The check covers the operator the row names, which is the one set on the thread,
 * its log type and its result code.
 */
package com.ralvalor.pki.common.aop.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringRunner;

import com.ralvalor.pki.api.thirdApp.ThirdAppInfoService;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.config.DataSourceConfig;
import com.ralvalor.pki.common.util.CommSpringUtils;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.service.log.DBLogRecordProduct;
import com.ralvalor.pki.service.log.LogServiceImpl;
import com.ralvalor.pki.service.thirdApp.ThirdAppInfoServiceImpl;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.thirdApp.ThirdAppInfoVO;

/**
 * A @LogPersistence service method's result is recorded as an operation log in the database.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(classes = LogPersistenceAspectTest.Context.class)
@TestPropertySource(properties = {
        "db.url=jdbc:mysql://127.0.0.1:3306/scms?useUnicode=true&characterEncoding=UTF-8&useSSL=false",
        "db.username=root", "db.password="})
public class LogPersistenceAspectTest {

    // EnableAspectJAutoProxy has Spring wrap the imported beans in proxies, which lets
    // LogPersistenceAspect run around insertThirdAppInfo. The dao package is scanned for the data
    // access beans the services inject.
    @Configuration
    @EnableAspectJAutoProxy
    @Import({DataSourceConfig.class, CommSpringUtils.class, LogServiceImpl.class, DBLogRecordProduct.class,
            LogPersistenceAspect.class, ThirdAppInfoServiceImpl.class})
    @ComponentScan("com.ralvalor.pki.dao")
    static class Context {
    }

    @Autowired
    private ThirdAppInfoService thirdAppInfoService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    public void annotatedResultIsRecordedForTheLoggedInOperator() {
        // Shiro's SecurityUtils needs a security manager before any subject can be read, so a
        // default one is installed statically before the operator is set.
        SecurityUtils.setSecurityManager(new DefaultSecurityManager());
        Operator operator = new Operator();
        operator.setId(7L);
        operator.setUserName("admin");
        OperatorUtil.setOperator(operator);

        // The name is unique, so the LIKE below matches only this call's row; queryForMap fails
        // when zero or several rows match.
        String name = "app" + System.nanoTime();
        ThirdAppInfoVO vo = new ThirdAppInfoVO();
        vo.setName(name);
        vo.setIp("127.0.0.1");
        assertTrue(thirdAppInfoService.insertThirdAppInfo(vo).isSuccess());

        Map<String, Object> log = jdbcTemplate.queryForMap("SELECT operator_id, operator_name, operator_type,"
                + " operator_result FROM t_operate_log WHERE operator_content LIKE ?", "%" + name + "%");
        // The numeric columns go through Number, so the driver's Long or Integer type does not
        // matter. operator_type, by contrast, must come back as an Integer equal to the THIRD_APP
        // code, and operator_result must be 2.
        assertEquals(7L, ((Number) log.get("operator_id")).longValue());
        assertEquals("admin", log.get("operator_name"));
        assertEquals(Integer.valueOf(OperateLogTypeEnum.THIRD_APP.getCode()), log.get("operator_type"));
        assertEquals(2, ((Number) log.get("operator_result")).intValue());
    }
}
