/*
 * Serves as a Spring configuration bean that copies injected property values into public static
 * fields, so other classes can read settings without holding the bean. Each @Value setter runs
 * once while Spring builds the bean. setConfigPath also derives most file and directory paths from
 * one base directory. The two path getters choose among the derived root key paths by system and
 * algorithm. Until the bean is created, the static fields are null, or empty for the per-algorithm
 * key paths. Static readers must therefore run after the Spring context has started.
 */
package com.ralvalor.pki.common.config;

import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.SystemEnum;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 读取spring 配置文件中的配置
 */
@Configuration
public class ConfigConstant {

    /**
     * 管理员内部算法
     */
    public static Integer innerAdminSystemAlg;

    /**
     * 普通用户内部算法
     */
    public static Integer innerUserSystemAlg;

    /* --------- 密码-------【*/
    /**
     * 用户密码机型号
     */
    public static Integer userCipherDevice;
    /**
     * 管理员密码机型号
     */
    public static Integer adminCipherDevice;

    // 容器 【----------------
    /**
     * 用户根密钥存放密码机的容器
     */
    public static Integer userPriContainer;

    /**
     * 管理员根密钥存放密码机的容器
     */
    public static Integer adminPriContainer;

    /**
     * 用户rsa根密钥存放密码机的容器
     */
    public static Integer userRsaRootPrivateContainer;

    /**
     * 用户sm2根密钥存放密码机的容器
     */
    public static Integer userSm2RootPrivateContainer;

    /**
     * 管理员rsa根密钥存放密码机的容器
     */
    public static Integer adminRsaRootPrivateContainer;

    /**
     * 管理员sm2根密钥存放密码机的容器
     */
    public static Integer adminSm2RootPrivateContainer;

    /**
     * 服务端rsa私钥存放密码机的容器
     */
    public static Integer serverRsaRootPrivateContainer;

    /**
     * 服务端sm2私钥存放密码机的容器
     */
    public static Integer serverSm2RootPrivateContainer;

    /**
     * pci-e密钥密码机容器密码
     */
    public static String pciEContainerPwd;

    // 配置文件路径相关【----------------】
    public static String configPath;

    /**
     * setConfigPath sets this to the base path followed by config.json. No separator is added
     * between them.
     */
    public static String configJsonPath;

    public static String systemPropertiesPath;

    public static String configPropertiesPath;

    /**
     * Holds the base path followed by alg/. setConfigPath builds the admin and user root key paths
     * below on top of it.
     */
    public static String keyPath;

    public static String adminRootPrivateKeyPath;

    public static String userRootPrivateKeyPath;

    public static String adminRootPublicKeyPath;

    public static String userRootPublicKeyPath;

    public static String p10Path;

    public static String managerCertPath;

    /**
     * Holds the base path followed by ca/. The per-algorithm RSA and SM2 root key paths are joined
     * onto it.
     */
    public static String caCertPath;

    public static String crlPath;

    //授权文件所在目录
    public static String CONF_LICENSE_DIR;

    /**
     * 临时文件目录
     */
    public static final String ROOT_TEMP_DIR = "/tmp/";

    /**
     * 授权文件名
     */
    public static final String XDJA_LIC_FILE_NAME = "xdja.lic";

    /**
     * 普通版本的license
     */
    public static final String LICENSE_B = "sqy42B";

    /**
     * 旗舰版
     */
    public static final String LICENSE_D = "sqy42D";

    // 配置文件名
    public static final String CONFIG_JSON_NAME = "config.json";

    /**
     * These file names are appended to configPath, keyPath or caCertPath inside setConfigPath.
     * Renaming one changes where the code looks on disk.
     */
    public static final String CONFIG_PROPERTIES_NAME = "config.properties";

    public static final String SYSTEM_PROPERTIES_NAME = "system.properties";

    public static final String USER_ROOT_PRIVATE_KEY_NAME = "user.rootPrivateKey";

    public static final String ADMIN_ROOT_PRIVATE_KEY_NAME = "admin.rootPrivateKey";

    public static final String USER_ROOT_PUBLIC_KEY_NAME = "user.rootPublicKey";

    public static final String ADMIN_ROOT_PUBLIC_KEY_NAME = "admin.rootPublicKey";

    /**
     * This and the following PEM names are joined to caCertPath rather than keyPath. The
     * per-algorithm keys therefore live under ca/, not alg/.
     */
    public static final String USER_RSA_ROOT_PRIVATE_KEY_NAME = "userRsaPrivateKey.pem";

    public static final String USER_RSA_ROOT_PUBLIC_KEY_NAME = "userRsaPublicKey.pem";

    public static final String USER_SM2_ROOT_PRIVATE_KEY_NAME = "userSm2Private.pem";

