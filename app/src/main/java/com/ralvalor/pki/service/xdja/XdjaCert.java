/*
 * Wraps SDKService calls to the external CA and turns their results into the application's Result
 * type with ErrorEnum codes. registerUser builds a person or device user from the request and
 * registers it only if the CA lookup by identity number fails. It then starts an issue apply whose
 * ApplyRep carries the apply number and double code. baseCertApplyQuery reads an apply back,
 * revokeCert starts a revocation, and queryCertStatus combines a status lookup with the
 * certificate strings.
 */
package com.ralvalor.pki.service.xdja;

import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.XdjaCaUserTypeEnum;
import com.ralvalor.pki.dao.user.PersonUserDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.vo.user.UserInfoVo;
import com.ralvalor.ra.bean.ApplyRep;
import com.ralvalor.ra.bean.BaseCertApply;
import com.ralvalor.ra.bean.CertBaseInfo;
import com.ralvalor.ra.bean.DeviceUser;
import com.ralvalor.ra.bean.IssueApply;
import com.ralvalor.ra.bean.PersonUser;
import com.ralvalor.ra.bean.RevokeApply;
import com.ralvalor.ra.bean.UserCertStr;
import com.ralvalor.ra.bean.UserInfo;
import com.ralvalor.ra.sdk.SDKService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * 信大捷安证书管理服务
 */
@Component
@ConditionalOnProperty(name = "ca.flag", havingValue = "3")
public class XdjaCert {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private XdjaConf xdjaConf;

    /**
     * Certificate template number sent with every issue apply.
     */
    @Value("${xdja.ca.template.no}")
    private String templateNo;

    @Autowired
    private PersonUserDao personUserDao;
    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    public Result registerUser(UserInfoVo userInfoVo) {
        // 初始化SDK服务
        SDKService sdkService = xdjaConf.initXdjaSdk();
        UserInfo userInfo = new UserInfo();
        // Fixed license type 4, used in the person record and also passed to the lookup and the
        // issue apply.
        int cardType = 4;
        // Only the matching person or device part of UserInfo is filled; an unrecognized type
        // leaves both empty and is only logged.
        switch (XdjaCaUserTypeEnum.getCurrentUserTypeEnumByTypeCode(userInfoVo.getUserType())) {
            case PERSON_USER:
                PersonUser personUser = new PersonUser();
                personUser.setLicenseType(cardType);
                personUser.setLicenseNumber(userInfoVo.getIdentityNo());
                personUser.setPersonName(userInfoVo.getUsername());
                userInfo.setPersonUser(personUser);
                break;
            case DEVICE_USER:
                DeviceUser deviceUser = new DeviceUser();
                deviceUser.setLicenseType(4);
                deviceUser.setLicenseNumber(userInfoVo.getIdentityNo());
                deviceUser.setUserName(userInfoVo.getUsername());
                userInfo.setDeviceUser(deviceUser);
                break;
            default:
                logger.error("未识别类型..");
                break;
        }
        //查询用户是否已注册
        int userType = XdjaCaUserTypeEnum.get(userInfoVo.getUserType());
        com.ralvalor.ra.bean.Result userInfoSaveResult = sdkService.getUserInfo(userType, cardType, userInfoVo.getIdentityNo());
        // Any unsuccessful lookup is taken to mean the user is not registered, so a repeat
        // registration of a known identity number skips registUser.
        if (!userInfoSaveResult.isSuccess()) {
            com.ralvalor.ra.bean.Result result = sdkService.registUser(userType, userInfo);
            if (!result.isSuccess()) {
                logger.error("信大捷安CA注册失败 :{}", result);
                return Result.failure(ErrorEnum.ADD_PERSON_USER_ERROR);
            }
        }
        // The issue apply runs for both new and already registered users.
        return startIssueUserCertApply(userInfoVo, sdkService, cardType, userType);
    }

