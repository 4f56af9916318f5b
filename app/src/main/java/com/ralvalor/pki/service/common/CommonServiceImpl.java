/*
 * Implements the shared certificate-management operations of CommonService. It reports system and
 * initialisation status, works out the algorithm and maximum validity to offer before an issue,
 * streams certificate downloads and dispatches revocations. Most operations switch on CertTypeEnum
 * and hand the work to the sub-CA, user, admin or third-app services, or read templates and
 * dictionary rows through the DAOs. State shared between calls lives in the static Cache maps
 * (loaded CA info and per-identity random challenges) and in ConfigJson settings. random stores a
 * challenge under an identity, and checkPassword later reads and removes it under the same key, so
 * random must run first.
 */
package com.ralvalor.pki.service.common;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.admin.AdminService;
import com.ralvalor.pki.api.certmanager.CertManagerService;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.subca.SubCaCertService;
import com.ralvalor.pki.api.thirdApp.ThirdAppCertService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Operator;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.AlgTypeEnum;
import com.ralvalor.pki.common.enums.BindStatusEnum;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CaTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.CertTypeEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.SignAlgEnum;
import com.ralvalor.pki.common.enums.SwitchEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.TemplateTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.common.util.SignatureUtil;
import com.ralvalor.pki.common.util.tomcat.TomcatUtil;
import com.ralvalor.pki.dao.admin.AdminDao;
import com.ralvalor.pki.dao.admin.ManagerUserCertDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.template.TemplateDao;
import com.ralvalor.pki.models.DicDO;
import com.ralvalor.pki.models.ManagerCertDO;
import com.ralvalor.pki.models.ManagerUserCertDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.security.util.OperatorUtil;
import com.ralvalor.pki.vo.common.AlgInfoVO;
import com.ralvalor.pki.vo.common.DictVO;
import com.ralvalor.pki.vo.common.InitStatusVO;
import com.ralvalor.pki.vo.common.RevokeCertParam;
import com.ralvalor.pki.vo.common.TemplateVO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 证书管理，公共接口实现类
 */
