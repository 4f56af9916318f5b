/*
 * Manages device users and their user certificates. It adds, renames and deletes device rows
 * through the device user DAO, and it finds a device's current normal certificate by device number
 * through the cert DAO. Deleting a device revokes that certificate through the common service, and
 * so does issuing a new one. After that revocation, issuance hands a double-certificate P10
 * request to the user service. The detail and list queries pass each row through one shared
 * formatter, which trims the dates, marks expired certificates and replaces codes with dictionary
 * names.
 */
package com.ralvalor.pki.service.deviceusercertmanager;

import com.ralvalor.pki.api.common.CommonService;
import com.ralvalor.pki.api.deviceusercertmanager.DeviceUserCertManagerService;
import com.ralvalor.pki.api.user.UserService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.CertRevokeReasonEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CertTypeEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.UserTypeEnum;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.user.DeviceUserDao;
import com.ralvalor.pki.dto.UserWithCertDTO;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.DeviceUserDO;
import com.ralvalor.pki.vo.common.RevokeCertParam;
import com.ralvalor.pki.vo.deviceusercertmanager.IssueCertReqVo;
import com.ralvalor.pki.vo.deviceusercertmanager.UserReqVO;
import com.ralvalor.pki.vo.user.IssueCertVO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备用户/证书管理 service
 */
@Service
public class DeviceUserCertManagerServiceImpl implements DeviceUserCertManagerService {

    @Autowired
    private DeviceUserDao deviceUserDao;

    @Autowired
    private CertDao certDao;

    @Autowired
    private CommonService commonService;

    @Autowired
    private UserService userService;

    @Autowired
    private DicDao dicDao;

    /**
     * A device number that already exists is rejected with DEVICE_NUM_EXITS; otherwise a new row
     * is inserted and the request's user name is stored as the device name.
     */
    @Override
    public Result addUser(UserReqVO userReqVO) {
        DeviceUserDO temp = deviceUserDao.getUserByDeviceNo(userReqVO.getDeviceNo());
        if(null != temp){
            return Result.failure(ErrorEnum.DEVICE_NUM_EXITS);
        }
        DeviceUserDO deviceUserDO = new DeviceUserDO();
        deviceUserDO.setDeviceName(userReqVO.getUserName());
        deviceUserDO.setDeviceType(userReqVO.getDeviceType());
        deviceUserDO.setDeviceNo(userReqVO.getDeviceNo());

        deviceUserDao.createDeviceUser(deviceUserDO);
        return Result.success();
    }

    @Override
    public Result deleteUser(UserReqVO userReqVO) {
        // The device row is removed first. The certificate lookup that follows uses the same
        // device number, because issueCert records the device number as the certificate's card
        // number.
        deviceUserDao.deleteUser(userReqVO.getDeviceNo());
        CertDO certDO = certDao.queryNormalCertByCardNo(userReqVO.getDeviceNo());
        // If the device has no normal certificate, the work is done once its row is gone.
        if(null == certDO){
            return Result.success();
        }
        RevokeCertParam param = new RevokeCertParam();
        param.setSn(certDO.getSn());
        param.setType(CertTypeEnum.USER_CERT.type);
        param.setRevokeReason(userReqVO.getReason());
        param.setNote(userReqVO.getRemark());
        // The caller's reason and remark go into the revocation, and the revocation's Result,
        // success or failure, is returned as this method's result.
        return commonService.revokeCert(param);
    }

    /**
     * Only the name stored for the given device number changes; the device type stays as it is.
     */
    public Result updateUser(UserReqVO userReqVO) {
        //更新设备使用者信息
        deviceUserDao.updateUser(userReqVO.getDeviceNo(),userReqVO.getUserName());
        return Result.success();
    }

    @Override
    public Result getUserDetail(String deviceNo) {
        UserWithCertDTO dto = certDao.queryDeviceUserCertDetailByDeviceNo(deviceNo);
        if(null != dto){
            format(dto);
        }
        // A device number that matches nothing still gives success, with null data.
        return Result.success(dto);
    }