    public static final String USER_SM2_ROOT_PUBLIC_KEY_NAME = "userSm2PublicKey.pem";

    public static final String MANAGER_RSA_ROOT_PRIVATE_KEY_NAME = "managerRsaPrivateKey.pem";

    public static final String MANAGER_RSA_ROOT_PUBLIC_KEY_NAME = "managerRsaPublicKey.pem";

    public static final String MANAGER_SM2_ROOT_PRIVATE_KEY_NAME = "managerSm2Private.pem";

    public static final String MANAGER_SM2_ROOT_PUBLIC_KEY_NAME = "managerSm2Public.pem";

    //网关密钥证书/ca证书相关配置
    public static String gateway_signCert_path;
    /**
     * The gateway certificate and key paths all sit under configPath plus sm2/, and the CA
     * certificate sits under sm2/ca/.
     */
    public static String gateway_signKey_path;
    public static String gateway_encCert_path;
    public static String gateway_encKey_path;
    public static String gateway_crl_path;
    public static String gateway_ca_path;
    /**
     * Unlike the neighbouring paths, this one is fixed and does not follow config.path.
     */
    public static final String gateway_version_path = "/etc/xdja-release";
    public static String static_file_path;
    public static String log_save_path;

    /**
     * 按算法区分的根密钥文件路径
     */
    public static String USER_RSA_ROOT_PRIVATE_KEY_PATH = "";
    /**
     * Like the other per-algorithm key paths, this starts empty and is filled by setConfigPath. A
     * getter called before injection returns an empty string, not null.
     */
    public static String USER_RSA_ROOT_PUBLIC_KEY_PATH = "";
    public static String USER_SM2_ROOT_PRIVATE_KEY_PATH = "";
    public static String USER_SM2_ROOT_PUBLIC_KEY_PATH= "";

    public static String MANAGER_RSA_ROOT_PRIVATE_KEY_PATH = "";
    public static String MANAGER_RSA_ROOT_PUBLIC_KEY_PATH = "";
    public static String MANAGER_SM2_ROOT_PRIVATE_KEY_PATH = "";
    public static String MANAGER_SM2_ROOT_PUBLIC_KEY_PATH= "";

    /**
     * 导出配置文件的路径
     */
    public static String exportConfigFilePath;

    /**
     * Injected from admin.max.num by setAdminMaxNum.
     */
    public static Integer adminMaxNum;

    /**
     * 根据系统和算法获取根私钥路径，管理员系统使用内部配置的算法
     */
    public static String getPriateKeyPathByAlg(SystemEnum system, int alg){
        // Systems are matched by their type field. For the user system, only an alg equal to
        // AlgTypeEnum.SM2.alg selects the SM2 file. Every other value, including unknown ones,
        // selects the RSA file.
        if(system.type == SystemEnum.USER_SYSTEM.type) {
            if (AlgTypeEnum.SM2.alg == alg) {
                return USER_SM2_ROOT_PRIVATE_KEY_PATH;
            } else {
                return USER_RSA_ROOT_PRIVATE_KEY_PATH;
            }
        }else if(system.type == SystemEnum.ADMIN_SYSTEM.type) {
            // The caller's alg is discarded, so the admin path follows the configured
            // inner.admin.caAlg. Unboxing the Integer throws NullPointerException if that property
            // has not been injected yet.
            alg = innerAdminSystemAlg;
            if (AlgTypeEnum.SM2.alg == alg) {
                return MANAGER_SM2_ROOT_PRIVATE_KEY_PATH;
            } else {
                return MANAGER_RSA_ROOT_PRIVATE_KEY_PATH;
            }
        }
        // Any system that is neither user nor admin, such as the gateway type, gets an empty
        // string rather than null.
        return "";
    }

    /**
     * Mirrors getPriateKeyPathByAlg for public keys. The same SM2-or-else-RSA rule applies, and
     * the admin system again ignores the caller's alg.
     */
    public static String getPublicKeyPathByAlg(SystemEnum system, int alg){
        if(system.type == SystemEnum.USER_SYSTEM.type){
            if(AlgTypeEnum.SM2.alg == alg){
                return USER_SM2_ROOT_PUBLIC_KEY_PATH;
            }else {
                return  USER_RSA_ROOT_PUBLIC_KEY_PATH;
            }
        }else if(system.type ==  SystemEnum.ADMIN_SYSTEM.type){
            // As with private keys, the admin system overrides alg with innerAdminSystemAlg, which
            // must already be set.
            alg = innerAdminSystemAlg;
            if(AlgTypeEnum.SM2.alg == alg){
                return MANAGER_SM2_ROOT_PUBLIC_KEY_PATH;
            }else {
                return  MANAGER_RSA_ROOT_PUBLIC_KEY_PATH;
            }
        }
        return "";
    }

