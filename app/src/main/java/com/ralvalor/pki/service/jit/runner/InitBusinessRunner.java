/*
 * At startup, when `ca.flag` is "4", validates the RA settings in `JitCaConf` and builds the
 * shared `Business` channel. `run` first checks the required settings, then takes the key store
 * file extension to choose between SM2 (DAT) and RSA (JKS) loading, and then calls `initBus`,
 * which builds the `ConnConfig` and the `Business`. Other code gets the channel through
 * `getBusiness`, which returns null until `run` has finished. A bad setting throws
 * `ServiceException` out of `run`, which makes Spring Boot startup fail.
 */
package com.ralvalor.pki.service.jit.runner;

import cn.com.talvevo.pki.ra.btk.Business;
import cn.com.talvevo.pki.ra.btk.ConnConfig;
import cn.com.talvevo.pki.ra.btk.RAVersion;

import com.ralvalor.pki.common.exception.ServiceException;
import com.ralvalor.pki.service.jit.conf.JitCaConf;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Among CommandLineRunners, those with lower order values run first, so this one runs after any
 * runner ordered below 5.
 */
@Component
@Order(value = 5)
@ConditionalOnProperty(name = "ca.flag", havingValue = "4")
public class InitBusinessRunner implements CommandLineRunner {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private JitCaConf jitCaConf;
    /**
     * The extension is upper-cased before it is compared, so "btk.dat" and "btk.DAT" both match.
     */
    private static final String SM2_SUFFIX= "DAT";
    private static final String RSA_SUFFIX= "JKS";

    // 所有服务的通道对象
    private Business business;

    /**
     * `checkRaProperties` must come first, because the suffix step below would fail on a null key
     * store path.
     */
    @Override
    public void run(String... args) throws Exception {
        logger.info("开始加载吉大CA连接信息");

        //校验配置的属性
        checkRaProperties();

        // 取通信证书文件的扩展名
        String suffix = StringUtils.substringAfterLast(jitCaConf.getKeyStorePath(), ".").toUpperCase();
        // A path with no dot gives an empty suffix and is rejected; for example "/opt/btk.jks"
        // gives "JKS" and selects RSA loading.
        boolean isKnownType = SM2_SUFFIX.equals(suffix) || RSA_SUFFIX.equals(suffix);
        if (!isKnownType) {
            throw new ServiceException(MessageFormat.format("对接吉大CA，未知的通信证书类型：{0}", suffix));
        }
        // 初始化通道信息
        initBus(SM2_SUFFIX.equals(suffix));

        logger.info("完成加载吉大CA连接信息");
    }

    /**
     * 初始化通道对象Business
     * @param isSm2 通信证书是否为SM2(DAT)类型
     */
    public void initBus(boolean isSm2) throws Exception {
        // 配置RA服务器的IP地址与端口
        ConnConfig connConfig = new ConnConfig();
        // Port null is already excluded by `checkRaProperties`.
        connConfig.setServer(jitCaConf.getRaIp(), jitCaConf.getRaPort());
        // btk证书
        if(isSm2){
            // Both branches read the password as a char array; a blank password was rejected
            // earlier.
            connConfig.setUserKeyFile_DAT(jitCaConf.getKeyStorePath(), jitCaConf.getKeyStorePwd().toCharArray());
        } else {
            connConfig.setUserKeyFile_JKS(jitCaConf.getKeyStorePath(), jitCaConf.getKeyStorePwd().toCharArray());
        }

        //设置RA企业版本
        RAVersion rv = new RAVersion();
        // The enterprise version string is converted by `RAVersion` before being set on the
        // config.
        String raVersion = rv.getRAVersion("RA_5.0.6.9_Enterprise");
        connConfig.setRaVersion(raVersion);

        connConfig.setDeviceID("JSOFT_LIB");

        // The two `Business` constructors match the key store type chosen above; the SM2 one takes
        // the extra "0" argument.
        if(isSm2){
            //声明对象（SM2）
            business = new Business(connConfig, "0");
        } else {
            //声明对象（RSA）
            business = new Business(connConfig);
        }

        // 设置 License 文件
        business.setLicenseFileName(jitCaConf.getJitLicensePath());

    }

    /**
     * 校验配置的参数，保证正确性
     * @throws Exception 抛出异常信息
     */
    public void checkRaProperties() throws Exception {

        // Checks run in a fixed order and stop at the first failure, so only one missing setting
        // is reported per startup; `isBlank` treats null, empty and whitespace-only values as
        // missing.
        if(StringUtils.isBlank(jitCaConf.getRaIp())){
            throw new ServiceException("未配置吉大RA的IP");
        }

        if(null == jitCaConf.getRaPort()){
            throw new ServiceException("未配置吉大RA的端口");
        }

        if(StringUtils.isBlank(jitCaConf.getKeyStorePath())){
            throw new ServiceException("未配置吉大RA的通信证书地址");
        }
        if(StringUtils.isBlank(jitCaConf.getKeyStorePwd())){
            throw new ServiceException("未配置吉大RA的通信证书密码");
        }

        // The template name and the LDAP/CRL settings are not checked here.
        if(StringUtils.isBlank(jitCaConf.getJitLicensePath())){
            throw new ServiceException("未配置吉大颁发的License");
        }

    }

    /**
     * Returns null before `run` completes or if startup validation threw.
     */
    public Business getBusiness() {
        return business;
    }

    /**
     * Replaces the shared channel for every later caller of `getBusiness`.
     */
    public void setBusiness(Business business) {
        this.business = business;
    }
}
