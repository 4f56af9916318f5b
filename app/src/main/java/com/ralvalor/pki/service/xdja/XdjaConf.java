/*
 * Holds the CA connection settings read from the xdja.ca.server properties and system.flag, and
 * builds the SDKService client from them. Like the classes that call it, it is created only when
 * ca.flag is 3.
 */
package com.ralvalor.pki.service.xdja;

import com.ralvalor.ra.sdk.SDKService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 信大捷安连接配置
 */
@Configuration
@ConditionalOnProperty(name = "ca.flag", havingValue = "3")
public class XdjaConf {
    @Value("${xdja.ca.server.ip}")
    private String serverIp;

    @Value("${xdja.ca.server.port}")
    private String serverPort;

    @Value("${xdja.ca.server.isHttps}")
    private boolean isHttps;

    /**
     * 设备私钥路径
     */
    @Value("${xdja.ca.server.prikey.path}")
    private String prikeyPath;

    /**
     * 设备私钥对应的密码
     */
    @Value("${xdja.ca.server.key.pwd}")
    private String prikeyPwd;

    /**
     * 信任证书路径
     */
    @Value("${xdja.ca.server.trust.cert.path}")
    private String trustCertPath;

    /**
     * 系统标识
     */
    @Value("${system.flag}")
    private String systemFlag;

    /**
     * Passes all seven settings to the SDKService constructor; a blank server IP makes it return
     * null instead of a client.
     */
    @Bean("initXdjaSdk")
    public SDKService initXdjaSdk() {
        if (StringUtils.isNotBlank(serverIp)) {
            return new SDKService(serverIp, serverPort, isHttps, prikeyPath, prikeyPwd, trustCertPath, systemFlag);
        } else {
            return null;
        }
    }

    /**
     * Plain getters expose the injected settings unchanged.
     */
    public String getServerIp() {
        return serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getPrikeyPath() {
        return prikeyPath;
    }

    public String getPrikeyPwd() {
        return prikeyPwd;
    }

    public String getTrustCertPath() {
        return trustCertPath;
    }

    public String getSystemFlag() {
        return systemFlag;
    }

    public boolean getIsHttps() {
        return isHttps;
    }
}