    /**
     * Spring calls this instance setter during bean creation to fill a static field. The
     * placeholder has no default, so a missing inner.admin.caAlg property stops context startup.
     */
    @Value("${inner.admin.caAlg}")
    public void setAdminSystemAlg(Integer adminAlg){
        innerAdminSystemAlg = adminAlg;
    }
    @Value("${inner.user.caAlg}")
    public void setUserSystemAlg(Integer userAlg){
        innerUserSystemAlg = userAlg;
    }

    @PostConstruct
    public void setUserCipherDevice(){
        userCipherDevice = ConfigJson.readCryptModule();
    }
    /**
     * Each setter from here down copies one property into its static field. Integer properties are
     * converted from text, so a non-numeric value fails startup.
     */
    @Value("${admin.cipher.device}")
    public void setAdminCipherDevice(Integer adminCipherDevice){
        ConfigConstant.adminCipherDevice = adminCipherDevice;
    }
    @Value("${user.rootPrivate.container}")
    public void setUserPriContainer(Integer userPriContainer) {
        ConfigConstant.userPriContainer = userPriContainer;
    }
    @Value("${admin.rootPrivate.container}")
    public void setAdminPriContainer(Integer adminPriContainer) {
        ConfigConstant.adminPriContainer = adminPriContainer;
    }
    @Value("${user.rsa.rootPrivate.container}")
    public void setUserRsaRootPrivateContainer(Integer userRsaRootPrivateContainer) {
        ConfigConstant.userRsaRootPrivateContainer = userRsaRootPrivateContainer;
    }
    @Value("${user.sm2.rootPrivate.container}")
    public void setUserSm2RootPrivateContainer(Integer userSm2RootPrivateContainer) {
        ConfigConstant.userSm2RootPrivateContainer = userSm2RootPrivateContainer;
    }
    @Value("${admin.rsa.rootPrivate.container}")
    public void setAdminRsaRootPrivateContainer(Integer adminRsaRootPrivateContainer) {
        ConfigConstant.adminRsaRootPrivateContainer = adminRsaRootPrivateContainer;
    }
    @Value("${admin.sm2.rootPrivate.container}")
    public void setAdminSm2RootPrivateContainer(Integer adminSm2RootPrivateContainer) {
        ConfigConstant.adminSm2RootPrivateContainer = adminSm2RootPrivateContainer;
    }
    @Value("${server.rsa.private.container}")
    public void setServerRsaRootPrivateContainer(Integer serverRsaRootPrivateContainer) {
        ConfigConstant.serverRsaRootPrivateContainer = serverRsaRootPrivateContainer;
    }
    @Value("${server.sm2.private.container}")
    public void setServerSm2RootPrivateContainer(Integer serverSm2RootPrivateContainer) {
        ConfigConstant.serverSm2RootPrivateContainer = serverSm2RootPrivateContainer;
    }
    @Value("${pci.e.container.pwd}")
    public void setPciEContainerPwd(String pciEContainerPwd) {
        ConfigConstant.pciEContainerPwd = pciEContainerPwd;
    }
    /**
     * Every derived path is plain concatenation, so config.path must end with a slash. For
     * example, /opt/ca/ gives /opt/ca/config.json, /opt/ca/alg/ and /opt/ca/ca/userSm2Private.pem.
     * Without the slash, /opt/ca would give /opt/caconfig.json.
     */
    @Value("${config.path}")
    public void setConfigPath(String configPath) {
        ConfigConstant.configPath = configPath;
        ConfigConstant.configJsonPath = configPath + ConfigConstant.CONFIG_JSON_NAME;
        ConfigConstant.configPropertiesPath = configPath + ConfigConstant.CONFIG_PROPERTIES_NAME;
        ConfigConstant.systemPropertiesPath = configPath + ConfigConstant.SYSTEM_PROPERTIES_NAME;
        // keyPath must be assigned before the four root key paths that read it. Otherwise they
        // would start with the text null, since concatenating a null String yields that word.
        ConfigConstant.keyPath = configPath + "alg/";
        ConfigConstant.adminRootPrivateKeyPath = ConfigConstant.keyPath + ConfigConstant.ADMIN_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.userRootPrivateKeyPath = ConfigConstant.keyPath + ConfigConstant.USER_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.adminRootPublicKeyPath = ConfigConstant.keyPath + ConfigConstant.ADMIN_ROOT_PUBLIC_KEY_NAME;
        ConfigConstant.userRootPublicKeyPath = ConfigConstant.keyPath + ConfigConstant.USER_ROOT_PUBLIC_KEY_NAME;
        ConfigConstant.p10Path = configPath + "p10/";
        ConfigConstant.managerCertPath = configPath + "manager/";
        ConfigConstant.crlPath = configPath + "crl/";
        // The license directory is a nested config/license/ folder under the base path.
        ConfigConstant.CONF_LICENSE_DIR = configPath + "config/license/";
        ConfigConstant.gateway_signCert_path = configPath + "sm2/server.cer";
        ConfigConstant.gateway_signKey_path = configPath + "sm2/pk.dat";
        ConfigConstant.gateway_encCert_path = configPath + "sm2/enc_server.cer";
        ConfigConstant.gateway_encKey_path = configPath +"sm2/enc_pk.dat";
        ConfigConstant.gateway_ca_path = configPath +"sm2/ca/ca.cer";
        ConfigConstant.gateway_crl_path = configPath +"sm2/crl/";
        // Static files and logs go under tmp/ inside the base path, not under ROOT_TEMP_DIR.
        ConfigConstant.static_file_path = configPath + "tmp/static";
        ConfigConstant.log_save_path = configPath + "tmp/logs";
        // caCertPath has to be set before the eight per-algorithm key paths below, because each
        // one is built from it.
        ConfigConstant.caCertPath = configPath + "ca/";

        ConfigConstant.USER_RSA_ROOT_PRIVATE_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.USER_RSA_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.USER_RSA_ROOT_PUBLIC_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.USER_RSA_ROOT_PUBLIC_KEY_NAME;
        ConfigConstant.USER_SM2_ROOT_PRIVATE_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.USER_SM2_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.USER_SM2_ROOT_PUBLIC_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.USER_SM2_ROOT_PUBLIC_KEY_NAME;

        ConfigConstant.MANAGER_RSA_ROOT_PRIVATE_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.MANAGER_RSA_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.MANAGER_RSA_ROOT_PUBLIC_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.MANAGER_RSA_ROOT_PUBLIC_KEY_NAME;
        ConfigConstant.MANAGER_SM2_ROOT_PRIVATE_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.MANAGER_SM2_ROOT_PRIVATE_KEY_NAME;
        ConfigConstant.MANAGER_SM2_ROOT_PUBLIC_KEY_PATH = ConfigConstant.caCertPath + ConfigConstant.MANAGER_SM2_ROOT_PUBLIC_KEY_NAME;
    }