@Service
public class CommonServiceImpl implements CommonService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private TemplateDao templateDao;

    @Autowired
    private DicDao dicDao;

    @Autowired
    private ManagerUserCertDao managerUserCertDao;

    /**
     * Injected from application properties. systemType, the two ports and baseDn are echoed back
     * by getSystemInfo, and baseDn is also copied into every AlgInfoVO built by
     * getAlgInfoVoWithTemplate.
     */
    @Value("${system.type}")
    private Integer systemType;
    @Value("${http.port}")
    private Integer httpPort;
    @Value("${admin.https.port}")
    private Integer httpsPort;
    @Value("${inner.baseDn}")
    private String baseDn;

    /**
     * Used as the chip container reported for admin and third-app certificates. User and device
     * certificates take theirs from ConfigJson.readContainerConf instead.
     */
    @Value("${admin.usbkey.container}")
    private String adminUsbkeyContainer;

    @Autowired
    private SubCaCertService subCaCertService;
    @Autowired
    private UserCertService userCertService;
    @Autowired
    private CertManagerService certManagerService;
    @Autowired
    private AdminService adminService;
    @Autowired
    private AdminDao adminDao;
    @Autowired
    private ThirdAppCertService thirdAppCertService;

    /**
     * Merges the init step, init-complete flag, key-login switch and authority switch from the
     * ConfigJson instance with the CA name from readCaName and the injected ports, system type and
     * base DN, all into a single InitStatusVO.
     */
    public Result getSystemInfo() {
        InitStatusVO initStatusVO = new InitStatusVO();
        ConfigJson configJson = ConfigJson.readINSTANCE();
        initStatusVO.setInitStep(configJson.getInitStep());
        initStatusVO.setInitComplete(configJson.getInitComplete());
        initStatusVO.setHttpPort(httpPort);
        initStatusVO.setHttpsPort(httpsPort);
        initStatusVO.setSystemType(systemType);
        initStatusVO.setIsKey(configJson.getIsKey());
        initStatusVO.setSwitchAuthority(configJson.getSwitchAuthority());
        initStatusVO.setCaName(ConfigJson.readCaName());
        initStatusVO.setBaseDn(baseDn);
        return Result.success(initStatusVO);
    }

    /**
     * Looks up the user-system RSA and SM2 CA entries and the admin CA entry in Cache.caInfo. The
     * rest of the method branches on whether exactly one of the two user CAs is loaded, and that
     * decides which template, parent CA and algorithm feed getAlgInfoVoWithTemplate.
     */
    public Result getAlgInfoBeforeIssue(CertTypeEnum type) {
        AlgInfoVO algInfoVO = new AlgInfoVO();
        CaInfo rsaCaInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, AlgTypeEnum.RSA.alg));
        CaInfo sm2CaInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg));
        CaInfo adminCaInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));

        switch (type) {
            //Ca证书申请页面 以及  p10文件上传页面  信息获取方法一致
            case CA_CERT:
            case P10_FILE:
                // For CA and P10 requests the chosen template is the one for the algorithm whose
                // CA is not yet loaded. For example, with only an SM2 CA cached, the RSA CA
                // template and RSA algorithm are returned. No parent CaInfo is passed, so the
                // validity is the template's own maximum.
                if (null == rsaCaInfo && null != sm2CaInfo) {
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.RSA.alg);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, null, AlgTypeEnum.RSA.alg);
                } else if (null != rsaCaInfo && null == sm2CaInfo) {
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.SM2.alg);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, null, AlgTypeEnum.SM2.alg);
                } else {
                    // 如果rsa与sm2的ca都存在或都不存在, 获取sm2算法的可用有效期
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.SM2.alg);
                    // Passing a null algorithm makes the helper fill only the maximum validity,
                    // base DN and the fixed alg value.
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, null, null);
                }
                break;
            case SUB_CA_CERT:
                // Unlike the CA case, a sub-CA uses the algorithm of the CA that does exist and
                // passes that CA's info. Its remaining lifetime can then cap the offered validity.
                if (null == rsaCaInfo && null != sm2CaInfo) {
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.SM2.alg);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, sm2CaInfo, AlgTypeEnum.SM2.alg);
                } else if (null != rsaCaInfo && null == sm2CaInfo) {
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.RSA.alg);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, rsaCaInfo, AlgTypeEnum.RSA.alg);
                } else {
                    // 如果rsa与sm2的ca都存在或都不存在, 获取sm2算法的可用有效期
                    TemplateDO templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, AlgTypeEnum.SM2.alg);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, null, null);
                }
                break;
            case USER_CERT:
            case DEVICE_CERT:
                // USER_SYSTEM 返回算法为 系统开启的ca对应的算法
                if (null == rsaCaInfo && null != sm2CaInfo) {
                    //使用USER_SYSTEM 和SM2 算法获取模板中的maxValidity
                    String templateName = CertPatternTemplageEnum.getTemplateName(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg, CertPatternEnum.DOUBLE.value);
                    // User and device templates are found by a name built from system, algorithm
                    // and the DOUBLE pattern, not by template type as in the CA branches.
                    TemplateDO templateDO = templateDao.getTemplateByName(templateName);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, sm2CaInfo, AlgTypeEnum.SM2.alg);
                } else if (null != rsaCaInfo && null == sm2CaInfo) {
                    String templateName = CertPatternTemplageEnum.getTemplateName(SystemEnum.USER_SYSTEM, AlgTypeEnum.RSA.alg, CertPatternEnum.DOUBLE.value);
                    TemplateDO templateDO = templateDao.getTemplateByName(templateName);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, rsaCaInfo, AlgTypeEnum.RSA.alg);
                } else {
                    //如果rsa与sm2的ca都存在或都不存在, 获取sm2算法的可用有效期
                    String templateName = CertPatternTemplageEnum.getTemplateName(SystemEnum.USER_SYSTEM, AlgTypeEnum.SM2.alg, CertPatternEnum.DOUBLE.value);
                    TemplateDO templateDO = templateDao.getTemplateByName(templateName);
                    algInfoVO = getAlgInfoVoWithTemplate(templateDO, null, null);
                }
                // Set after whichever of the three branches ran, so user and device responses
                // always carry the configured container.
                algInfoVO.setChipContainer(ConfigJson.readContainerConf());
                break;
            case ADMIN_CERT:
            case THIRD_CERT:
                // Admin and third-app certificates share the admin template for
                // innerAdminSystemAlg. If no admin CA is cached, adminCaInfo is null and the
                // template maximum is used unchanged.
                String templateName = CertPatternTemplageEnum.getAdminTemplateName(ConfigConstant.innerAdminSystemAlg);
                TemplateDO templateDO = templateDao.getTemplateByName(templateName);
                algInfoVO = getAlgInfoVoWithTemplate(templateDO, adminCaInfo, ConfigConstant.innerAdminSystemAlg);
                algInfoVO.setChipContainer(adminUsbkeyContainer);
                break;
            default:
                throw new RuntimeException("不支持的证书类型" + type);
        }
        return Result.success(algInfoVO);
    }

    /**
     * templateDO is dereferenced at once, so a template lookup that returns null ends in a
     * NullPointerException here. caInfo and alg may be null and select the reduced outputs below.
     */
    private AlgInfoVO getAlgInfoVoWithTemplate(TemplateDO templateDO, CaInfo caInfo, Integer alg) {
        AlgInfoVO algInfoVO = new AlgInfoVO();
        Integer templateTime = templateDO.getMaxValidity();
        if (null != caInfo) {
            // The offered validity is the smaller of the root certificate's remaining validity and
            // the template maximum. For example, a remaining value of 500 against a template value
            // of 730 yields 500, and 900 against 730 yields 730.
            Integer rootRemainTime = DateTimeUtil.calculateValidity(caInfo.getRootCert());
            /*如果父证书有效期小于模板中的有效期 则返回父证书的有效期 否则返回模板中的有效期*/
            algInfoVO.setMaxValidity(rootRemainTime < templateTime ? rootRemainTime : templateTime);
        } else {
            algInfoVO.setMaxValidity(templateTime);
        }

        // With an algorithm given, its display name, sign algorithm and key size are added. The
        // template stores the sign algorithm as a string, which is parsed with Integer.valueOf, so
        // it must be numeric. Without one, only alg 4 is set alongside validity and base DN.
        if (null != alg) {
            algInfoVO.setAlg(alg);
            algInfoVO.setAlgStr(dicDao.getNameByCodeAndParentCode(alg, DicEnum.ALG.value));
            algInfoVO.setSignAlg(Integer.valueOf(templateDO.getSignAlg()));
            algInfoVO.setSignAlgStr(dicDao.getNameByCodeAndParentCode(templateDO.getSignAlg(), DicEnum.SIGN_ALG.value));
            algInfoVO.setKeyLength(templateDO.getKeySize());
        } else {
            algInfoVO.setAlg(4);
        }
        algInfoVO.setBaseDn(baseDn);
        return algInfoVO;
    }

    /**
     * Delegates to TomcatUtil.restart. The success result is returned only if that call comes back
     * normally; any exception propagates to the caller.
     */
    public Result restartSystem() throws Exception {
        TomcatUtil.restart();
        return Result.success(null);
    }

    @LogPersistence(logType = OperateLogTypeEnum.DOWN_CERT)
    public Result fileDownLoad(String identityName, CertTypeEnum type, HttpServletResponse resp) throws Exception {
        byte[] bytes = null;
        String certSn = identityName;
        String random = DateTimeUtil.dateToStr(new Date(), "yyyyMMddHHmmss");
        switch (type){
            case CA_CERT:
                Map<String, Object> map = certManagerService.downloadCaCertWithInfo(SystemEnum.USER_SYSTEM, identityName);
                bytes = (byte[]) map.get("certChainBytes");
                Integer certType = (Integer) map.get("type");
                Integer alg = (Integer) map.get("alg");
                // The CA download map also supplies the CA type and algorithm, which buildCaName
                // turns into the attachment name.
                identityName = buildCaName(certType, alg);
                break;
            case P10_FILE:
                //识别码是文件名称
                checkFileName(identityName);
                // The file name is checked before being appended to the directory path. The P10
                // and admin branches send the caller's name unchanged as the attachment name.
                bytes = FileUtil.readBytesFromFile(ConfigConstant.p10Path + identityName);
                break;
            case SUB_CA_CERT:
                //识别码是证书序列号
                bytes = subCaCertService.downloadSubCaCert(identityName);
                identityName = "SubCA_"+ random + ".p7b";
                break;
            case USER_CERT:
            case DEVICE_CERT:
                //识别码是证书序列号
                bytes = userCertService.downloadUserCertBySn(identityName);
                identityName = "UserCert_"+ random + ".zip";
                break;
            case ADMIN_CERT:
                // identityName是管理员证书文件名
                checkFileName(identityName);
                bytes = FileUtil.readBytesFromFile(ConfigConstant.managerCertPath + identityName);
                break;
            case THIRD_CERT:
                bytes = thirdAppCertService.downloadThirdAppCertBySn(identityName);
                identityName = "ApplyCert_"+ random + ".zip";
                break;
            default:
                throw new RuntimeException("cert type unsupported");
        }
        // reset clears any headers and buffered output before the attachment headers are set and
        // the output stream is obtained. The file name is put into Content-Disposition without
        // quoting.
        resp.reset();
        resp.setHeader("Content-Disposition", "attachment; filename=" + identityName);
        resp.setContentType("application/octet-stream;charset=UTF-8");
        OutputStream os = resp.getOutputStream();
        try {
            os.write(bytes);
            os.flush();
        } catch (IOException e){
            logger.error("写文件失败", e);
        } finally {
            if (null != os) {
                os.close();
            }
        }
        // Wraps success together with a download log entry built from the original identifier
        // rather than the generated file name.
        return new ResultWithLogContent(Result.success(), LogContentBuilder.buildCertDownloadLog(type, certSn));
    }

    // 文件名不得包含路径, 防止读取目录之外的文件
    private void checkFileName(String fileName) {
        // A null name passes. Any name containing "..", "/" or "\" is rejected. For example,
        // "../x.p7b" throws, while "admin.p7b" passes.
        if (null != fileName && (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\"))) {
            throw new RuntimeException("illegal file name");
        }
    }

    /**
     * Builds names such as the KeyAlgEnum algorithm name followed by "_RootCA.p7b" for the root
     * type. Every other type value yields the "_SubCA.p7b" suffix.
     */
    public String buildCaName(Integer type, Integer alg) {
        String identityName = KeyAlgEnum.getAlgName(alg) + "_";
        if (type == CaTypeEnum.ROOT_CA.type) {
            identityName = identityName + "RootCA";
        } else {
            identityName = identityName + "SubCA";
        }
        return identityName + ".p7b";
    }

    @Override
    public Map<String, DictVO> getDictGroupByParentCode(String parentCode) {
        List<DicDO> dicDoS = dicDao.listDictByParentCode(parentCode);
        Map<String, DictVO> map = new HashMap<>();
        if (dicDoS == null || dicDoS.isEmpty()) {
            return map;
        }
        dicDoS.forEach(doo -> {
            DictVO vo = new DictVO();
            BeanUtils.copyProperties(doo, vo);
            map.put(doo.getCode(), vo);
        });

        return map;
    }

    /**
     * Both CA_CERT and SUB_CA_CERT read the CA template for the inner user-system algorithm.
     * P10_FILE, DEVICE_CERT, THIRD_CERT and any other type fall to the default branch and throw.
     */
    public TemplateVO getTemplate(CertTypeEnum type) {
        TemplateDO templateDO;
        switch (type){
            case CA_CERT:
                templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, ConfigConstant.innerUserSystemAlg);
                break;
            case SUB_CA_CERT:
                templateDO = templateDao.getTemplate(TemplateTypeEnum.CA_TEMPLATE, ConfigConstant.innerUserSystemAlg);
                break;
            case USER_CERT:
                templateDO = templateDao.getTemplate(TemplateTypeEnum.USER_TEMPLATE, ConfigConstant.innerUserSystemAlg);
                break;
            case ADMIN_CERT:
                templateDO = templateDao.getTemplate(TemplateTypeEnum.ADMIN_TEMPLATE, ConfigConstant.innerAdminSystemAlg);
                break;
            default:
                throw new RuntimeException("不支持的证书类型" + type);
        }
        TemplateVO vo = new TemplateVO();
        BeanUtils.copyProperties(templateDO, vo);
        return vo;
    }

    /**
     * Turns each dictionary row into a two-key map of code and name, keeping the DAO's order.
     */
    public Result listDicByParentCode(String parentCode) {
        List<DicDO> dicDoS = dicDao.listDictByParentCode(parentCode);
        List<Map<String, String>> list = new ArrayList<>(dicDoS.size());
        dicDoS.forEach(dic -> {
            Map<String, String> map = new HashMap<>(2);
            map.put("code", dic.getCode());
            map.put("name", dic.getName());
            list.add(map);
        });
        return Result.success(list);
    }

    @LogPersistence(logType = OperateLogTypeEnum.REVOKE_CERT)
    @Override
    public Result revokeCert(RevokeCertParam param) {

        // Reasons above 10 are rejected before any dispatch. For example, 11 returns
        // ILLEGAL_REQUEST_PARAMETER, while 10 goes on to the service for the certificate type.
        Integer revokeReason = param.getRevokeReason();
        Integer certType = param.getType();
        if (param.getRevokeReason() > 10) {
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        String sn = param.getSn();
        String note = param.getNote();
        // The numeric type from the request is mapped to CertTypeEnum, and the switch below uses
        // that mapping to pick the revoking service.
        CertTypeEnum certTypeEnum = CertTypeEnum.getCertTypeEnum(certType);
        Result result = Result.success();

        switch (certTypeEnum) {
            case CA_CERT:
                break;
            case P10_FILE:
                break;
            case SUB_CA_CERT:
                result = subCaCertService.revokeCert(sn, revokeReason, note);
                break;
            case USER_CERT:
            case DEVICE_CERT:
                result = userCertService.revoke(sn, revokeReason, note);
                break;
            case ADMIN_CERT:
                result = adminService.revokeAdminCert(sn, revokeReason, note);
                break;
            case THIRD_CERT:
                result = thirdAppCertService.revokeThirdAppCert(sn, revokeReason, note);
                break;
            default:
                throw new RuntimeException("不支持的证书类型" + certTypeEnum);
        }
        //返回结果 + 写入的日志内容 + 被操作的证书序列号
        return new ResultWithLogContent(result, LogContentBuilder.buildCertRevokeLog(certTypeEnum, sn), sn);
    }

    /**
     * Stores a fresh 16-digit random value under the identity, replacing any earlier one, and
     * returns it. checkPassword later consumes it.
     */
    public Result random(String Identity) {
        String random = RandomUtil.getRandomNumber(16);
        if (null != Cache.random.get(Identity)) {
        }
        Cache.random.put(Identity, random);
        return Result.success(Collections.singletonMap("random", random));
    }

    public Result isBind(String userName) {

        // A user counts as bound exactly when the DAO finds a manager certificate row for that
        // name.
        ManagerCertDO managerCert = adminDao.getManagerCert(userName);
        Map<String, Integer> map = new HashMap<>();
        map.put("isBind", null == managerCert ? BindStatusEnum.NOT_BIND.value : BindStatusEnum.BIND.value);
        return Result.success(map);
    }

    public Result isMatch(String userName, String deviceNo) {

        // The stored certificate is dereferenced, so this expects a bound user and a non-null
        // deviceNo. Device numbers are compared ignoring case.
        ManagerCertDO managerCert = adminDao.getManagerCert(userName);
        Map<String, Integer> map = new HashMap<>();
        map.put("keyMatch", deviceNo.equalsIgnoreCase(managerCert.getDeviceNo()) ? IsOrNotEnum.IS.value : IsOrNotEnum.NOT.value);
        return Result.success(map);
    }

    @Override
    public boolean checkPassword(String userName, String inputPwd, String password) {
        // The challenge stored by random is appended to the password argument and removed before
        // checking, so each challenge serves a single attempt.
        String plain = password + (String) Cache.random.get(userName);
        Cache.random.remove(userName);
        // With key login off, or before initialisation completes, inputPwd must equal the
        // lowercase hex SHA-256 of password plus challenge.
        if (ConfigJson.readIsKey() == SwitchEnum.OFF.value
            || ConfigJson.readInitComplete() == IsOrNotEnum.NOT.value) {

            return inputPwd.equals(new Sha256Hash(plain).toHex().toLowerCase());
        } else {
            try {
                // Otherwise inputPwd is read as a PKCS#7 signature over the same string and
                // verified with SM3withSM2 against the public key of the user's stored manager
                // certificate. Any exception on that path gives false.
                X509Certificate certificate = CertUtil.getCertFromBase64Str(adminDao.getManagerCert(userName).getCertData());
                return SignatureUtil.verify(plain.getBytes(), SignatureUtil.getSignFromP7(inputPwd), certificate.getPublicKey(), SignAlgEnum.SM3_WITH_SM2);
            } catch (Exception e) {
                logger.error("验签失败", e);
                return false;
            }
        }
    }

    /**
     * Turning key login on requires the current operator to have a row in managerUserCertDao, and
     * turning it off is unconditional. Any other value is rejected. Either accepted switch is
     * persisted through ConfigJson.writeIsKey, which checkPassword reads on the next login.
     */
    public Result managerKeyLogin(Integer isKey) {
        if (isKey == SwitchEnum.ON.value) {
            Operator operator = OperatorUtil.getOperator();
            ManagerUserCertDO managerUserCertDO = managerUserCertDao.get(operator.getId());
            if (null == managerUserCertDO) {
                return Result.failure(ErrorEnum.ADMIN_HAS_NOT_BIND_KEY);
            }
            logger.info("系统开启key登录");
            ConfigJson.writeIsKey(isKey);
        } else if (isKey == SwitchEnum.OFF.value) {
            logger.info("系统关闭key登录");
            ConfigJson.writeIsKey(isKey);
        } else {
            return Result.failure(ErrorEnum.ILLEGAL_REQUEST_PARAMETER);
        }
        return Result.success();
    }

    @Override
    public <T> boolean lock(T key, Integer time, TimeUnit timeUnit) {
        return true;
    }

    @Override
    public <T> void unlock(T key) {

    }
}
