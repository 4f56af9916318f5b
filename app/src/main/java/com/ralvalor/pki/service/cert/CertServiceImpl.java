/*
 * Issues, queries and revokes certificates. Each issuing path picks an algorithm strategy, loads a
 * certificate template, generates or extracts a public key, and then either signs locally or hands
 * the key to a CA service. Root certificates and P10 requests are made locally: the new key pair
 * is written through the cipher at a slot index and through KeyUtil, then passed through
 * KeyUtil.resolveKeyPair before use. Other issuance goes to a CA service chosen by the configured
 * ca.flag manufacturer code (user certificate from P10, query, revoke) or by the bean name read
 * from the use-CA-type config. Admin certificates always go to the inner CA. Most methods add
 * template and type entries to the caller's params map for the CA service to read, and results
 * carry certificates and keys in the Result info map under string keys.
 */
package com.ralvalor.pki.service.cert;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AdminTypeEnum;
import com.ralvalor.pki.common.enums.CaManufacturerEnum;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.EnumNames;
import com.ralvalor.pki.common.enums.PciEPwdIndexEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import com.ralvalor.pki.common.enums.UserCaTypeEnum;
import com.ralvalor.pki.common.exception.ServiceException;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.CommSpringUtils;
import com.ralvalor.pki.common.util.ExtensionUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.common.util.KeyUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.dao.common.CertSnDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.template.ExtensionDao;
import com.ralvalor.pki.dao.template.TemplateDao;
import com.ralvalor.pki.models.TemplateDO;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The four CaService fields are optional injections and stay null when no bean with that qualifier
 * exists. The caFlag switches below call only the field that matches the manufacturer code, so the
 * configured flag and the deployed beans must agree.
 */
