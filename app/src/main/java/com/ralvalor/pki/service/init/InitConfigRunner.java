/*
 * Spring Boot startup runner that fills the static Cache fields before the application serves
 * requests. run first loads device-type notes, templates and third-party app certificates from the
 * DAOs. Once the persisted init step shows CA issuance is finished, it builds CaInfo entries with
 * key pairs for the user and admin systems, then applies the configured CA manufacturer through
 * initExternalCa. Cache.caInfo is keyed by CaAlgInfoEnum, so a later put for the same key replaces
 * an earlier one, and the call order in run decides which entry survives. The licence is loaded
 * last.
 */
package com.ralvalor.pki.service.init;

import com.ralvalor.pki.api.config.LicenseService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.LicenseInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CaManufacturerEnum;
import com.ralvalor.pki.common.enums.CamsInitStepEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.InitStepEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.PciEPwdIndexEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.exception.ServiceException;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.KeyUtil;
import com.ralvalor.pki.common.util.SystemTypeUtil;
import com.ralvalor.pki.dao.ca.CaDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.template.TemplateDao;
import com.ralvalor.pki.dao.thirdApp.ThirdAppCertDao;
import com.ralvalor.pki.models.CaDO;

import java.io.File;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Spring runs CommandLineRunner beans in ascending order value, so this runs after any runner with
 * a lower value.
 */
@Component
@Order(value = 2)
public class InitConfigRunner implements CommandLineRunner {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CaDao caDao;

    @Autowired
    private DicDao dicDao;

    @Autowired
    private TemplateDao templateDao;

    @Autowired
    private LicenseService licenseService;

    @Autowired
    private ThirdAppCertDao thirdAppCertDao;

    /**
     * Selects which init-step threshold run applies: standalone systems and other systems are
     * checked against different step enums.
     */
    @Value("${system.type}")
    private String systemType;

    /**
     * Manufacturer code resolved by CaManufacturerEnum in initExternalCa; a code that matches no
     * known case makes startup throw.
     */
    @Value("${ca.flag}")
    private String caFlag;

    @Override
    public void run(String... args) throws Exception {
        logger.info("开始初始化系统运行需要的信息...");
        // The init step and use-CA type read from this instance drive the branch below.
        ConfigJson configJson = ConfigJson.readINSTANCE();

        //加载设备类型、模板和第三方应用证书缓存
        Cache.CARD_TYPE_NOTE_CACHE = dicDao.getDicNotesByParentCode(DicEnum.DEVICE_TYPE.value);
        Cache.TEMPLATE_INFO_CACHE = templateDao.convertTemplateDoListFormat();
        Cache.THIRD_APP_CERT_INFO_CACHE = thirdAppCertDao.queryAllThirdAppCerts();

        //取出CA证书初始化步骤类型信息
        ConfigJson.read();
        // The comparisons are strict, so the issuing step must be passed, not just reached.
        // Non-standalone systems also need the inner CA type; with an outside CA, no CaInfo is
        // built here at all.
        if ((SystemTypeUtil.isStandaloneSystem(systemType) && configJson.getInitStep() > CamsInitStepEnum.SUB_CA_CERT_ISSUE.step) ||
                (SystemTypeUtil.isNotStandaloneSystem(systemType) && configJson.getInitStep() > InitStepEnum.ROOT_CERT_ISSUE_STEP.type &&
                        configJson.getUseCaType() == UserCaTypeEnum.INNER_CA.type)) {
            //保存用户系统和管理系统的根CA证书
            saveRootCaInfoToCache(SystemEnum.USER_SYSTEM);
            saveRootCaInfoToCache(SystemEnum.ADMIN_SYSTEM);
            // Runs after both database loads, so for any manufacturer other than ONE_SELF its
            // fixed entry overwrites a USER_SYSTEM_SM2 entry just loaded from the database.
            initExternalCa();
        }
        // The license is read only when initialization is complete. A failure result only logs;
        // a licence that cannot be loaded throws and stops the start.
        if (IsOrNotEnum.IS.value == ConfigJson.readInitComplete()) {
            //如果已经完成初始化，读取license
            readLicense();
        }

    }

    /**
     * @Title: readLicense
     * @Description: 启动时加载license
     */
    private void readLicense() {
        // A failed result only logs and leaves Cache.LICENSE_INFO unchanged; a successful result
        // with null info means no licence has been imported yet.
        Result result = licenseService.loadLicenseInfo();
        if (!result.isSuccess()) {
            logger.error("读取license失败", result.getErrorEnum());
            return;
        }

        if (result.getInfo() == null) {
            logger.info("还未导入license文件");
            return;
        }

        // The cast assumes that a successful result with info always carries a LicenseInfo.
        Cache.LICENSE_INFO = (LicenseInfo) result.getInfo();
    }

    /**
     * The cipher strategy is looked up with algorithm code 1 fixed, not with the algorithm of the
     * key pair; the pair is written at slot i using that strategy's password.
     */
    private void writeCard(SystemEnum systemEnum, int i, KeyPair keyPair) throws Exception {
        logger.debug("keyPair", keyPair);
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(systemEnum, 1);
        Cipher cipher = cipherStrategy.cipher;
        cipher.writeKeyPair(i, new String(cipherStrategy.password), keyPair, false);
    }

