/*
 * Drives the one-time setup of a certificate authority. It tests a MySQL connection, records the
 * CA type and base settings, issues user-system and admin-system root certificates or imports a
 * sub-CA chain, issues gateway and admin server certificates, creates the first super
 * administrator, and can reset everything before setup completes. Actual issuance is delegated to
 * CertService and UserCertService. Every root or imported CA then goes through saveRoot, which
 * inserts a CA row and fills the shared Cache.caInfo entry keyed by system and algorithm.
 * saveAdmin and the HTTPS-port steps read that entry, so the admin root must be saved before them.
 * Setup progress lives in ConfigJson, and it gates both doReInit and the sub-CA branch of
 * importCertChain.
 */
package com.ralvalor.pki.service.init;

import com.ralvalor.pki.api.admin.AdminService;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.crl.CrlService;
import com.ralvalor.pki.api.init.InitService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AdminTypeEnum;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CaCompanyEnum;
import com.ralvalor.pki.common.enums.CaTypeEnum;
import com.ralvalor.pki.common.enums.CamsInitStepEnum;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.DataBaseTypeEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.PciEPwdIndexEnum;
import com.ralvalor.pki.common.enums.SignAlgEnum;
import com.ralvalor.pki.common.enums.SuffixEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import com.ralvalor.pki.common.util.ByteUtil;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.common.util.KeyUtil;
import com.ralvalor.pki.common.util.NetworkUtil;
import com.ralvalor.pki.common.util.P7bUtils;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.common.util.tomcat.TomcatUtil;
import com.ralvalor.pki.dao.admin.ManagerCertDao;
import com.ralvalor.pki.dao.admin.ManagerUserCertDao;
import com.ralvalor.pki.dao.admin.ManagerUserRoleDao;
import com.ralvalor.pki.dao.admin.RoleDao;
import com.ralvalor.pki.dao.ca.CaDao;
import com.ralvalor.pki.dao.common.CommonDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.security.ManagerUserDao;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLRSASignUtils;
import com.ralvalor.pki.gmssl.crypto.utils.GMSSLSM2SignUtils;
import com.ralvalor.pki.models.CaDO;
import com.ralvalor.pki.models.ManagerCertDO;
import com.ralvalor.pki.models.ManagerUserCertDO;
import com.ralvalor.pki.models.ManagerUserDO;
import com.ralvalor.pki.models.ManagerUserRoleDO;
import com.ralvalor.pki.vo.admin.AdminEditVO;
import com.ralvalor.pki.vo.common.InitBaseConfigVo;
import com.ralvalor.pki.vo.init.DataBaseInfoVO;
import com.ralvalor.pki.vo.init.InitInfoVO;
import com.ralvalor.pki.vo.init.RootCaIssueInfoVO;
import com.ralvalor.pki.vo.init.SystemAdminVO;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ResourceUtils;

/**
 * @desc : 初始化相关方法
 */
@Service
public class InitServiceImpl implements InitService {
	
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private DicDao dicDao;
    @Autowired
    private CaDao caDao;
    @Autowired
    private CommonDao commonDao;
    @Autowired
    private ManagerCertDao managerCertDao;
    @Autowired
    private ManagerUserCertDao managerUserCertDao;
    @Autowired
    private ManagerUserRoleDao managerUserRoleDao;
    @Autowired
    private ManagerUserDao managerUserDao;
    @Autowired
    private AdminService adminService;
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private UserCertService userCertService;
    /**
     * Used only by importCertChain, which restarts its CRL threads when a chain is imported
     * outside the SUB_CA_CERT_ISSUE init step.
     */
    @Autowired
    private CrlService innerCaCrl;

    /**
     * Injected settings: caName and the dictionary name of the caAlg code are reported by
     * getSystemInfo, and baseDn is appended to generated subjects and stored on every CA row and
     * cache entry.
     */
    @Value("${inner.caName}")
    private String caName;
    @Value("${inner.user.caAlg}")
    private String caAlg;
    @Value("${inner.baseDn}")
    private String baseDn;
    /**
     * The admin HTTPS port is passed to the admin server certificate and to the Tomcat connector
     * opened after an admin certificate is issued.
     */
    @Value("${admin.https.port}")
    private Integer adminPort;
    @Value("${user.https.port}")
    private Integer userPort;
    @Autowired
    private CertService certService;

    /**
     * @desc : 获取系统信息
     */
    public Result getSystemInfo() {
        InitInfoVO initInfoVO = new InitInfoVO();
        initInfoVO.setCaName(caName);
        // caAlg holds a dictionary code, so it is turned into its display name under the ALG
        // parent code.
        initInfoVO.setCaAlgStr(dicDao.getNameByCodeAndParentCode(caAlg, DicEnum.ALG.value));
        // The CA type comes from the ConfigJson singleton, which setBasicConfig and
        // saveBasicConfig write.
        initInfoVO.setCaType(ConfigJson.getINSTANCE().getCaType());
        initInfoVO.setBaseDn(baseDn);
        return Result.success(initInfoVO);
    }