    public Result getUserList(Integer pageNo, Integer pageSize, String condition, Integer deviceType) {
        // The DAO returns a page map, and only its dataList entry is formatted. The DTOs are
        // changed in place, so the same map is returned holding the formatted rows.
        Map<String,Object> maps = certDao.queryDeviceUserCertList(deviceType,condition,pageNo,pageSize);
        List<UserWithCertDTO> info = ( List)maps.get("dataList");
        if(null == info){
            return Result.success(maps);
        }
        for(UserWithCertDTO dto : info){
           format(dto);
        }
        return Result.success(maps);
    }

    /**
     * Each date string loses its last two characters, so any non-null date must have at least two
     * characters.
     */
    private void format(UserWithCertDTO dto){
        dto.setNotBefore(null == dto.getNotBefore() ? null:dto.getNotBefore().substring(0,dto.getNotBefore().length() - 2));
        dto.setNotAfter(null == dto.getNotAfter() ? null:dto.getNotAfter().substring(0,dto.getNotAfter().length() - 2));
        // certStatusStr arrives holding the raw status code. It is copied into certStatus here
        // before the same field is overwritten with the dictionary name below, so these two steps
        // must stay in this order.
        dto.setCertStatus(null == dto.getCertStatusStr() ? null:dto.getCertStatusStr());

        if(null != dto.getNotAfter()){
            // A notAfter already in the past replaces the stored status with EXPIRE, whatever that
            // status was.
            if(DateTimeUtil.strToDate(dto.getNotAfter()).getTime() < System.currentTimeMillis()){
                dto.setCertStatus(String.valueOf(CertStatusEnum.EXPIRE.value));
            }
        }
        // The device type code and the status code are both turned into display names under their
        // own dictionary parent codes.
        dto.setDeviceTypeStr(null == dto.getDeviceType() ? null : dicDao.getNameByCodeAndParentCode(dto.getDeviceType(),
                DicEnum.DEVICE_TYPE.value));
        dto.setCertStatusStr(null == dto.getCertStatus() ? null : dicDao.getNameByCodeAndParentCode(dto.getCertStatus(),
                DicEnum.CERT_STATUS.value));
    }

    @Override
    public Result issueCert(IssueCertReqVo issueCertReqVo) throws Exception{
        //先吊销旧证书
        CertDO certDO = certDao.queryNormalCertByCardNo(issueCertReqVo.getDeviceNo());
        // The device's current normal certificate, if it has one, is revoked with reason LEAVE_OFF
        // before a new one is issued; a failed revocation stops issuance and returns that failure.
        if(null != certDO){
            RevokeCertParam param = new RevokeCertParam();
            param.setSn(certDO.getSn());
            param.setType(CertTypeEnum.USER_CERT.type);
            param.setRevokeReason(CertRevokeReasonEnum.LEAVE_OFF.reason);
            param.setNote("覆盖");
            Result result = commonService.revokeCert(param);
            if(!result.isSuccess()){
                return result;
            }
        }
        IssueCertVO issueCertVO = new IssueCertVO();
        // The user lookup runs after any revocation, so a missing user is reported only after the
        // old certificate has already been revoked.
        DeviceUserDO deviceUserDO = deviceUserDao.getUser(issueCertReqVo.getDeviceNo());
        if(null== deviceUserDO){
            return Result.failure(ErrorEnum.USER_IS_NOT_EXITS);
        }
        // The certificate is issued for the device user's id and uses the device number as its
        // card number, which is the value queryNormalCertByCardNo matches later.
        issueCertVO.setUserId(deviceUserDO.getId());
        issueCertVO.setUserType(UserTypeEnum.DEVICE_USER.type);
        issueCertVO.setP10(issueCertReqVo.getP10());
        issueCertVO.setCardNo(issueCertReqVo.getDeviceNo());
        issueCertVO.setValidity(issueCertReqVo.getValidity());
        // The certificate is built from the caller's P10 request and the requested validity.
        issueCertVO.setIssueType(CertIssueTypeEnum.ISSUE_WITH_P10.type);
        // the user CA's algorithm (inner.user.caAlg) and a pair: the caller answers the encryption
        // certificate and its enveloped key
        issueCertVO.setAlg(ConfigConstant.innerUserSystemAlg);
        issueCertVO.setCertType(CertPatternEnum.DOUBLE.value);

        return userService.issueUserCert(issueCertVO);
    }
}