    private Result startIssueUserCertApply(UserInfoVo userInfoVo, SDKService sdkService, int cardType, int userType) {
        IssueApply issueApply = new IssueApply();
        //获取RA信息
        String serverCertDn = sdkService.getRASystemBaseDn().getInfo().toString();
        String realUserDn = "CN=" + userInfoVo.getIdentityNo() + "," + serverCertDn;
        issueApply.setCertDn(realUserDn);
        issueApply.setTempNo(templateNo);
        issueApply.setUserType(userType);
        //证件类型
        issueApply.setLicenseType(cardType);
        //证件号
        issueApply.setLicenseNumber(userInfoVo.getIdentityNo());
        //证书有效期
        int certValidity = 1024;
        // Fixed value 1024, not taken from the request.
        issueApply.setCertValidity(certValidity);
        com.ralvalor.ra.bean.Result applyResult = sdkService.startIssueUserCertApply(issueApply);
        if (applyResult.isSuccess()) {
            ApplyRep applyRep = (ApplyRep) applyResult.getInfo();
            return Result.success(applyRep);
        } else {
            logger.error("信大捷安CA申请失败: {}", applyResult);
            // Failure uses ADD_PERSON_USER_ERROR for device users as well.
            return Result.failure(ErrorEnum.ADD_PERSON_USER_ERROR);
        }
    }

    /**
     * Returns the BaseCertApply whose double code generateCert uses to request issuance; SDK
     * failures map to ADD_PERSON_USER_ERROR.
     */
    public Result baseCertApplyQuery(String applyNo) {
        com.ralvalor.ra.bean.Result applyResult = xdjaConf.initXdjaSdk().baseCertApplyQuery(applyNo);
        if (applyResult.isSuccess()) {
            BaseCertApply baseCertApplyInfo = (BaseCertApply) applyResult.getInfo();
            return Result.success(baseCertApplyInfo);
        } else {
            logger.error("信大捷安CA用户申请状态获取失败: {}", applyResult);
            return Result.failure(ErrorEnum.ADD_PERSON_USER_ERROR);
        }
    }

    /**
     * The note becomes the apply reason and sn the signing certificate serial; success carries no
     * data.
     */
    public Result revokeCert(String sn, Integer reason, String note) {
        SDKService sdkService = xdjaConf.initXdjaSdk();
        RevokeApply revokeApply = new RevokeApply();
        revokeApply.setApplyReason(note);
        revokeApply.setRevokeReason(reason);
        revokeApply.setSignSn(sn);
        com.ralvalor.ra.bean.Result result = sdkService.startRevokeUserCertApply(revokeApply);
        if (result.getSuccess()) {
            return Result.success();
        } else {
            logger.error("信大捷安CA证书撤销操作失败,{}", result);
            return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
        }
    }

    /**
     * Makes two SDK calls; if either fails, the whole query returns SERVER_INTERNAL_EXCEPTION and
     * no partial map.
     */
    public Result queryCertStatus(String sn) {
        SDKService sdkService = xdjaConf.initXdjaSdk();
        com.ralvalor.ra.bean.Result userCertBaseInfoResult = sdkService.getUserCertBaseInfo(sn);
        if (!userCertBaseInfoResult.isSuccess()) {
            logger.error("信大捷安CA证书状态查询失败,{}", userCertBaseInfoResult.getErrorMsg());
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
        CertBaseInfo certBaseInfo = (CertBaseInfo) userCertBaseInfoResult.getInfo();
        Map<String, Object> resultMap = new HashMap<>();
        int certStatus = certBaseInfo.getCertStatus();
        // The FROZEN and EXPIRE codes are swapped before reporting, e.g. a CA status equal to
        // FROZEN.value is returned as EXPIRE.value; other codes pass through unchanged.
        if (certStatus == CertStatusEnum.FROZEN.value) {
            certStatus = CertStatusEnum.EXPIRE.value;
        } else if (certStatus == CertStatusEnum.EXPIRE.value) {
            certStatus = CertStatusEnum.FROZEN.value;
        }
        resultMap.put("status", certStatus);

        com.ralvalor.ra.bean.Result userCertResult = sdkService.getUserCert(sn);
        if (!userCertResult.isSuccess()) {
            logger.error("信大捷安CA证书相关信息查询失败,{}", userCertResult);
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
        UserCertStr userCertStrInfo = (UserCertStr) userCertResult.getInfo();
        // Certificates are returned as the SDK's strings, unparsed, while generateCert converts
        // them with CertUtils.
        resultMap.put("signCert", userCertStrInfo.getSignCert());
        resultMap.put("encCert", userCertStrInfo.getEncCert());
        return Result.success(resultMap);
    }
}
