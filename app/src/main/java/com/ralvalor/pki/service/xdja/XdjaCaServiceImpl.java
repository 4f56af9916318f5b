/*
 * Registers users with the external CA and issues, revokes and queries their certificates, acting
 * as the CaService implementation when ca.flag is 3. Registration goes through XdjaCert, which
 * returns an apply number and a double code. The apply number is stored as the uid of a local
 * person or device record, and the joined double code goes into a UserDoubleCodeDo row.
 * Certificate generation later reads that uid back by user id and type, fetches the apply's double
 * code from the CA again and submits the caller's P10 request with it, so registerUserInfo must
 * have run for that user first. Revocation and status queries are passed straight to XdjaCert.
 */
package com.ralvalor.pki.service.xdja;

import cn.hutool.core.util.ObjectUtil;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.XdjaCaUserTypeEnum;
import com.ralvalor.pki.dao.user.DeviceUserDao;
import com.ralvalor.pki.dao.user.PersonUserDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.models.DeviceUserDO;
import com.ralvalor.pki.models.PersonUserDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.models.UserDoubleCodeDo;
import com.ralvalor.pki.vo.openapi.RegisterUserResp;
import com.ralvalor.pki.vo.user.UserInfoVo;
import com.ralvalor.ra.bean.ApplyRep;
import com.ralvalor.ra.bean.BaseCertApply;
import com.ralvalor.ra.bean.DoubleCode;
import com.ralvalor.ra.bean.UserCertRep;
import com.ralvalor.ra.bean.UserCertReq;
import com.ralvalor.ra.sdk.SDKService;
import com.ralvalor.ra.utils.CertUtils;

import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * 信大CA服务
 */
@Service("XdjaCa")
@ConditionalOnProperty(name = "ca.flag", havingValue = "3")
public class XdjaCaServiceImpl implements CaService {

    /**
     * 日志类对象
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Used for the CA-side calls of registration, apply lookup, revocation and status query.
     */
    @Autowired(required = false)
    private XdjaCert xdjaCert;
    @Autowired
    private XdjaConf xdjaConf;

    @Autowired
    private PersonUserDao personUserDao;

    @Autowired
    private DeviceUserDao deviceUserDao;

    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    /**
     * 1. 完成实体注册、证书申请。
     * 2. 应用所需双码从证书申请结果中获取。
     */
    @Override
    public Result registerUserInfo(UserInfoVo userInfoVo) {
        // Registers the user at the CA, or reuses an existing one, and starts an issue apply; a
        // failure result is returned unchanged, so nothing is saved locally.
        Result result = xdjaCert.registerUser(userInfoVo);
        if (result.isNotSuccess()) {
            return result;
        }
        // On success the info is an ApplyRep holding the apply number and the double code.
        ApplyRep applyInfo = (ApplyRep) result.getInfo();
        // Joins the two codes with ";", e.g. refCode "R1" and authCode "A1" give "R1;A1"; this
        // same string is stored and returned to the caller.
        String certVerifyCode = applyInfo.getDoubleCode().getRefCode() + ";" + applyInfo.getDoubleCode().getAuthCode();
        UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo();
        // The type code picks which local table keeps the apply number; both branches also save a
        // double-code row for the resulting user id.
        switch ( XdjaCaUserTypeEnum.getCurrentUserTypeEnumByTypeCode(userInfoVo.getUserType())) {
            case PERSON_USER:
                userDoubleCodeDo = personSave(userInfoVo, applyInfo.getApplyNo(), certVerifyCode);
                break;
            case DEVICE_USER:
                userDoubleCodeDo = deviceSave(userInfoVo, applyInfo.getApplyNo(), certVerifyCode);
                break;
            default:
                logger.error("无效用户类型..");
                break;
        }
        // The response joins the local user id and the code string with "#", e.g. id 42 gives
        // "42#R1;A1".
        return Result.success(new RegisterUserResp("" + userDoubleCodeDo.getUserId().intValue() + "#" + certVerifyCode));
    }

    /**
     * Copies same-named properties from the request and sets uid to the CA apply number so
     * generateCert can find the apply later. It then saves or updates the record and uses the id
     * of the returned entity for the double-code row.
     */
    private UserDoubleCodeDo personSave(UserInfoVo userInfoVo, String applyNo, String certVerifyCode) {
        PersonUserDO personUserDO = new PersonUserDO();
        BeanUtils.copyProperties(userInfoVo, personUserDO);
        personUserDO.setUid(applyNo);
        PersonUserDO newUserInfo = personUserDao.saveOrUpdateUserInfo(personUserDO);
        return saveUserDoubleCodeDo(newUserInfo.getId(), certVerifyCode);
    }

    /**
     * Maps request fields onto a device record by hand: the identity number becomes the device
     * number and the username the device name; device type is fixed at 4.
     */
    private UserDoubleCodeDo deviceSave(UserInfoVo userInfoVo, String applyNo, String certVerifyCode) {
        DeviceUserDO deviceUserDO = new DeviceUserDO();
        deviceUserDO.setDeviceNo(userInfoVo.getIdentityNo());
        deviceUserDO.setDeviceName(userInfoVo.getUsername());
        deviceUserDO.setContactPhone(userInfoVo.getPhone());
        deviceUserDO.setNote(userInfoVo.getNote());
        deviceUserDO.setGmtCreate(new Date());
        deviceUserDO.setUid(applyNo);
        int deviceType = 4;
        deviceUserDO.setDeviceType(deviceType);
        // A device with the same number is updated in place (name, modified time and uid only) and
        // keeps its id; otherwise a new row is created.
        DeviceUserDO userByDeviceNo = deviceUserDao.getUserByDeviceNo(deviceUserDO.getDeviceNo());
        if (ObjectUtil.isNotNull(userByDeviceNo)) {
            deviceUserDO.setGmtModified(new Date());
            deviceUserDO.setId(userByDeviceNo.getId());
            deviceUserDao.updateDeviceUserInfo(deviceUserDO.getDeviceNo(), deviceUserDO.getDeviceName(), deviceUserDO.getGmtModified(), deviceUserDO.getUid());
        } else {
            deviceUserDO.setGmtCreate(new Date());
            deviceUserDao.createDeviceUserInfo(deviceUserDO);
        }
        // The id is read after the DAO call, so the update branch uses the existing row's id and
        // the create branch uses whatever id the object holds after createDeviceUserInfo.
        return saveUserDoubleCodeDo(deviceUserDO.getId(), certVerifyCode);
    }