    /**
     * @desc : 测试数据库连接
     */
    public Result testConnection(DataBaseInfoVO infoVO) throws Exception {
    	// Only the MySQL type is used here: its suffix is the JDBC URL prefix and its driver is
    	// the class loaded below.
    	DataBaseTypeEnum type = DataBaseTypeEnum.MYSQL;
    	// Host, port and database name are pasted into the URL, so any of the characters listed in
    	// hasUrlSpecialChars would add a path, query or parameter; user name and password go to
    	// getConnection as separate arguments and are not checked.
    	if (hasUrlSpecialChars(infoVO.getIp()) || hasUrlSpecialChars(infoVO.getPort())
				|| hasUrlSpecialChars(infoVO.getDataName())) {
    		return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
    	}
    	String url = type.suffix + infoVO.getIp() + ":" + infoVO.getPort() 
				+ "/" + infoVO.getDataName() + "?useUnicode=true&characterEncoding=UTF-8&useSSL=false";
    	Connection connection = null;
    	// A driver-loading failure and a refused login end the same way: the cause is logged and
    	// DB_CONNECTION_FAIL is returned.
    	try {
             Class.forName(type.driver);
             connection = DriverManager.getConnection(url, infoVO.getUserName(), infoVO.getPassword());
    	}catch (Exception e){
    		logger.error("数据库连接失败",e);
    		return Result.failure(ErrorEnum.DB_CONNECTION_FAIL);
    	}
    	if(null == connection) {
    		return Result.failure(ErrorEnum.DB_CONNECTION_FAIL);
    	}
        return Result.success();
    }

    /**
     * A null value passes. Non-strings such as an Integer port are checked through String.valueOf.
     * Space, tab, CR and LF count as special alongside the URL punctuation.
     */
    private boolean hasUrlSpecialChars(Object value) {
    	return null != value && StringUtils.containsAny(String.valueOf(value), "/?&#=,;()@% \t\r\n");
    }

    /**
     * @desc : 保存数据库配置信息
     */
    public Result setDataBase(DataBaseInfoVO infoVO) throws Exception {
        try {
            return Result.success();
        } catch (Exception e) {
            throw new RuntimeException("保存数据库配置信息异常", e);
        }
    }