    /**
     * @param name
     * @Title: readCrlFile
     * @Description: 读取crl文件
     */
    private void readCrlFile(String name) throws Exception {
        // Each file under crlPath plus name is stored in Cache.crl under its file name, re-encoded
        // as PEM; a missing path leaves the cache untouched, and a repeated name overwrites.
        Map<String, String> crl = Cache.crl;
        File file = new File(ConfigConstant.crlPath + name);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            Cache.crl.put(files[i].getName(), CertUtil.toPem(CertUtil.readPEM(files[i])));
        }
    }

    /**
     * @Title: completeCaInfos
     * @Description: 完善CaInfo的信息
     */
    private List<CaInfo> completeCaInfos(SystemEnum systemType) throws Exception {
        // Builds one CaInfo per CA row of the given system; no rows gives an empty list. The
        // certificate is decoded from base64, and the sign algorithm is stored as the dictionary
        // name looked up by its code under the SIGN_ALG parent.
        List<CaDO> caDOList = caDao.queryBySystemTypes(systemType);
        List<CaInfo> caInfoList = new ArrayList<>();
        for (CaDO caDO : caDOList) {
            CaInfo caInfo = new CaInfo(systemType);
            caInfo.setCaCertId(caDO.getId());
            caInfo.setSubject(caDO.getSubject());
            caInfo.setKeyAlg(caDO.getPublicKeyAlg());
            caInfo.setBaseDn(caDO.getBaseDn());
            caInfo.setRootCert(CertUtil.getCertFromBase64Str(caDO.getCert()));
            caInfo.setCertChain(caDO.getCertChain());
            caInfo.setSignAlg(dicDao.getNameByCodeAndParentCode(caDO.getSignAlg(), DicEnum.SIGN_ALG.value));
            caInfoList.add(caInfo);
        }
        return caInfoList;
    }

    /**
     * For each CA of the system, picks the algorithm, loads the key pair from the key files for
     * that system and algorithm, passes it through getKeyPair, and caches the CaInfo under the
     * CaAlgInfoEnum for that system and algorithm.
     */
    public void saveRootCaInfoToCache(SystemEnum systemEnum) throws Exception {
        List<CaInfo> caInfoList = completeCaInfos(systemEnum);
        for (CaInfo caInfo : caInfoList) {
            Integer alg = caInfo.getKeyAlg();
            if (SystemEnum.ADMIN_SYSTEM.type == systemEnum.type) {
                //管理系统使用固定配置的内部算法
                alg = ConfigConstant.innerAdminSystemAlg;
            }
            String userPrivateKeyPath = ConfigConstant.getPriateKeyPathByAlg(systemEnum, alg);
            String userPublicKeyPath = ConfigConstant.getPublicKeyPathByAlg(systemEnum, alg);
            // Set before resolveCipherKeyPair because caInfo is passed to that call, so it sees
            // the admin override rather than the algorithm from the database.
            caInfo.setKeyAlg(alg);
            KeyPair keyPair = CertUtil.resolveCipherKeyPair(userPrivateKeyPath, userPublicKeyPath, caInfo);
            keyPair = getKeyPair(systemEnum, alg, keyPair);
            caInfo.setKeyPair(keyPair);
            CaAlgInfoEnum caAlgInfoEnum = CaAlgInfoEnum.getCaAlgInfoEnum(systemEnum, alg);
            // Two CAs with the same system and algorithm map to the same key, and the later one in
            // the query order wins.
            Cache.caInfo.put(caAlgInfoEnum, caInfo);
        }
    }

    public void initExternalCa() {

        // Built without a system type. It is only put into the cache by the manufacturer cases
        // that register a fixed entry.
        CaInfo caInfo = new CaInfo();

        // Each listed outside manufacturer gets base DN C=CN, CA cert id 1 and a fixed subject
        // under USER_SYSTEM_SM2. ONE_SELF keeps the database entries. Any other value throws
        // ServiceException, which propagates out of run and stops startup.
        switch (CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag)) {
            case KOAL:
                caInfo.setBaseDn("C=CN");
                caInfo.setCaCertId(1L);
                caInfo.setSubject("CN=koal,C=CN");
                Cache.caInfo.put(CaAlgInfoEnum.USER_SYSTEM_SM2, caInfo);
                break;
            case JIT:
                logger.info("配置为吉大CA，加载subject baseDn参数");
                caInfo.setBaseDn("C=CN");
                caInfo.setCaCertId(1L);
                caInfo.setSubject("CN=JIT,C=CN");
                Cache.caInfo.put(CaAlgInfoEnum.USER_SYSTEM_SM2, caInfo);
                break;
            case XDJA:
                caInfo.setBaseDn("C=CN");
                caInfo.setCaCertId(1L);
                caInfo.setSubject("CN=Acme,C=CN");
                Cache.caInfo.put(CaAlgInfoEnum.USER_SYSTEM_SM2, caInfo);
                break;
            case ONE_SELF:
                // 自己作为CA：使用上面加载的根CA
                break;
            default:
                throw new ServiceException("未知的CA类型");
        }
    }

    /**
     * The PCI-E password index and the cipher strategy are both chosen by system and algorithm.
     * The pair that KeyUtil.resolveKeyPair returns replaces the file-loaded pair.
     */
    public KeyPair getKeyPair(SystemEnum systemEnum, int alg, KeyPair keyPair) {
        int index = PciEPwdIndexEnum.getIndexByUserTypeAndAlg(systemEnum, alg);
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(systemEnum, alg);
        keyPair = KeyUtil.resolveKeyPair(cipherStrategy, index, keyPair);
        return keyPair;
    }

}