@Service
public class CertServiceImpl implements CertService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /** 模板DAO */
    @Autowired
    private TemplateDao templateDao;
    /** 扩展项DAO */
    @Autowired
    private ExtensionDao extensionDao;
    /** 字典 DAO*/
    @Autowired
    private DicDao dicDao;
    /** 证书序列号DAO */
    @Autowired
    private CertSnDao certSnDao;
    /** 内部 CA 服务 */
    @Autowired(required = false)
    @Qualifier("innerCa")
    private CaService innerCaService;
    /** Koal CA 服务 */
    @Autowired(required = false)
    @Qualifier("koalCa")
    private CaService koalCaService;
    /** XDJA CA 服务 */
    @Autowired(required = false)
    @Qualifier("XdjaCa")
    private CaService xdjaCaService;
    /** JIT CA 服务 */
    @Autowired(required = false)
    @Qualifier("JitCa")
    private CaService jitCaService;
    /** ca厂商标记 */
    @Value("${ca.flag}")
    private String caFlag;
    /**
     * Appended after "CN=<userName>," to build admin subjects in generateAdminCert; for example
     * userName admin01 with baseDn O=Org gives CN=admin01,O=Org.
     */
    @Value("${inner.baseDn}")
    private String baseDn;

    /**
     * Self-signed root certificate: subject is passed as both issuer and subject, and the
     * algorithm is the admin-system one from ConfigConstant rather than a caller choice.
     * Extensions are built from the freshly generated public key before the pair is resolved,
     * while signing uses the resolved pair. Info holds "keyPair" and "rootCert".
     */
    @Override
    public Result generateRootCert(SystemEnum systemType,String subject,
                                   Integer validity,Map<String,Object> params) throws Exception {
        // A null params becomes an empty map, so cipher.generateCert always receives a map.
        if(null == params){
            params = new HashMap<>();
        }
        Map<String,Object> info = new HashMap<>();

        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(systemType, ConfigConstant.innerAdminSystemAlg);
        Cipher cipher = cipherStrategy.cipher;
        // 查询证书模板
        TemplateDO template = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, cipherStrategy.alg);
        // 获取签名算法名称
        String signAlg = dicDao.getNameByCodeAndParentCode(template.getSignAlg(), DicEnum.SIGN_ALG.value);

        // The key size comes from the CA template matched to the strategy's algorithm.
        KeyPair keyPair = cipher.generateKeyPair(template.getKeySize());
        // The slot index is derived from the system type and the template's key algorithm. The
        // same index is used for writeKeyPair and for resolveKeyPair, so both steps refer to one
        // storage slot.
        int index = PciEPwdIndexEnum.getIndexByUserTypeAndAlg(systemType, template.getKeyAlg());
        // 密钥基础保护存储
        cipher.writeKeyPair(index, new String(cipherStrategy.password), keyPair, false);
        // 更新配置文件
        KeyUtil.writeKeyPair(systemType, template.getKeyAlg(), keyPair);

        // 验证有效期、计算有效期
        Date notBefore = new Date();
        // Clamps the requested days to the template maximum; for example, a request of 9000
        // against a maximum of 7300 becomes 7300. validity must not be null because the comparison
        // unboxes it.
        validity = validity > template.getMaxValidity() ? template.getMaxValidity() : validity;
        // The first multiplications run in int and the trailing 1000L makes the last one long; for
        // example, 3650 days gives 315,360,000,000 ms after notBefore.
        Date notAfter =new Date(notBefore.getTime() + validity * 24 * 60 * 60 *1000L);
        // 获取证书序列号
        BigInteger sn = certSnDao.getSn();
        // 获取扩展项
        List<Extension> extensions = ExtensionUtil.changeExtensionFormat(extensionDao.getExtension(template.getId()),
                null, keyPair.getPublic(), subject, systemType, true);

        // 解析密钥
        keyPair = KeyUtil.resolveKeyPair(cipherStrategy, index, keyPair);
        // 证书签发 - cert
        X509Certificate rootCert = cipher.generateCert(subject, subject, sn, notBefore , notAfter, keyPair.getPrivate(), keyPair.getPublic(), signAlg,extensions, params);

        info.put("keyPair", keyPair);
        info.put("rootCert", rootCert);

        return Result.success(info);
    }

    /**
     * 生成根证书
     *
     * @param subject   用户信息
     * @param validity  有效期（距离起始时间有效天数）
     * @param alg       算法（对应算法枚举）
     * @return 根证书、密钥
     */
    @Override
    public Result generateRootCert(SystemEnum systemType,String subject, Integer validity, Integer alg,Map<String,Object> params) throws Exception{
        if(null == params){
            params = new HashMap<>();
        }
        Map<String,Object> info = new HashMap<>();

        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(systemType, alg);
        Cipher cipher = cipherStrategy.cipher;
        // 查询证书模板
        TemplateDO template = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, cipherStrategy.alg);
        // 获取签名算法名称
        String signAlg = dicDao.getNameByCodeAndParentCode(template.getSignAlg(), DicEnum.SIGN_ALG.value);

        KeyPair keyPair = cipher.generateKeyPair(template.getKeySize());
        // In this overload the slot index and the KeyUtil write use the caller's alg directly,
        // while the template lookup uses cipherStrategy.alg.
        int index = PciEPwdIndexEnum.getIndexByUserTypeAndAlg(systemType, alg);
        // 密钥基础保护存储
        cipher.writeKeyPair(index, new String(cipherStrategy.password), keyPair, false);
        // 更新配置文件
        KeyUtil.writeKeyPair(systemType, alg, keyPair);

        // 解析密钥
        keyPair = KeyUtil.resolveKeyPair(cipherStrategy, index, keyPair);

        // 验证有效期、计算有效期
        Date notBefore = new Date();
        // Here the pair was resolved before this point, so the extensions below are built from the
        // resolved public key, unlike the other overload.
        validity = validity > template.getMaxValidity() ? template.getMaxValidity() : validity;
        Date notAfter =new Date(notBefore.getTime() + validity * 24 * 60 * 60 *1000L);
        // 获取证书序列号
        BigInteger sn = certSnDao.getSn();
        // 获取扩展项
        List<Extension> extensions = ExtensionUtil.changeExtensionFormat(extensionDao.getExtension(template.getId()),
                null, keyPair.getPublic(), subject, systemType, true);

        // 证书签发 - cert
        X509Certificate rootCert = cipher.generateCert(subject, subject, sn, notBefore , notAfter, keyPair.getPrivate(), keyPair.getPublic(), signAlg,extensions, params);

        info.put("keyPair", keyPair);
        info.put("rootCert", rootCert);

        return Result.success(info);
    }

    /**
     * Only USER_SYSTEM issues anything. ADMIN_SYSTEM returns an empty success and any other type
     * throws. The generated signing key pair is returned in the result info under "signKeyPair".
     */
    @Override
    public Result generateServerCert(SystemEnum systemType, String subject, Integer validity, Integer port, Map<String, Object> params) throws Exception {
        if(null == params){
            params = new HashMap<>();
        }
        Result result;
        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(systemType, ConfigConstant.innerAdminSystemAlg);
        // The cipher comes from the admin-system algorithm strategy even on the USER_SYSTEM path.
        Cipher cipher = cipherStrategyEnum.cipher;
        KeyPair signKeyPair = null;

        switch (systemType){
            case USER_SYSTEM:
                // Uses the server template for the strategy's algorithm; its key size sets the
                // generated signing key.
                TemplateDO template = templateDao.getTemplate(TemplateTypeEnum.SERVER_TEMPLATE, cipherStrategyEnum.alg);
                // 签名密钥对
                signKeyPair = cipher.generateKeyPair(template.getKeySize());
                // 获取对应证书签发服务
                CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
                // These entries go into the caller's map, so a caller reusing params will see them
                // afterwards.
                params.put(EnumNames.SYSTEM_TYPE.name,SystemEnum.USER_SYSTEM);
                params.put(EnumNames.TEMPLATE_TYPE.name,TemplateTypeEnum.SERVER_TEMPLATE);
                params.put("templateDO",template);
                // Only the public key is sent to the CA service; the private half stays here and
                // is added to the result below.
                result = caService.generateCert(subject, validity, signKeyPair.getPublic(), 2,params);

                break;
            case ADMIN_SYSTEM:
                result = Result.success();
                break;
            default:
                throw new RuntimeException("不支持的系统类型"+systemType);
        }

        // 判断证书是否签发成功
        if(!result.isSuccess()){
            logger.error("签发服务器证书失败");
            return result;
        }
        // signKeyPair is set only on the USER_SYSTEM path, so the admin path's bare
        // Result.success() is never cast to a map.
        if(null != signKeyPair){
            @SuppressWarnings("unchecked")
            Map<String,Object> info = (Map<String,Object>)result.getInfo();
            // Requires the CA service to return a mutable Map as info; the key pair is added to it
            // in place.
            info.put("signKeyPair",signKeyPair);
        }

        return result;
    }

    /**
     * params must be non-null and carry "caAlg", because there is no null guard here and
     * params.get is called directly.
     */
    @Override
    public Result generateP10(SystemEnum systemType, String subject, TemplateTypeEnum templateType, Map<String, Object> params) throws Exception {
        // CA算法
        Integer caAlg = (Integer)params.get("caAlg");

        Map<String,Object> info = new HashMap<>();

        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(systemType,caAlg);
        Cipher cipher = cipherStrategy.cipher;
        // 查询证书模板
        TemplateDO template = templateDao.getTemplate(templateType, cipherStrategy.alg);
        // 密钥对
        KeyPair keyPair = cipher.generateKeyPair(template.getKeySize());
        // 获取签名算法名称
        String signAlg = dicDao.getNameByCodeAndParentCode(template.getSignAlg(), DicEnum.SIGN_ALG.value);
        // The slot index uses the strategy's algorithm, the same value used for the template
        // lookup and the KeyUtil write.
        int index = PciEPwdIndexEnum.getIndexByUserTypeAndAlg(systemType, cipherStrategy.alg);
        // 密钥基础保护存储
        cipher.writeKeyPair(index, new String(cipherStrategy.password), keyPair, false);
        // 更新配置文件
        KeyUtil.writeKeyPair(systemType, cipherStrategy.alg, keyPair);
        // 解析密钥
        keyPair = KeyUtil.resolveKeyPair(cipherStrategy, index, keyPair);

        // 生成P10
        PKCS10CertificationRequest pkcs10CertificationRequest = cipher.generateP10(subject, signAlg, keyPair);

        info.put("keyPair", keyPair);
        // The request is returned as PEM text next to the resolved key pair.
        info.put("p10", CertUtil.toPem(pkcs10CertificationRequest));
        return Result.success(info);
    }

    /**
     * Subject and public key both come from the P10. The CA template is chosen by the public key's
     * algorithm, and issuance uses the CA bean named by the use-CA-type config with the
     * single-certificate pattern.
     */
    @Override
    public Result generateSubCaCert(String p10, Integer validity, Map<String,Object> params) throws Exception {
        if(null == params){
            params = new HashMap<>();
        }

        Result result;
        // 解析P10获取签名证书公钥
        result = CertUtil.getPublicKeyFromP10(p10);
        // A P10 parse failure is returned unchanged, before any template or CA lookup.
        if(!result.isSuccess()){
            return result;
        }
        PublicKey signPublicKey = (PublicKey) result.getInfo();
        // 获取证书主题
        String subject = CertUtil.getSubjectFromP10(p10);
        // 查询证书签发服务
        CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
        TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, CertUtil.getCertKeyAlg(signPublicKey).type);
        params.put("templateDO",templateDO);
        // 证书签发
        result = caService.generateCert(subject, validity, signPublicKey, CertPatternEnum.SINGLE.value,params);

        // 验证证书是否签发成功
        if(!result.isSuccess()){
            // Both branches return the same result; a failure only adds a log line.
            logger.error("生成子CA证书失败");
            return result;
        }

        return result;
    }

    /**
     * Dispatches on caFlag. XDJA, KOAL and JIT receive the raw P10 text, and any other code goes
     * to the inner CA with the parsed public key and a cached template.
     */
    @Override
    public Result generateUserCert(String p10, Integer validity, CertPatternTemplageEnum certPatternTemplageEnum,Map<String,Object> params) throws  Exception{

        if(null == params){
            params = new HashMap<>();
        }
        Result result;
        // 解析P10获取签名证书公钥
        result = CertUtil.getPublicKeyFromP10(p10);
        if(!result.isSuccess()){
            return result;
        }
        // 获取证书主题（参数中未指定时从P10解析）
        String subject ="";
        // The assignment inside the condition makes a "subject" entry in params take priority, and
        // the P10 subject is used only when that entry is absent; the initial "" is always
        // overwritten.
        if((subject = (String)params.get("subject")) == null ){
            subject = CertUtil.getSubjectFromP10(p10);
        }

        PublicKey publicKey = (PublicKey) result.getInfo();

        // 按CA厂商签发证书
        TemplateDO templateDO;
        CaManufacturerEnum caManufacturerEnum = CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag);
        switch (caManufacturerEnum){
            case XDJA:
                return xdjaCaService.generateCert(subject,validity,p10,params);
            case KOAL:
                // koal 补充签发时的公钥
                params.put("publicKey",publicKey);
                // KOAL is the only external branch that also gets the parsed key, under
                // "publicKey".
                return koalCaService.generateCert(subject,validity,p10,params);
            case JIT:
                return jitCaService.generateCert(subject,validity,p10,params);
            default:
                // The template name is built from the key algorithm of the P10's public key, not
                // from the enum's algorithm, together with the enum's certificate pattern.
                String templateName = CertPatternTemplageEnum.getTemplateName(SystemEnum.USER_SYSTEM, CertUtil.getCertKeyAlg(publicKey).type, certPatternTemplageEnum.getCertPattern());

                // 获取对应的模板信息
                templateDO = (TemplateDO) Cache.TEMPLATE_INFO_CACHE.get(templateName);
                // Key size and pattern from the enum are set on the object returned by the
                // template cache before it is passed to the CA.
                templateDO.setKeySize(certPatternTemplageEnum.getAlgLength());
                templateDO.setCertPattern(certPatternTemplageEnum.getCertPattern());

                params.put("templateDO",templateDO);
                // 证书签发
                return innerCaService.generateCert(subject, validity, publicKey, certPatternTemplageEnum.certPattern,params);
        }

    }


    /**
     * Issued on the admin CA with the admin template for CN=userName under the base DN, valid for the
     * template maximum. The file under managerCertPath: with a P10 (params "P10") the certificate, else
     * the key pair is made here and the file is the key and certificate download (PKCS#12).
     */
    @Override
    public Result generateAdminCert(String userName, CertIssueTypeEnum issueTypeEnum, AdminTypeEnum adminType, Map<String, Object> params) throws Exception {
        if(null == params){
            params = new HashMap<>();
        }
        // The admin template is named from the admin-system algorithm, and its maximum validity
        // becomes the certificate validity with no caller input.
        String templateName = CertPatternTemplageEnum.getAdminTemplateName(ConfigConstant.innerAdminSystemAlg);
        int validity = templateDao.getTemplateByName(templateName).getMaxValidity();
        String subject = "CN=" + userName + "," + baseDn;
        Result result;
        // In the P10 branch, placing subject in params makes the P10 overload use
        // CN=userName,baseDn instead of the subject inside the request.
        if(issueTypeEnum == CertIssueTypeEnum.ISSUE_WITH_P10){
            params.put("subject", subject);
            result = generateAdminCert((String) params.get("P10"), validity, templateName, params);
        }else{
            result = generateAdminCert(validity, subject, templateName, params);
        }
        // 验证证书是否签发成功
        if(!result.isSuccess()){
            logger.error("生成管理员证书失败");
            return result;
        }
        @SuppressWarnings("unchecked")
        Map<String,Object> info = (Map<String,Object>)result.getInfo();
        // Both branches rely on the inner CA returning the certificate under "signCert".
        X509Certificate signCert = (X509Certificate) info.get("signCert");
        String fileName;
        if(issueTypeEnum == CertIssueTypeEnum.ISSUE_WITH_P10){
            // The file name is the admin type suffix plus six random digits, for example
            // <suffix>123456.cer, written under managerCertPath.
            fileName = adminType.suffix + RandomUtil.getRandomNumber(6) + ".cer";
            FileUtil.writeBytesToFile(ConfigConstant.managerCertPath + fileName, signCert.getEncoded());
        }else{
            fileName = adminType.suffix + RandomUtil.getRandomNumber(6) + ".zip";
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // encCert and encPrivate are read from info as they stand and may be absent, since the
            // key-pair branch only adds signPrivate itself.
            CommSpringUtils.getBean(UserCertService.class).downloadUserCert(signCert, (X509Certificate) info.get("encCert"),
                    (PrivateKey) info.get("signPrivate"), (PrivateKey) info.get("encPrivate"), "", SystemEnum.ADMIN_SYSTEM, 2, 1, os);
            FileUtil.writeBytesToFile(ConfigConstant.managerCertPath + fileName, os.toByteArray());
        }
        // fileName is added to the same info map so the caller can locate the written file.
        info.put("fileName", fileName);
        return result;
    }

    @Override
    public Result queryCert(String certSn, Integer cardType,String cardNumber,Map<String,Object> params) {
        if(null == params){
            params = new HashMap<>();
        }
        // Card type and number are added before dispatch, as for revokeUserCert.
        params.put(EnumNames.CARD_TYPE.name,cardType);
        params.put(EnumNames.CARD_NUMBER.name,cardNumber);
        // The default branch covers ONE_SELF and any other code by using the bean named in the
        // use-CA-type config, whereas revokeUserCert calls innerCaService for ONE_SELF.
        CaManufacturerEnum caManufacturerEnum = CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag);
        switch (caManufacturerEnum){
            case XDJA:
                return xdjaCaService.queryCert(certSn,params);
            case KOAL:
                return koalCaService.queryCert(certSn,params);
            case JIT:
                logger.info("证书查询（对接吉大），请求的PAMS参数为：{}", params);
                return jitCaService.queryCert(certSn,params);
            default:
                // 查询证书签发服务
                CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
                return caService.queryCert(certSn,params);
        }

    }

    @Override
    public Result revokeUserCert(String certSn,Integer cardType,String cardNumber, Integer reason, String note, Map<String, Object> params) throws Exception {
        if(null == params){
            params = new HashMap<>();
        }
        params.put(EnumNames.CARD_TYPE.name,cardType);
        params.put(EnumNames.CARD_NUMBER.name,cardNumber);

        // Unlike queryCert, only the four named manufacturers are accepted here.
        CaManufacturerEnum caManufacturerEnum = CaManufacturerEnum.getCaManufacturerEnumByCode(caFlag);
        switch (caManufacturerEnum){
            case XDJA:
                return xdjaCaService.revokeCert(certSn,reason,note,params);
            case KOAL:
                return koalCaService.revokeCert(certSn,reason,note,params);
            case JIT:
                logger.info("证书撤销（对接吉大），请求的PAMS参数为：{}", params);
                return jitCaService.revokeCert(certSn, reason, note,params);
            case ONE_SELF:
                return innerCaService.revokeCert(certSn,reason,note,params);
            default:
                // Any other manufacturer enum value ends in a ServiceException that quotes the raw
                // caFlag.
                throw new ServiceException(MessageFormat.format("未知的CA类型：{0}", caFlag));
        }
    }

    /**
     * The caller supplies the signing public key. The template name uses the enum's algorithm
     * rather than the key's own algorithm, which differs from the P10 overload.
     */
    @Override
    public Result generateUserCert(PublicKey signPublic, String subject, Integer validity, CertPatternTemplageEnum certPatternTemplageEnum, Map<String, Object> params) throws Exception {
        String templateName = CertPatternTemplageEnum.getTemplateName(SystemEnum.USER_SYSTEM, certPatternTemplageEnum.getAlg(), certPatternTemplageEnum.getCertPattern());
        // 获取对应的模板信息
        TemplateDO templateDO = (TemplateDO) Cache.TEMPLATE_INFO_CACHE.get(templateName);
        // The enum's key size and pattern are set on the cached template object before issuance.
        templateDO.setKeySize(certPatternTemplageEnum.getAlgLength());
        templateDO.setCertPattern(certPatternTemplageEnum.getCertPattern());

        // The null guard comes after the template lookup, which does not use params, so the order
        // has no effect.
        if(null == params){
            params = new HashMap<>();
        }
        // 查询证书签发服务
        CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
        params.put("templateDO",templateDO);
        // 证书签发
        Result result = caService.generateCert(subject, validity, signPublic, certPatternTemplageEnum.certPattern,params);

        // 验证证书是否签发成功
        if(!result.isSuccess()){
            logger.error("生成用户证书失败");
            return result;
        }

        return result;
    }

    /**
     * The key pair is generated here from the enum's system and algorithm strategy; only the
     * public key goes to the CA, and the private key is returned as "signPrivate".
     */
    @Override
    public Result generateUserCert(Integer validity, String subject, CertPatternTemplageEnum certPatternTemplageEnum, Map<String, Object> params) throws Exception {
        // 获取对应的模板信息
        TemplateDO templateDO = (TemplateDO) Cache.TEMPLATE_INFO_CACHE.get(certPatternTemplageEnum.certTemplateName.templateName);
        templateDO.setCertPattern(certPatternTemplageEnum.getCertPattern());
        templateDO.setKeySize(certPatternTemplageEnum.getAlgLength());
        // Key algorithm, size and pattern from the enum are all set on the template, so the CA
        // sees the enum's values.
        templateDO.setKeyAlg(certPatternTemplageEnum.getAlg());

        if(null == params){
            params = new HashMap<>();
        }
        params.put("templateDO",templateDO);
        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(certPatternTemplageEnum.systemEnum, certPatternTemplageEnum.alg);
        Cipher cipher = cipherStrategyEnum.cipher;
        // 查询证书签发服务
        CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
        KeyPair keyPair = cipher.generateKeyPair(templateDO.getKeySize());
        // 证书签发
        Result result = caService.generateCert(subject, validity, keyPair.getPublic(), certPatternTemplageEnum.certPattern,params);

        // 验证证书是否签发成功
        if(!result.isSuccess()){
            logger.error("生成用户证书失败");
            return result;
        }
        @SuppressWarnings("unchecked")
        Map<String,Object> info = (Map<String,Object>)result.getInfo();
        info.put("signPrivate",keyPair.getPrivate());
        return result;
    }

    @Override
    public Result generateInnerCert(String subject, TemplateTypeEnum templateType, Map<String, Object> params) throws Exception {

        // 获取对应的算法策略
        CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(SystemEnum.USER_SYSTEM, 2);
        Cipher cipher = cipherStrategyEnum.cipher;

        // 查询模板信息
        TemplateDO templateDO = templateDao.getTemplate(templateType, cipherStrategyEnum.alg, CertPatternEnum.DOUBLE.value);
        // 查询证书签发服务
        CaService caService = CommSpringUtils.getBean(UserCaTypeEnum.get(ConfigJson.readUseCaType()).name);
        if(null == params){
            params = new HashMap<>();
        }
        params.put(EnumNames.SYSTEM_TYPE.name,SystemEnum.USER_SYSTEM);
        params.put(EnumNames.TEMPLATE_TYPE.name,templateType);
        params.put("templateDO",templateDO);
        // ------------------------------------- 签发证书 ---------------------------------------//
        KeyPair keyPair = cipher.generateKeyPair(templateDO.getKeySize());
        // Validity is always the template maximum.
        Result result = caService.generateCert(subject,templateDO.getMaxValidity(), keyPair.getPublic(), 2,params);
        // 验证证书是否签发成功
        if(!result.isSuccess()){
            logger.error("生成内部用户体系证书失败");
            return result;
        }
        @SuppressWarnings("unchecked")
        Map<String,Object> info = (Map<String,Object>)result.getInfo();
        // The locally generated pair is returned under "signKeyPair".
        info.put("signKeyPair",keyPair);
        // The encryption private key and the signed envelope are removed, so those CA entries are
        // not returned to the caller.
        info.remove("encPrivate");
        info.remove("signedAndEnvelopData");
        return result;

    }

    /**
     * Goes straight to innerCaService whatever caFlag says. Any exception is wrapped in a
     * RuntimeException with the cause kept, while a P10 parse failure is returned as a Result
     * instead of being thrown.
     */
    @Override
    public Result generateAdminCert(String p10, int validity, String templateName,Map<String,Object> params) {
        try {
            if(null == params){
                params = new HashMap<>();
            }
            Result result;
            // 1.解析P10获取签名证书公钥
            result = CertUtil.getPublicKeyFromP10(p10);
            if(!result.isSuccess()){
                return result;
            }
            // 2.获取证书主题
            String subject;
            // A "subject" in params, such as the one set by the userName overload, takes priority
            // over the P10 subject.
            if(null != params.get("subject")){
                subject = params.get("subject").toString();
            }else{
                subject = CertUtil.getSubjectFromP10(p10);
            }
            // 3.签名公钥
            PublicKey publicKey = (PublicKey) result.getInfo();
            // 通过模板名称获取模板
            TemplateDO templateDO = templateDao.getTemplateByName(templateName);
            return innerCaService.generateAdminCert(subject, validity, publicKey, templateDO, params);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("签发证书失败",e);
        }
    }

    /**
     * The signing key pair comes from the ADMIN_SYSTEM strategy with the admin algorithm and the
     * template's key size; the CA gets only the public key.
     */
    @Override
    public Result generateAdminCert(int validity, String subject, String templateName,Map<String,Object> params) {
        try {
            TemplateDO templateDO = templateDao.getTemplateByName(templateName);
            if(null == params){
                params = new HashMap<>();
            }

            // 获取对应的算法策略
            CipherStrategyEnum cipherStrategyEnum = CipherStrategyEnum.getCipherStrategy(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg);
            Cipher cipher = cipherStrategyEnum.cipher;
            // 获取签名密钥对
            KeyPair keyPair = cipher.generateKeyPair(templateDO.getKeySize());

            Result result = innerCaService.generateAdminCert(subject, validity, keyPair.getPublic(), templateDO,params);
            // 验证证书是否签发成功
            if(!result.isSuccess()){
                logger.error("生成用户证书失败");
                return result;
            }
            @SuppressWarnings("unchecked")
            Map<String,Object> info = (Map<String,Object>)result.getInfo();
            // The private key is returned as "signPrivate" in the CA's info map, which the
            // userName overload reads back.
            info.put("signPrivate",keyPair.getPrivate());
            return result;
        }catch (Exception e){
            // Every failure, including a missing template, is rethrown as an unchecked exception
            // that keeps the cause.
            throw new RuntimeException("签发管理体系中证书异常",e);
        }
    }
}