    /**
     * Each call inserts a new row marked NOT_USE with the current time; the returned object gives
     * the caller the user id for the response.
     */
    private UserDoubleCodeDo saveUserDoubleCodeDo(Long userId, String certVerifyCode) {
        UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo(userId, certVerifyCode, DoubleCodeIsUserdEnum.NOT_USE.value);
        userDoubleCodeDo.setCreateTime(new Date());
        userDoubleCodeDao.saveUserDoubleCode(userDoubleCodeDo);
        return userDoubleCodeDo;
    }

    /**
     * params must carry "userId" as a Long and "userType" as an Integer, or the casts fail. On
     * success the map holds the parsed sign and enc certificates, the CA's enc private key data
     * under signedAndEnvelopData, and crlNum 0.
     */
    @Override
    public Result generateCert(String subject, Integer validity, String p10, Map<String, Object> params) throws Exception {
        // 初始化SDK服务
        SDKService sdkService = xdjaConf.initXdjaSdk();
        Long userId = (Long) params.get("userId");
        String applyNo = "";
        Integer userType = (Integer) params.get("userType");
        // The stored uid of the person or device row is the apply number from registration; an
        // unknown type leaves it as an empty string.
        switch ( XdjaCaUserTypeEnum.getCurrentUserTypeEnumByTypeCode(userType)) {
            case PERSON_USER:
                PersonUserDO personUserInfo = personUserDao.getById(userId);
                applyNo = personUserInfo.getUid();
                break;
            case DEVICE_USER:
                DeviceUserDO deviceUserDO = deviceUserDao.getById(userId);
                applyNo = deviceUserDO.getUid();
                break;
            default:
                logger.error("无效用户类型..");
                break;
        }
        // The apply's double code is fetched from the CA again rather than read from the local
        // double-code table.
        Result result = xdjaCert.baseCertApplyQuery(applyNo);
        BaseCertApply baseCertApplyInfo = (BaseCertApply) result.getInfo();
        // applyType 1 and keyFormat 1 are fixed values passed to generateUserCert.
        int applyType = 1;
        DoubleCode doubleCode = baseCertApplyInfo.getDoubleCode();
        UserCertReq userCertReq = new UserCertReq();
        userCertReq.setRefCode(doubleCode.getRefCode());
        userCertReq.setAuthCode(doubleCode.getAuthCode());
        int keyFormat = 1;
        // Only the signing P10 is supplied; the enc certificate and its key come back from the CA.
        userCertReq.setSignP10Str(p10);
        com.ralvalor.ra.bean.Result r = sdkService.generateUserCert(applyType, applyNo, userCertReq, keyFormat);
        if (r.isSuccess()) {
            // A failed confirmation is only logged; the issued certificates are still returned.
            com.ralvalor.ra.bean.Result confirmMsgResult = sdkService.certApplyConfirmMsg(applyNo);
            if (!confirmMsgResult.isSuccess()) {
                logger.error("信大捷安CA发送成功消息失败,{}", confirmMsgResult);
            }
            UserCertRep userCertRep = (UserCertRep) r.getInfo();
            Map<String, Object> map = new HashMap<>();
            map.put("signCert", CertUtils.getCertFromStr(userCertRep.getSignCert()));
            map.put("encCert", CertUtils.getCertFromStr(userCertRep.getEncCert()));
            map.put("signedAndEnvelopData", userCertRep.getEncPriKey());
            map.put("crlNum", 0);
            logger.debug("信大捷安CA发证成功: {}", r);
            return Result.success(map);
        } else {
            // The CA's error text is reported back for this apply before the local failure is
            // returned; a failure to report is only logged.
            com.ralvalor.ra.bean.Result errorMsgResult = sdkService.certApplyErrorMsg(applyNo, r.getErrorMsg());
            if (!errorMsgResult.getSuccess()) {
                logger.error("向信大捷安CA发送错误消息失败,{}", errorMsgResult);
            }
            logger.error("信大捷安CA发证失败: {}", r.getErrorMsg());
            return Result.failure(ErrorEnum.CERT_GENERATE_ERROR);
        }

    }

    @Override
    public Result generateCert(String subject, Integer validity, PublicKey signPublicKey, int certPattern, Map<String, Object> params) throws Exception {
        return null;
    }

    public Result updateCert(String sn, Integer updateType, Map<String, Object> updateContent, String updateReason, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result revokeCert(String sn, Integer reason, String note, Map<String, Object> params) {
        // The CA always receives revoke reason 0; the reason argument is not passed on, but the
        // note is.
        int xdjaReason = 0;
        return xdjaCert.revokeCert(sn, xdjaReason, note);
    }

    @Override
    public Result queryCert(String sn, Map<String, Object> params) {
        // The result carries the status plus the sign and enc certificate strings from XdjaCert.
        return xdjaCert.queryCertStatus(sn);
    }

    public Result getCrl(Integer index, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result generateAdminCert(String subject, Integer validity, PublicKey signPublicKey, TemplateDO template, Map<String, Object> params) throws Exception {
        return null;
    }
}
