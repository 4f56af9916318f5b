/*
 * Manages device users and issues certificates for them. Create and modify validate a
 * DeviceUserVO, check through DeviceUserDao that the device number is unique, and copy fields into
 * a new DeviceUserDO with VO_TO_DO. Reads map back through DO_TO_VO, which resolves the stored
 * authority code through DeviceAuthorityEnum. Issuing loads the device, checks parameters with
 * issueParamHasError and reads optional request text from the upload. It then builds a subject
 * from the device name and baseDn and has UserCertService generate, save and download the
 * certificates into the caller's output stream.
 */
package com.ralvalor.pki.service.user;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.user.DeviceUserService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.bean.BeanTrans;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CardTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.DeviceAuthorityEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UserTypeEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.FileUtil;
import com.ralvalor.pki.dao.user.DeviceUserDao;
import com.ralvalor.pki.models.DeviceUserDO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.user.CertSaveParam;
import com.ralvalor.pki.vo.user.DeviceUserIssueCertVO;
import com.ralvalor.pki.vo.user.DeviceUserVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.ldap.Rdn;

import org.apache.commons.lang3.StringUtils;
import org.nutz.lang.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 设备用户服务实现类
 */
@Service
public class DeviceUserServiceImpl implements DeviceUserService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceUserServiceImpl.class);

    @Autowired
    private DeviceUserDao deviceUserDao;
    @Autowired
    private CommonService commonService;
    @Autowired
    private UserCertService userCertService;
    /**
     * This is the distinguished-name suffix appended after the CN of every device certificate
     * subject.
     */
    @Value("${inner.baseDn}")
    private String baseDn;

    @Override
    public Result pageList(String name, String uniqueId, int pageNo, int pageSize) {
        PageInfo<DeviceUserDO> pageInfo = deviceUserDao.pageInfo(name, uniqueId, pageNo, pageSize);
        PageInfo<DeviceUserVO> voPageInfo = pageInfo.trans(DeviceUserVO.class, DO_TO_VO);

        PageDataResultBean<DeviceUserVO> pageDataResultBean = new PageDataResultBean<>(voPageInfo);
        pageDataResultBean.setDataList(voPageInfo.getList());
        return Result.success(pageDataResultBean);
    }

    @LogPersistence(logType = OperateLogTypeEnum.DEVICE_USER)
    @Override
    public Result create(DeviceUserVO vo) {

        // Name and unique id are both required. The unique id is stored as the device number and
        // must not already exist.
        if (vo == null || Strings.isEmpty(vo.getName()) || Strings.isEmpty(vo.getUniqueId())) {
            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }

        boolean exists = deviceUserDao.deviceExits(vo.getUniqueId());
        if (exists) {
            return Result.failure(ErrorEnum.DEVICE_NUM_EXITS);
        }

        DeviceUserDO deviceUserDO = new DeviceUserDO();
        Date now = new Date();
        deviceUserDO.setGmtCreate(now);
        deviceUserDO.setGmtModified(now);
        // Defaults are set before VO_TO_DO runs. A non-empty powerCode on the view therefore
        // overrides the default authority, and an empty one keeps it.
        deviceUserDO.setAuthority(DeviceAuthorityEnum.DEFAULT.getCode());
        deviceUserDO.setDeviceType(0);


        VO_TO_DO.doTrans(vo, deviceUserDO);
        deviceUserDao.createDeviceUser(deviceUserDO);

        return new ResultWithLogContent(Result.success(), LogContentBuilder.buildDeviceUserLog("创建", vo.getUniqueId()));
    }

    @LogPersistence(logType = OperateLogTypeEnum.DEVICE_USER)
    @Override
    public Result modify(DeviceUserVO vo) {

        if (vo == null || vo.getId() == null || Strings.isEmpty(vo.getName()) || Strings.isEmpty(vo.getUniqueId())) {
            return Result.failure(ErrorEnum.MISSING_REQUIRED_PARAMETERS);
        }

        // The check leaves out this record's own id. Saving a device with its unchanged number
        // passes; taking another device's number fails.
        boolean exists = deviceUserDao.deviceExitsNotSelf(vo.getUniqueId(), vo.getId());
        if (exists) {
            return Result.failure(ErrorEnum.DEVICE_NUM_EXITS);
        }

        // Only the modification time is set here. Authority is written only when the view carries
        // a powerCode; otherwise it stays null on this DO.
        DeviceUserDO deviceUserDO = new DeviceUserDO();
        deviceUserDO.setGmtModified(new Date());

        VO_TO_DO.doTrans(vo, deviceUserDO);
        deviceUserDao.modifyDeviceUser(deviceUserDO);

        return new ResultWithLogContent(Result.success(), LogContentBuilder.buildDeviceUserLog("修改", vo.getUniqueId()));
    }

    @Override
    public Result getById(Long id) {

        DeviceUserDO deviceUserDO = deviceUserDao.getById(id);

        DeviceUserVO vo = new DeviceUserVO();
        DO_TO_VO.doTrans(deviceUserDO, vo);

        return Result.success(vo);
    }

    @Override
    public Result updateDeviceUserPower(Long id, String powerCode) {

        if (id == null || Strings.isEmpty(powerCode)) {
            return Result.failure(ErrorEnum.EDIT_DEVICE_POWER_ERROR);
        }

        // powerCode must be a decimal integer, or Integer.parseInt throws NumberFormatException. A
        // false result from the DAO maps to the same error as missing input.
        boolean b = deviceUserDao.deviceUserPower(id, Integer.parseInt(powerCode));
        if (!b) {
            return Result.failure(ErrorEnum.EDIT_DEVICE_POWER_ERROR);
        }

        return Result.success(null);
    }

    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT)
    @Override
    public Result issueDeviceUserCert(Long id, MultipartFile file, DeviceUserIssueCertVO vo, OutputStream outputStream) {
        logger.info("开始签发设备证书");

        DeviceUserDO deviceUserDO = deviceUserDao.getById(id);

        //参数检查
        ErrorEnum errorEnum = issueParamHasError(file, vo);
        String sn = "";
        if (errorEnum != null) {
            return Result.failure(errorEnum);
        }

        //start issue
        Integer validity = vo.getValidity();
        Result generateUserCertResult = null;
        // Any exception thrown while reading the upload, building the subject or generating is
        // logged and returned as CERT_GENERATE_ERROR. This includes the RuntimeException from
        // resolveP10.
        try {
            String p10 = null;
            // Without an upload, p10 stays null and goes to generateUserCert as null.
            if (file != null) {
                p10 = resolveP10(file.getInputStream());
            }
            // subject
            String subject = "CN=" + Rdn.escapeValue(deviceUserDO.getDeviceName()) + ","
                    + baseDn;

            // 生成证书
            Map<String, Object> params = buildExtensionParams(vo);
            // The subject is CN= plus the escaped device name plus baseDn. Rdn.escapeValue turns a
            // name like dev,1 into dev\,1, so the comma is not read as an RDN separator.
            generateUserCertResult = userCertService.generateUserCert(null, vo.getAlgType(), p10, subject, validity,
                    vo.getCertType(), vo.getAlgLength(), params);

        } catch (Exception e) {
            logger.error("设备证书签发失败", e);
            return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
        }

        // A failed generation result is returned unchanged, before anything is saved.
        if (generateUserCertResult.isNotSuccess()) {
            // 生成证书失败,直接返回结果
            return generateUserCertResult;
        }

        // 将证书信息保存数据库
        CertSaveParam param = new CertSaveParam(new Date(), id, 2, null,
                CardTypeEnum.DEFAULT.getType());
        // CA info is looked up in the cache by user system and the requested algorithm type. The
        // certificates are then stored against the device id before the download, so they stay
        // saved even if packaging fails later.
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, vo.getAlgType()));
        userCertService.saveCerts(generateUserCertResult, param, caInfo);

        // 返回证书
        Map certMap = generateUserCertResult.infoData(HashMap.class);

        X509Certificate signCert = (X509Certificate) certMap.get("signCert");
        // The serial number is written in hexadecimal for the log entry; for example, serial 255
        // becomes ff.
        sn = signCert.getSerialNumber().toString(16);
        //加密证书
        X509Certificate encCert = null;
        PrivateKey encPrivate = null, signPrivate = null;
        // The signing private key may be absent from the generated map, in which case it stays
        // null.
        if (null != (PrivateKey) certMap.get("signPrivate")) {
            signPrivate = (PrivateKey) certMap.get("signPrivate");
        }
        String encPri = null;
        // Only the double certificate pattern also yields an encryption certificate, its private
        // key and the signedAndEnvelopData string. Other patterns pass nulls for all three.
        if (CertPatternEnum.DOUBLE.value == vo.getCertType()) {
            encCert = (X509Certificate) certMap.get("encCert");
            encPrivate = (PrivateKey) certMap.get("encPrivate");
            encPri = (String) certMap.get("signedAndEnvelopData");
        }
        // Packaging failures are rethrown as RuntimeException. They are not turned into a failure
        // Result the way generation errors are.
        try {
            userCertService.downloadUserCert(signCert, encCert, signPrivate, encPrivate, encPri, SystemEnum.USER_SYSTEM,
                    vo.getIssueType(), vo.getCertFormat(), outputStream);
            return new ResultWithLogContent(Result.success(), LogContentBuilder.buildIssueUserCertLog(UserTypeEnum.DEVICE_USER.des,sn,null));
        } catch (Exception e) {

            throw new RuntimeException("证书打包异常", e);
        }
    }

    /**
     * 构建扩展域参数
     */
    private Map<String, Object> buildExtensionParams(DeviceUserIssueCertVO vo) {
        List<String> list = null;
        Map<String, Object> params = new HashMap<>();
        if (StringUtils.isNotEmpty(vo.getIp())) {
            list = new ArrayList<>();
            list.add(vo.getIp());
            params.put("ipList", list);
        }
        if (StringUtils.isNotEmpty(vo.getDomain())) {
            list = new ArrayList<>();
            list.add(vo.getDomain());
            params.put("domainList", list);
        }
        return params;
    }

    /**
     * Returns the first problem found, or null if there is none. Issue type 1 needs an uploaded
     * file and issue type 2 needs a certificate type; other issue types pass without further
     * checks.
     */
    private ErrorEnum issueParamHasError(MultipartFile file, DeviceUserIssueCertVO vo) {
        if (vo == null) {
            return ErrorEnum.MISSING_REQUIRED_PARAMETERS;
        }

        Integer issueType = vo.getIssueType();
        Integer certType = vo.getCertType();
        vo.getValidity();

        if (issueType == 1 && file == null) {
            return ErrorEnum.MISSING_REQUIRED_PARAMETERS;
        }

        if (issueType == 2 && certType == null) {
            return ErrorEnum.MISSING_REQUIRED_PARAMETERS;
        }

        return null;
    }


    /**
     * Reads the whole upload as a string. An IOException is wrapped in a RuntimeException, which
     * issueDeviceUserCert catches as a generation error.
     */
    private String resolveP10(InputStream inputStream) {
        try {
            return FileUtil.readFile(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * do 转 vo
     */
    private static final BeanTrans<DeviceUserDO, DeviceUserVO> DO_TO_VO = (deviceUserDO, vo) -> {

        // Maps storage names back to view names: deviceName becomes name, deviceNo becomes
        // uniqueId and note becomes remark.
        vo.setId(deviceUserDO.getId());
        vo.setName(deviceUserDO.getDeviceName());
        vo.setUniqueId(deviceUserDO.getDeviceNo());
        // The registration time is left unset when the record has no creation time.
        if (deviceUserDO.getGmtCreate() != null) {
            vo.setRegisterTime(DateTimeUtil.dateToStr(deviceUserDO.getGmtCreate()));
        }


        Integer authority = deviceUserDO.getAuthority();
        // The view gets the enum's code as a string plus its display name, not the raw stored
        // integer.
        DeviceAuthorityEnum authorityEnum = DeviceAuthorityEnum.getByCode(authority);
        vo.setPowerCode(String.valueOf(authorityEnum.getCode()));
        vo.setPowerName(authorityEnum.getName());

        vo.setContactPersonName(deviceUserDO.getContactName());
        vo.setContactPersonPhone(deviceUserDO.getContactPhone());
        vo.setContactPersonEmail(deviceUserDO.getContactEmail());
        vo.setRemark(deviceUserDO.getNote());
        vo.setIp(deviceUserDO.getIp());
        vo.setDomain(deviceUserDO.getDomain());


    };

    /**
     * vo 转 do
     */
    private static final BeanTrans<DeviceUserVO, DeviceUserDO> VO_TO_DO = (vo, deviceUserDO) -> {

        // The view's uniqueId becomes deviceNo, name becomes deviceName and remark becomes note.
        deviceUserDO.setId(vo.getId());
        deviceUserDO.setDeviceName(vo.getName());
        deviceUserDO.setDeviceNo(vo.getUniqueId());

        deviceUserDO.setContactName(vo.getContactPersonName());
        deviceUserDO.setContactPhone(vo.getContactPersonPhone());
        deviceUserDO.setContactEmail(vo.getContactPersonEmail());
        deviceUserDO.setIp(vo.getIp());
        deviceUserDO.setDomain(vo.getDomain());

        String powerCode = vo.getPowerCode();
        // An empty powerCode leaves authority untouched. Create then keeps its DEFAULT code, and
        // modify leaves the field null.
        if (!Strings.isEmpty(powerCode)) {
            deviceUserDO.setAuthority(Integer.parseInt(powerCode));
        }
        deviceUserDO.setNote(vo.getRemark());
    };
}
