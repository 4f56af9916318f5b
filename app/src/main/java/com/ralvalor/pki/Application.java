/*
 * Starts a Spring Boot web application with scheduling enabled, either as a standalone program or
 * deployed in a servlet container. A static block first registers the Bouncy Castle security
 * provider if it is absent. Both start paths build their arguments from application.properties on
 * the classpath, which point Spring at external configuration files. A failed start is logged:
 * main then exits with -1, while the servlet path returns null.
 */
package com.ralvalor.pki;

import java.security.Security;
import java.util.Properties;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.context.WebApplicationContext;

@SpringBootApplication
@EnableScheduling
public class Application extends SpringBootServletInitializer {

    private static Logger logger;

    static {
        // Adding only when no provider named "BC" is registered avoids a duplicate registration.
        if (null == Security.getProvider("BC")) {
            Security.addProvider(new BouncyCastleProvider());
        }
        logger = LoggerFactory.getLogger(Application.class);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        return builder.sources(Application.class);
    }

    /**
     * Servlet-container entry point, overridden so a deployed application also receives the
     * external config location.
     */
    @Override
    protected WebApplicationContext run(SpringApplication application) {
        try {
            String[] commandLines = getCommandLines();
            return (WebApplicationContext) application.run(commandLines);
        }
        catch (Exception e) {
            logger.error("*********系统启动失败*******", e);
        }
        // Reached only after a failed start, because the exception is caught and only logged.
        return null;
    }

    /**
     * Builds a single --spring.config.location argument from the config.path
     * and comma-separated config.name entries in application.properties.
     */
    private static String[] getCommandLines() throws Exception {
        Properties properties = PropertiesLoaderUtils.loadProperties(new ClassPathResource("application.properties"));
        String confPath = (String) properties.get("config.path");
        String fileNames = (String) properties.get("config.name");

        StringBuilder temp = new StringBuilder();
        temp.append("--spring.config.location=");

        // Example: config.path "/etc/app/" and config.name "a.yml,b.yml" give
        // "--spring.config.location=/etc/app/a.yml,/etc/app/b.yml,". The path is prepended
        // verbatim, so it must end with its own separator. A missing config.name makes split
        // throw, which both callers log as a startup failure.
        for (String fileName : fileNames.split(",")) {
            temp.append(confPath).append(fileName).append(",");
        }

        String[] args = new String[1];
        // Drops the trailing comma left by the loop.
        args[0] = temp.substring(0, temp.length() - 1);

        logger.info("即将从{}目录加载[{}]配置文件", confPath, fileNames);

        return args;
    }

    public static void main(String[] args) throws Exception {
        try {
            SpringApplication.run(Application.class, getCommandLines());
        } catch (Exception e) {
            logger.error("--------系统启动失败------", e);
            System.exit(-1);
        }
    }

}