    /**
     * @desc : 保存基本配置信息
     */
    public Result setBasicConfig(Integer caType) {
        // Values outside CaTypeEnum are rejected before anything is written to ConfigJson.
        if (!CaTypeEnum.contain(caType)) {
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        ConfigJson.writeCaType(caType);
        return Result.success(null);
    }

    /**
     * @desc : 签发根证书，根证书算法为管理体系算法
     */
    public Result issueRootCert(String subject, Integer validity) throws Exception {
        // 签发用户体系的根证书
    	Result result = issueRootCert(SystemEnum.USER_SYSTEM, "CN=user," + subject,  validity);
		// Runs five steps in order: user root, write it out for the gateway, gateway certificate,
		// admin root, admin server certificate. The first failure is returned as is and the later
		// steps do not run. For subject "O=Org,C=CN" the two roots get "CN=user,O=Org,C=CN" and
		// "CN=admin,O=Org,C=CN".
		if (!result.isSuccess()){
			logger.error("签发用户体系根证书失败");
			return result;
		}
		// The three-argument issueRootCert returns the X509Certificate itself as info, and it is
		// written to the gateway CA path before the gateway certificate is issued.
		CertUtil.writeObjectToFile(result.getInfo(), ConfigConstant.gateway_ca_path);
		result = issueGateWayCert();
		if (!result.isSuccess()){
			return result;
		}

		// 签发管理体系的根证书
		result = issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=admin," + subject,  validity);
		// The admin root is saved under the ADMIN_SYSTEM cache key here, before the admin server
		// certificate is requested.
		if (!result.isSuccess()){
			logger.error("签发管理体系根证书失败");
			return result;
		}

		// 签发admin用户的服务器证书
    	result = issueInnerServerCert(validity);
    	if (!result.isSuccess()) {
    		logger.error("签发服务器证书失败");
    		return  result;
		}
        return Result.success(null);
    }

    /**
     * 签发网关证书
     */
    public Result issueGateWayCert() throws Exception {
    	// The gateway subject is "CN=gateWay," plus baseDn. The user template yields a sign/enc
    	// certificate pair and two key pairs, returned under the map keys read below.
    	String subject = "CN=gateWay," + baseDn;
    	Result result = certService.generateInnerCert(subject, TemplateTypeEnum.USER_TEMPLATE, null);
    	if (!result.isSuccess()){
    		logger.error("签发网关证书失败");
    		return result;
		}
		Map<String, Object> info = (Map<String, Object>) result.getInfo();
		X509Certificate signCert = (X509Certificate) info.get("signCert");
		FileUtil.writeBytesToFile(ConfigConstant.gateway_signCert_path, signCert.getEncoded());
		X509Certificate encCert = (X509Certificate) info.get("encCert");
		FileUtil.writeBytesToFile(ConfigConstant.gateway_encCert_path, encCert.getEncoded());
		KeyPair signKeyPair = (KeyPair) info.get("signKeyPair");
		// The casts require EC private keys; any other key type makes them throw
		// ClassCastException.
		BCECPrivateKey signKey = (BCECPrivateKey) signKeyPair.getPrivate();
		// Only the raw private scalar S is written. asUnsignedByteArray drops leading zero bytes,
		// so a scalar whose top byte is zero comes out at 31 bytes. The result is then passed to
		// ByteUtil.changeLength with 32 before writing.
		FileUtil.writeBytesToFile(ConfigConstant.gateway_signKey_path,
				ByteUtil.changeLength(BigIntegers.asUnsignedByteArray(signKey.getS()), 32));
		KeyPair encKeyPair = (KeyPair) info.get("encKeyPair");
		BCECPrivateKey encKey = (BCECPrivateKey) encKeyPair.getPrivate();
		FileUtil.writeBytesToFile(ConfigConstant.gateway_encKey_path,
				ByteUtil.changeLength(BigIntegers.asUnsignedByteArray(encKey.getS()), 32));

		return Result.success();
	}

	/**
	 * 签发管理体系的服务器证书
	 */
    private Result issueInnerServerCert(Integer validity) throws Exception {
    	// 签发管理后台服务器证书
		String adminServerDn = "CN=adminServer";
		// The admin server subject is just "CN=adminServer", with no baseDn appended. The admin
		// port goes to generateServerCert with it, and the result is returned whether or not it
		// succeeded.
		Result result = issueServerCert(SystemEnum.ADMIN_SYSTEM, adminPort, adminServerDn, validity);
		if (!result.isSuccess()){
			logger.error("签发管理体系服务证书失败");
			return result;
		}

		return  result;
	}

    /**
     * @desc : 生成子CA P10请求
     */
    public Result generateSubCaP10(String dn) throws Exception {
        // Builds a CA-template request in the user system with no extra parameters, so the service
        // picks the algorithm.
        Result result = certService.generateP10(SystemEnum.USER_SYSTEM, dn, TemplateTypeEnum.CA_TEMPLATE, null);
        if (!result.isSuccess()) {
            logger.error("签发子CA申请书失败");
            return result;
        }
        Map<String, Object> info = (Map<String, Object>) result.getInfo();
        KeyPair keyPair = (KeyPair) info.get("keyPair");
        String p10 = (String) info.get("p10");
        // The file name is the CERT_REQ prefix, six random digits and ".p10", for example prefix +
        // "482913.p10". Only the name is returned, and callers resolve it under
        // ConfigConstant.p10Path.
        String name = SuffixEnum.CERT_REQ.value + RandomUtil.getRandomNumber(6) + ".p10";
        String path = ConfigConstant.p10Path + name;
        FileUtil.writeStringToFile(path, p10);
        Map<String, String> info1 = new HashMap<>();
        info1.put("p10Name", name);
        return Result.success(info1);
    }

    /**
     * @desc : 倒入子CA证书链
     */
    public Result importCertChain(byte[] certChain) throws Exception {
    	int  alg = 0;
        try {
        	// The PKCS#7 bytes are parsed, ordered and checked as a chain. A chain that fails the
        	// signature check is rejected before any key or cache is touched.
        	List<X509Certificate> certificates = P7bUtils.resolveCertChain(certChain);
        	certificates = CertUtil.sortCerts(certificates);
        	boolean flag = CertUtil.certChainVerify(certificates);
        	if (!flag){
				return Result.failure(ErrorEnum.CERT_CHAIN_VERIFY_ERROR);
			}
        	// Element 0 of the sorted list is treated as the sub-CA certificate, so its public-key
        	// algorithm picks the CA slot and the key files.
        	X509Certificate subCaCert = certificates.get(0);
        	alg = CertUtil.getCertKeyAlg(subCaCert.getPublicKey()).type;
            CaAlgInfoEnum caAlgInfoEnum = CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM,alg);
        	CaInfo caInfo = Cache.caInfo.get(caAlgInfoEnum);
        	// The user system allows one CA per key algorithm: a cached entry with a root
        	// certificate for this algorithm blocks the import.
        	if (null != caInfo && null != caInfo.getRootCert()){
        		logger.error("该算法的CA已经初始化过，一个算法的CA系统支持一个");
        		return Result.failure(ErrorEnum.CA_ALG_HAS_INITED_COMLETE);
			}
        	// A fresh CaInfo is handed to resolveCipherKeyPair, which reads the user-system key
        	// files for this algorithm. An IOException from there, or from anywhere in the try,
        	// maps to NOT_FOUND_SUBCA_PRIVATEKEY_FILE.
        	caInfo = new CaInfo(SystemEnum.USER_SYSTEM);
        	String userPrivateKeyPath = ConfigConstant.getPriateKeyPathByAlg(SystemEnum.USER_SYSTEM,alg);
        	String userPublicKeyPath = ConfigConstant.getPublicKeyPathByAlg(SystemEnum.USER_SYSTEM,alg);
        	KeyPair keyPair = CertUtil.resolveCipherKeyPair(userPrivateKeyPath, userPublicKeyPath, caInfo);
			// 用私钥签名、证书公钥验签，校验私钥与子CA证书是否匹配
			String random = "sushi";
			String sign = null;
			boolean signFlag = false;
			if (alg == AlgTypeEnum.RSA.alg){
				sign = GMSSLRSASignUtils.signByBC("sha256WithRSA",
						keyPair.getPrivate(),
						Base64.toBase64String(random.getBytes()));
				signFlag = GMSSLRSASignUtils.verifyByBC("sha256WithRSA",
						subCaCert.getPublicKey(),
						Base64.toBase64String(random.getBytes()),
						sign);
			}else {
				sign = GMSSLSM2SignUtils.signByBC(keyPair.getPrivate(), Base64.toBase64String(random.getBytes()));
				signFlag = GMSSLSM2SignUtils.verifyByBC(subCaCert.getPublicKey(),
						Base64.toBase64String(random.getBytes()),
						sign);
			}
			if (!signFlag){
				logger.error("子CA证书链与私钥不一致");
				return Result.failure(ErrorEnum.PUBLIC_KEY_IS_NOT_MATCH);
			}
			// The pair is rebuilt with the certificate's public key, keeping the stored private
			// key.
			keyPair = new KeyPair(subCaCert.getPublicKey(), keyPair.getPrivate());
			// The cipher strategy depends on the crypto module saved in ConfigJson and on the key
			// algorithm. Its alg also picks the PCI-E password index for the user system.
			CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(
					ConfigJson.readCryptModule(), alg);
			int index = PciEPwdIndexEnum.getIndexByUserTypeAndAlg(SystemEnum.USER_SYSTEM, cipherStrategy.alg);
			// The pair is written through the cipher at that index and to the key files. It is
			// then reloaded through the strategy, and the reloaded pair is what saveRoot stores.
			// Because saveRoot receives the chain string, the CA row is typed SUB_CA.
			cipherStrategy.cipher.writeKeyPair(index, new String(cipherStrategy.password), keyPair, false);
			KeyUtil.writeKeyPair(SystemEnum.USER_SYSTEM, cipherStrategy.alg,keyPair);
			keyPair = KeyUtil.resolveKeyPair(cipherStrategy, index, keyPair);
        	// 保存根证书信息
        	saveRoot(caAlgInfoEnum, subCaCert, P7bUtils.createCertChainByCerts(certificates), keyPair,
					subCaCert.getSubjectDN().toString());
			// At the SUB_CA_CERT_ISSUE step, which saveBasicConfig sets for a sub-CA, this is
			// first-time setup: the admin root, the admin certificate and the HTTPS port follow.
			// Otherwise only the CRL threads are restarted.
			if (ConfigJson.readInitStep() == CamsInitStepEnum.SUB_CA_CERT_ISSUE.step) {
				// 签发管理体系的根证书
				Integer validity = DateTimeUtil.calculateValidity(subCaCert);
				// The admin root gets the validity derived from the sub-CA certificate, so both
				// systems share its lifetime.
				Result result = issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminCa," + baseDn,  validity);
				if (!result.isSuccess()){
					logger.error("签发管理体系根证书失败");
					return result;
				}
				// 签发管理员证书
				result = userCertService.generateAdminCert("", "CN=caAdmin", validity, null);
				// Read after the admin root has been saved, so this entry holds the admin chain
				// used for the HTTPS connector.
				caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));
				if (result.isSuccess()){
					Map<String, Object> map = (Map<String, Object>) result.getInfo();
					X509Certificate signCert = (X509Certificate) map.get("signCert");
					PrivateKey signPrivate = (PrivateKey) map.get("signPrivate");
					String tomcatPath = System.getProperty("catalina.home");
					// With RSA, a JKS keystore with the sign certificate only is set up under
					// catalina.home. Otherwise the BC connector gets both the sign and enc
					// certificates and keys. A failed admin certificate is reported as
					// SERVER_INTERNAL_EXCEPTION.
					if (ConfigConstant.innerAdminSystemAlg == KeyAlgEnum.RSA.type){
						TomcatUtil.openHttpsPortByJKSWithRSA(P7bUtils.resolveCertChain(caInfo.getCertChain()), signCert,null, signPrivate,null
								, tomcatPath, adminPort);
					}else {
						X509Certificate encCert = (X509Certificate) map.get("encCert");
						PrivateKey encPrivate = (PrivateKey) map.get("encPrivate");
						TomcatUtil.openHttpsPortByBC(P7bUtils.resolveCertChain(caInfo.getCertChain()), signCert,encCert, signPrivate,encPrivate, adminPort);
					}
					return Result.success(null);
				}else {
					return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
				}
			}else {
				innerCaCrl.restartCrlThreads();
				return Result.success();
			}
        } catch (IOException ioe) {
        	// An IOException is the only case reported as a Result; every other exception is
        	// wrapped in a RuntimeException.
        	logger.error("私钥文件不存在", ioe);
            return Result.failure(ErrorEnum.NOT_FOUND_SUBCA_PRIVATEKEY_FILE);
        } catch (Exception e) {
        	e.printStackTrace();
            throw new RuntimeException("导入子CA证书链异常",e);
        }
    }

    /**
     * @desc : 签发第一个超级管理员
     */
    public Result issueSuperAdmin(String userName) throws Exception {
        // The certificate is issued by certService without a caller-supplied key. The info map
        // must carry signCert and fileName, which are used below.
        Result result = certService.generateAdminCert(userName, CertIssueTypeEnum.ISSUE_WITH_NO_KEY, AdminTypeEnum.SUPER_ADMIN, null);
        if (!result.isSuccess()) {
            logger.error("签发超级管理员失败");
            return result;
        }
        Map<String, Object> info = (Map<String, Object>) result.getInfo();
        SystemAdminVO systemAdminVO = new SystemAdminVO();
        systemAdminVO.setName(userName);
        // The role id is taken from the SUPER_ADMIN enum type.
        systemAdminVO.setRoleId((long) AdminTypeEnum.SUPER_ADMIN.type);
        saveAdmin((X509Certificate) info.get("signCert"), (String) info.get("fileName"), systemAdminVO);
        return Result.success(info.get("fileName"));
    }

    /**
     * Requires the admin-system CA for innerAdminSystemAlg in Cache.caInfo; without it the first
     * caInfo call fails. Inserts four rows in a fixed order (certificate, user, user-certificate
     * link, user-role link) because each link uses ids returned by earlier inserts.
     */
    private void saveAdmin(X509Certificate signCert, String fileName, SystemAdminVO systemAdminVO){
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));
        // 添加证书信息
        ManagerCertDO managerCertDO = new ManagerCertDO();
        managerCertDO.setCaCertId(caInfo.getCaCertId());
        // The serial is stored as lowercase hex, so serial 255 becomes "ff".
        managerCertDO.setSn(signCert.getSerialNumber().toString(16));
        managerCertDO.setSubject(signCert.getSubjectDN().toString());
        managerCertDO.setIssuer(caInfo.getSubject());
        // Key algorithm and key size come from the certificate's public key, and the signature
        // algorithm name is mapped to its code.
        managerCertDO.setPublicKeyAlg(CertUtil.getCertKeyAlg(signCert.getPublicKey()).type);
        managerCertDO.setPrivateKeySize(CertUtil.getKeySize(signCert.getPublicKey()));
        managerCertDO.setNotBeforeTime(signCert.getNotBefore());
        managerCertDO.setNotAfterTime(signCert.getNotAfter());
        managerCertDO.setSignAlg(SignAlgEnum.getCode(signCert.getSigAlgName()));
        managerCertDO.setCertName("");
        managerCertDO.setCertData(CertUtil.toPem(signCert));
        managerCertDO.setStatus(CertStatusEnum.NORMAL.value);
        managerCertDO.setGmtCreate(new Date());
        managerCertDO.setGmtModified(new Date());
        // The card number from the request is kept as the device number of the certificate row.
        managerCertDO.setDeviceNo(systemAdminVO.getCardNo());
        // The returned object supplies the id linked at the mapping insert.
        managerCertDO = managerCertDao.insert(managerCertDO);

        // 添加管理员信息
        ManagerUserDO managerUserDO = new ManagerUserDO();
        managerUserDO.setName(systemAdminVO.getName());
        managerUserDO.setPassword(new Sha256Hash("ChangeMe@123").toHex().toLowerCase());
        managerUserDO.setGmtCreate(new Date());
        managerUserDO.setGmtModified(new Date());
        managerUserDO.setLastUpdatePwdTime(new Date());
        managerUserDO = managerUserDao.insert(managerUserDO);

        // 添加管理员证书映射信息
        ManagerUserCertDO managerUserCertDO = new ManagerUserCertDO();
        managerUserCertDO.setManagerUserId(managerUserDO.getId());
        managerUserCertDO.setManagerCertId(managerCertDO.getId());
        managerUserCertDO.setGmtCreate(new Date());
        managerUserCertDO.setGmtModified(new Date());
        managerUserCertDao.insert(managerUserCertDO);

        // 添加管理员角色映射信息
        ManagerUserRoleDO managerUserRoleDO = new ManagerUserRoleDO();
        managerUserRoleDO.setRoleId(systemAdminVO.getRoleId());
        managerUserRoleDO.setManagerUserId(managerUserDO.getId());
        managerUserRoleDO.setGmtCreate(new Date());
        managerUserRoleDO.setGmtModified(new Date());
        managerUserRoleDao.insert(managerUserRoleDO);
    }

    /**
     * @desc : 重新初始化
     */
    public Result doReInit() throws Exception {
    	// Allowed only while the init-complete flag is NOT. After completion it returns
    	// INIT_STEP_IS_ERROR and changes nothing.
    	if (ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value) {
    		URL url = ResourceUtils.getURL("classpath:sql/reset.sql");
            List<String> list = FileUtil.readLines(url.getPath());
            // Each non-blank line of reset.sql runs as its own statement, so every statement in
            // that file must sit on a single line.
            for (String sql : list) {
                if (StringUtils.isNotBlank(sql)) {
                    commonDao.executeSql(sql);
                }
            }
            logger.info("数据库重新初始化完成");
            // After the database, the request, certificate, key, CRL, gateway and CA-certificate
            // locations are deleted, then the config is reset and finally the cache.
            FileUtil.deleteDirectory(ConfigConstant.p10Path);
            FileUtil.deleteDirectory(ConfigConstant.managerCertPath);
            FileUtil.deleteDirectory(ConfigConstant.keyPath);
            FileUtil.deleteDirectory(ConfigConstant.crlPath);
            FileUtil.deleteDirectory(ConfigConstant.gateway_ca_path);
            FileUtil.deleteDirectory(ConfigConstant.gateway_crl_path);
            FileUtil.deleteDirectory(ConfigConstant.gateway_signCert_path);
            FileUtil.deleteDirectory(ConfigConstant.gateway_encCert_path);
            FileUtil.deleteDirectory(ConfigConstant.gateway_encKey_path);
            FileUtil.deleteDirectory(ConfigConstant.caCertPath);
            logger.info("系统相关文件重新初始化完成");
            ConfigJson.init();
            logger.info("配置文件重新初始化完成");
            // Clearing the cache removes every CA entry, so importCertChain and the issue methods
            // start from scratch afterwards.
            Cache.caInfo.clear();
            logger.info("根证书缓存重新初始化完成");
            return Result.success();
        } else {
            return Result.failure(ErrorEnum.INIT_STEP_IS_ERROR);
        }
    }

    /**
     * @desc : 根据dn和有效期签发证书
     */
    public Result issueRootCert(SystemEnum systemType, String subject, Integer validity) throws Exception {
    	// Both systems are keyed by ConfigConstant.innerAdminSystemAlg here, whatever systemType
    	// is passed. The certificate object is returned, unlike the four-argument overload, which
    	// returns the serial.
    	Result result = certService.generateRootCert(systemType, subject, validity, null);
        if (!result.isSuccess()) {
            logger.error("签发内置CA根证书失败");
            return result;
        }
        Map<String, Object> info = (Map<String, Object>) result.getInfo();
        X509Certificate rootCert = (X509Certificate) info.get("rootCert");
        KeyPair keyPair = (KeyPair) info.get("keyPair");
        saveRoot(CaAlgInfoEnum.getCaAlgInfoEnum(systemType, ConfigConstant.innerAdminSystemAlg), rootCert, null, keyPair, subject);
        return Result.success(rootCert);
    }

    /**
     * 保存根证书信息
     *
     * @param caAlgInfoEnum
     * @param rootCert  根证书
     * @param certChain 证书链形式的字符串
     * @param keyPair   密钥对
     * @throws Exception
     */
    private void saveRoot(CaAlgInfoEnum caAlgInfoEnum, X509Certificate rootCert, String certChain, KeyPair keyPair, String subject) throws Exception {
		// The cache entry is created on first use and otherwise overwritten field by field. The
		// in-memory CA and its database row are filled from the same certificate.
		CaInfo caInfo = Cache.caInfo.get(caAlgInfoEnum);
		if (null == caInfo){
			caInfo = new CaInfo(caAlgInfoEnum.systemType);
			Cache.caInfo.put(caAlgInfoEnum, caInfo);
		}
		caInfo.setRootCert(rootCert);
		caInfo.setSubject(CertUtil.getSubjectByX509Cert(rootCert));
		// 添加CA信息
		caInfo.setBaseDn(baseDn);
		caInfo.setKeyAlg(caAlgInfoEnum.alg);
		caInfo.setKeyPair(keyPair);

        CaDO caDO = new CaDO();
		caDO.setName(CaCompanyEnum.XDJA.code);
        caDO.setBaseDn(baseDn);
        caDO.setSystemType(caAlgInfoEnum.systemType.type);
        // A null chain marks a self-issued ROOT_CA and any non-null chain marks SUB_CA. An empty
        // string is still typed SUB_CA, but is then replaced by the one-certificate chain below.
        caDO.setType(null == certChain?CaTypeEnum.ROOT_CA.type:CaTypeEnum.SUB_CA.type);
        caDO.setSubject(CertUtil.getSubjectByX509Cert(rootCert));
        caDO.setIssuer(CertUtil.getIssuerByX509Cert(rootCert));
        caDO.setPublicKeyAlg(caAlgInfoEnum.alg);
        caDO.setSignAlg(SignAlgEnum.getCode(rootCert.getSigAlgName()));
        caDO.setIsCurrent(IsOrNotEnum.IS.value);
        caDO.setCert(CertUtil.toPem(rootCert));
        // Roots get a PKCS#7 chain holding just themselves, so caInfo.getCertChain is never empty
        // for callers that parse it.
        if (StringUtils.isEmpty(certChain)){
			List<X509Certificate> list = new ArrayList<>();
			list.add(rootCert);
			certChain = P7bUtils.createCertChainByCerts(list);
		}
        caDO.setCertChain(certChain);
        caDO.setGmtCreate(new Date());
        caDO.setSn(rootCert.getSerialNumber().toString(16));
        // The generated row id becomes caCertId, which saveAdmin copies onto every admin
        // certificate row.
        caDO = caDao.insert(caDO);
		caInfo.setCaCertId(caDO.getId());
		caInfo.setCertChain(certChain);
		// The signature algorithm is cached as its dictionary display name, not as the stored
		// code.
		caInfo.setSignAlg(dicDao.getNameByCodeAndParentCode(caDO.getSignAlg(), DicEnum.SIGN_ALG.value));
    }

    /**
     * @desc : 根据dn和有效期签发证书
     */
    private Result issueServerCert(SystemEnum systemType, Integer port, String subject, Integer validity) throws Exception {
    	// Only success or failure is passed back; the issued certificate is not returned.
    	Result result = certService.generateServerCert(systemType, subject, validity, port, null);
        if (!result.isSuccess()) {
            logger.error("签发服务器证书失败");
            return result;
        }
        return Result.success(null);
    }

	/**
	 * One-shot setup: fixes the type to ROOT_CA, issues all roots and server certificates through
	 * issueRootCert(dn, validity), then adds the admin through AdminService with the role id set
	 * to 1.
	 */
	public Result doIntegrationInit(AdminEditVO adminEditVO) throws Exception {
		if(logger.isDebugEnabled()){
			logger.debug("融合版初始化-保存管理员-设置CA类型");
		}
        setBasicConfig(CaTypeEnum.ROOT_CA.type);
        if(logger.isDebugEnabled()){
			logger.debug("融合版初始化-保存管理员-签发根证书");
		}
        // A UUID without hyphens is 32 hex characters, so the roots get subjects like
        // "CN=user,CN=<32 hex>,<baseDn>".
        String dn = "CN="+UUID.randomUUID().toString().replace("-","")+","+baseDn;
        // 30*365 = 10950, passed unchanged to the user root, the admin root and the admin server
        // certificate.
        Integer validity = 30*365;
		if(logger.isDebugEnabled()){
			logger.debug("签发根证书:validity:{},dn:{}",validity,dn);
		}
        Result issueRootCertResult = issueRootCert(dn, validity);
        if(issueRootCertResult.isNotSuccess()){
        	logger.error("签发根证书发生错误:{}",issueRootCertResult.getErrorEnum());
			return issueRootCertResult;
		}
        if(logger.isDebugEnabled()){
			logger.debug("融合版初始化-保存管理员-保存管理员");
		}
        adminEditVO.setRoleId(1L);
        return adminService.addAdmin(adminEditVO);
	}

	/**
	 * Needs a cached user-system CA for innerUserSystemAlg, whose baseDn is used in place of the
	 * field of the same name. It issues a throwaway certificate pair under a random CN.
	 */
	public Result check() throws Exception {
    	String baseDn = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, ConfigConstant.innerUserSystemAlg)).getBaseDn();
		String subject = "CN=" + UUID.randomUUID().toString().replaceAll("-", "")
				 + "," + baseDn;
		Result result = certService.generateInnerCert(subject, TemplateTypeEnum.USER_TEMPLATE, new HashMap<>(2));
		Map<String, Object> info = (Map<String, Object>) result.getInfo();
		X509Certificate signCert = (X509Certificate) info.get("signCert");
		// The four map entries are replaced in place by PEM strings, so the same Result goes back
		// with text instead of certificate and key objects.
		info.put("signCert", CertUtil.toPem(signCert));
		X509Certificate encCert = (X509Certificate) info.get("encCert");
		info.put("encCert", CertUtil.toPem(encCert));
		KeyPair signKeyPair = (KeyPair) info.get("signKeyPair");
		info.put("signKeyPair", CertUtil.toPem(signKeyPair));
		KeyPair encKeyPair = (KeyPair) info.get("encKeyPair");
		info.put("encKeyPair", CertUtil.toPem(encKeyPair));
		result.setInfo(info);
		return result;
	}

	/**
	 * Writes the CA type, crypto module and CA name, then moves the init step for ROOT_CA or
	 * SUB_CA. Any other type leaves the step unchanged, and failures are wrapped in
	 * RuntimeOperatorException.
	 */
	public Result saveBasicConfig(InitBaseConfigVo initBaseConfigVo) {
		try {
			// 保存基本配置信息
			ConfigJson.writeInitBaseConfig(initBaseConfigVo.getCaType(), initBaseConfigVo.getCryptModule(), initBaseConfigVo.getCaName());
			if (initBaseConfigVo.getCaType() == CaTypeEnum.ROOT_CA.type){
				ConfigJson.writeInitStep(CamsInitStepEnum.ROOT_CA_CERT_ISSUE.step);
			}else if(initBaseConfigVo.getCaType() == CaTypeEnum.SUB_CA.type){
				ConfigJson.writeInitStep(CamsInitStepEnum.SUB_CA_CERT_ISSUE.step);
			}
			return Result.success();
		} catch (Exception e) {
			throw new RuntimeOperatorException("保存基本基本信息异常", e);
		}
	}

	/**
	 * Issues the user root with the requested DN, validity and algorithm, then the admin root
	 * "CN=adminCa," plus baseDn with innerAdminSystemAlg. Next comes an admin TLS certificate,
	 * after which the HTTPS admin port is opened as in importCertChain.
	 */
	public Result issueInitRootCert(RootCaIssueInfoVO rootCaIssueInfoVO) {
		try {
			Result result = issueRootCert(SystemEnum.USER_SYSTEM, rootCaIssueInfoVO.getDn(), rootCaIssueInfoVO.getValidity(), rootCaIssueInfoVO.getCaAlg());
			if (!result.isSuccess()) {
				logger.error("签发用户体系根证书失败");
				return result;
			}
			// 签发管理体系的根证书
			result = issueRootCert(SystemEnum.ADMIN_SYSTEM, "CN=adminCa," + baseDn, rootCaIssueInfoVO.getValidity(), ConfigConstant.innerAdminSystemAlg);
			if (!result.isSuccess()) {
				logger.error("签发管理体系根证书失败");
				return result;
			}
			List<String> iplist = NetworkUtil.getLocalIps();
			String subject = "CN=";
			// The admin certificate CN is the first address from getLocalIps. With no local
			// addresses the subject becomes "CN=server," plus baseDn, and the full list goes to
			// the issuer under "ipList".
			if (iplist.size() == 0) {
				subject += "server," + baseDn;
			} else {
				subject = "CN=" + iplist.get(0) + "," + baseDn;
			}
			Map<String, Object> params = new HashMap<>();
			params.put("ipList", iplist);
			// 签发管理员证书
			result = userCertService.generateAdminCert("", subject, rootCaIssueInfoVO.getValidity(), params);
			// The admin chain read here is the one saved by the admin-root step above.
			CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));
			if (result.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) result.getInfo();
				X509Certificate signCert = (X509Certificate) map.get("signCert");
				PrivateKey signPrivate = (PrivateKey) map.get("signPrivate");
				String tomcatPath = System.getProperty("catalina.home");
				if (ConfigConstant.innerAdminSystemAlg == KeyAlgEnum.RSA.type) {
					TomcatUtil.openHttpsPortByJKSWithRSA(P7bUtils.resolveCertChain(caInfo.getCertChain()), signCert, null, signPrivate, null
                            , tomcatPath, adminPort);
				} else {
					X509Certificate encCert = (X509Certificate) map.get("encCert");
					PrivateKey encPrivate = (PrivateKey) map.get("encPrivate");
					TomcatUtil.openHttpsPortByBC(P7bUtils.resolveCertChain(caInfo.getCertChain()), signCert, encCert, signPrivate, encPrivate, adminPort);
				}
				return Result.success(null);
			} else {
				return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
			}
		} catch (
				Exception e) {
			throw new RuntimeOperatorException("签发CA证书异常", e);
		}
	}

	/**
	 * Issues a card-bound administrator from a P10 and records it through saveAdmin. A card number
	 * that already has a NORMAL certificate is refused. The subject is built from card number,
	 * name, role name and baseDn. When the service also returns an encryption certificate, its PEM
	 * and the signed-and-enveloped data come back with the signing certificate.
	 */
	@Override
	public Result issueCardSuperAdmin(SystemAdminVO systemAdminVO) {
    	try {
    		boolean flag = managerCertDao.cardNoIsHasNormalCert(systemAdminVO.getCardNo());
    		if(flag){
    			return Result.failure(ErrorEnum.CARD_IS_EXITS);
			}
    		Map<String, Object> param = new HashMap<>();
    		param.put("P10",systemAdminVO.getP10());
    		param.put("name", systemAdminVO.getName());
    		param.put("cardNo",systemAdminVO.getCardNo());
    		param.put("validity",systemAdminVO.getValidity());
    		// The role id must exist, since its name is looked up and written into the subject.
    		String roleName = roleDao.getRoleById(systemAdminVO.getRoleId()).getName();
    		param.put("roleName",roleName);
			String subject = CertUtil.buildDn(systemAdminVO.getCardNo(),systemAdminVO.getName(),roleName,baseDn);
			Result result = userCertService.generateAdminCert(systemAdminVO.getP10(),
					subject,systemAdminVO.getValidity(), null);
			if (!result.isSuccess()) {
				logger.error("签发超级管理员失败");
				return result;
			}
			Map<String, Object> info = (Map<String, Object>) result.getInfo();
			X509Certificate signCert = (X509Certificate) info.get("signCert");
			X509Certificate encCert = null;
			String encPri = null;
			// The encryption data is read only when encCert is present, and then
			// signedAndEnvelopData must be present too, or toString fails.
			if(null != info.get("encCert")){
				encCert = (X509Certificate) info.get("encCert");
				encPri = info.get("signedAndEnvelopData").toString();
			}
			saveAdmin(signCert, (String) info.get("fileName"), systemAdminVO);
			if(null != encCert){
				return Result.issueCardDoubleCertSuccess(CertUtil.toPem(signCert),CertUtil.toPem(encCert), encPri);
			}
			return Result.issueCardSignleCertSuccess(CertUtil.toPem(signCert));
		}catch (Exception e){
    		e.printStackTrace();
    		logger.error("签发管理员失败:",e);
			throw new RuntimeOperatorException("签发管理员失败", e);
		}
	}

	public Result getDbInfo(){
		return null;
	}

	/**
	 * Unlike the three-argument overload, the cache key uses the caller's alg, and the result
	 * carries the root serial as lowercase hex.
	 */
	@Override
	public Result issueRootCert(SystemEnum systemType, String subject, Integer validity, Integer alg) throws Exception {
		Result result = certService.generateRootCert(systemType, subject, validity, alg, null);
		if (!result.isSuccess()) {
			logger.error("签发内置CA根证书失败");
			return result;
		}
		Map<String, Object> info = (Map<String, Object>) result.getInfo();
		X509Certificate rootCert = (X509Certificate) info.get("rootCert");
		KeyPair keyPair = (KeyPair) info.get("keyPair");
		saveRoot(CaAlgInfoEnum.getCaAlgInfoEnum(systemType, alg), rootCert, null, keyPair, subject);
		return Result.success(rootCert.getSerialNumber().toString(16));
	}

	/**
	 * Requests a CA-template P10 with the chosen algorithm and writes it straight to the given
	 * stream. A failed request returns before the stream is touched.
	 */
	public Result generateSubCaP10(String dn, Integer caAlg, OutputStream os) {
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("caAlg",caAlg);
			Result result = certService.generateP10(SystemEnum.USER_SYSTEM, dn,
					TemplateTypeEnum.CA_TEMPLATE, map);
			if (!result.isSuccess()) {
				logger.error("签发子CA申请书失败");
				return result;
			}
			Map<String, Object> info = (Map<String, Object>) result.getInfo();
			String p10 = (String) info.get("p10");
			try {
				// getBytes uses the platform default charset. The stream is closed in finally
				// after a write attempt, so the caller cannot write to it afterwards.
				os.write(p10.getBytes());
				os.flush();
			} catch (IOException e) {
				logger.error("写文件失败",e);
				throw new RuntimeException("生成p10异常",e);
			}finally {
				if(null != os){
					os.close();
				}
			}
			return Result.success();
		}catch (Exception e){
			throw new RuntimeException("生成p10异常",e);
		}
	}

}