    /**
     * This export path is taken as given and is not derived from config.path.
     */
    @Value("${export.config.file.path}")
    public void setConfigFilePath(String exportConfigFilePath) {
        ConfigConstant.exportConfigFilePath = exportConfigFilePath;
    }

    @Value("${admin.max.num}")
    public void setAdminMaxNum(Integer adminMaxNum) {
        ConfigConstant.adminMaxNum = adminMaxNum;
    }

    /**
     * 网关系统类型
     */
    public static final Integer GATE_WAY_SYSTEM = 3;

    /**
     * 系统序号
     */
    public static Integer systemType;

    /**
     * 网关shell脚本目录
     */
    public static String gateWayShellPath;

    /**
     * 日志导出路径
     */
    public static String exportLogPath;

    /**
     * 日志保留时间
     */
    public static String auditLogRetainTime;

    /**
     * systemType is stored as injected. GATE_WAY_SYSTEM above holds the value used for the gateway
     * system type.
     */
    @Value("${system.type}")
    public void setSystemType(Integer systemType) {
        ConfigConstant.systemType = systemType;
    }

    /**
     * 网关本地RPC服务地址
     */
    public static String rpcIp;

    public static Integer rpcPort;

    /**
     * rpcIp and rpcPort are injected separately and are only meaningful together as the local RPC
     * address.
     */
    @Value("${rpc.ip}")
    public void setRpcIp(String rpcIp) {
        ConfigConstant.rpcIp = rpcIp;
    }

    @Value("${rpc.port}")
    public void setRpcPort(Integer rpcPort) {
        ConfigConstant.rpcPort = rpcPort;
    }

    /**
     * The shell script directory comes straight from gateway.shell.path and is independent of
     * config.path.
     */
    @Value("${gateway.shell.path}")
    public void setGateWayShellPath(String gateWayShellPath) {
        ConfigConstant.gateWayShellPath = gateWayShellPath;
    }

    @Value("${export.log.path}")
    public void setExportLogPath(String exportLogPath) {
        ConfigConstant.exportLogPath = exportLogPath;
    }

    /**
     * The retention time is kept as a raw string. Any parsing or unit handling happens wherever
     * the field is read.
     */
    @Value("${audit.log.retain.time}")
    public void setAuditLogRetainTime(String auditLogRetainTime) {
        ConfigConstant.auditLogRetainTime = auditLogRetainTime;
    }

}
