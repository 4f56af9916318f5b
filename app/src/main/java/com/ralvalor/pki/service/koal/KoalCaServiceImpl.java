/*
 * Implements CaService against a remote CA reached through KoalCert over HTTP, and exists only
 * when the property ca.flag equals 2. Registration calls KoalCert and then stores the returned uid
 * on the local user row. generateCert and revokeCert later read that uid back through
 * PersonUserDao, so a user must be registered before certificates can be issued or revoked.
 * Revocation rebuilds the public key from the stored base64 certificate so KoalCert can derive a
 * cid from it. Status queries go to the inner CA service, and only the revoked state from the
 * cached CRL serial list is laid over the result.
 */
package com.ralvalor.pki.service.koal;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.common.enums.EnumNames;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.dao.cert.CertDataDao;
import com.ralvalor.pki.dao.user.PersonUserDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.models.CertDataDO;
import com.ralvalor.pki.models.PersonUserDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.models.UserDoubleCodeDo;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.vo.openapi.RegisterUserResp;
import com.ralvalor.pki.vo.user.UserInfoVo;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service("koalCa")
@ConditionalOnProperty(name = "ca.flag", havingValue = "2")
public class KoalCaServiceImpl implements CaService {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private KoalCert koalCert;

    @Autowired
    private PersonUserDao personUserDao;

    @Autowired
    private CertDataDao certDataDao;

    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    /**
     * Used only by queryCert, which reuses the inner CA's certificate lookup.
     */
    @Autowired
    @Qualifier("innerCa")
    private CaService innerCaService;

    @Override
    public Result registerUserInfo(UserInfoVo userInfoVo) {
        PersonUserDO personUserDO = new PersonUserDO();
        BeanUtils.copyProperties(userInfoVo,personUserDO);
        // The verification code is generated first but stored only if remote registration
        // succeeds; on failure the remote Result is returned as is and nothing is written locally.
        String certVerifyCode = RandomUtil.getVerifyCode();
        Result result = koalCert.registerUser(userInfoVo);
        if(result.isNotSuccess()){
            return result;
        }else{
            // 获取用户id
            String uid = (String)result.getInfo();
            // 保存user信息
            personUserDO.setUid(uid);
            // The saved entity, not personUserDO, supplies the database id that keys the code
            // record below.
            PersonUserDO newUserInfo = personUserDao.saveOrUpdateUserInfo(personUserDO);
            // 保存防重码
            UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo(newUserInfo.getId(), certVerifyCode, DoubleCodeIsUserdEnum.NOT_USE.value);
            userDoubleCodeDo.setCreateTime(new Date());
            userDoubleCodeDao.saveUserDoubleCode(userDoubleCodeDo);
            // The returned value joins the user id and the code with '#', e.g. user id 42 and code
            // c give "42#c"; the code is stored in the NOT_USE state.
            return Result.success(new RegisterUserResp(""+userDoubleCodeDo.getUserId().intValue() + "#" + certVerifyCode));
        }
    }

    @Override
    public Result generateCert(String subject, Integer validity, String p10, Map<String, Object> params) {
        // params must carry cardNo as a String, userId as a Long and publicKey as a PublicKey; a
        // wrong type fails its cast before the try block.
        String cardNo = (String) params.get("cardNo");
        Long userId = (Long)params.get("userId");
        PersonUserDO personUser = personUserDao.getById(userId);
        // uid is the remote user id saved by registerUserInfo.
        String uid = personUser.getUid();
        PublicKey publicKey = (PublicKey) params.get("publicKey");
        try {
            // cardNo goes to KoalCert twice: as the tid of every request and as the mid of the
            // fast-apply step.
            return koalCert.issueCert(cardNo, uid, publicKey, p10, cardNo);
        } catch (Exception e) {
            logger.error("koal issue cert error", e);
            // Any exception from the remote calls or from certificate parsing becomes a generic
            // internal-error failure, logged with its stack trace.
            return Result.failure(ErrorEnum.SERVER_INTERNAL_EXCEPTION);
        }
    }

    @Override
    public Result generateCert(String subject, Integer validity, PublicKey signPublicKey , int certPattern,Map<String, Object> params) {
        return null;
    }

    public Result updateCert(String sn, Integer updateType, Map<String, Object> updateContent, String updateReason, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result revokeCert(String sn, Integer reason, String note, Map<String, Object> params) {
        // The card number is read from params under EnumNames.CARD_NUMBER's name and is forwarded
        // to KoalCert as the tid.
        String cardNo = (String) params.get(EnumNames.CARD_NUMBER.name);
        String uid;
        // A non-blank serial number takes precedence for finding the uid; the card number is used
        // only when sn is blank.
        if (StringUtils.isNotBlank(sn)) {
            uid = personUserDao.queryUidBySn(sn);
        } else {
            uid = personUserDao.queryUidByCardNo(cardNo);
        }
        if (StringUtils.isBlank(uid)) {
            logger.error("query uid is null by sn:{} ", sn);
            return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
        }
        PublicKey publicKey = null;
        // The stored certificate record supplies the public key, and a missing record ends
        // revocation before any remote call.
        CertDataDO certDataDO = certDataDao.queryCertDataBySn(sn);
        if(certDataDO == null){
            logger.error("query certData is null by sn:{} ", sn);
            return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
        }
        String data = certDataDO.getData();
        try {
            // data holds a base64 certificate; a parse failure is reported as REVOKE_CERT_ERROR
            // and the remote CA is not contacted.
            X509Certificate cert = CertUtil.getCertFromBase64Str(data);
            publicKey = cert.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("getCertFromBase64Str error! data is {}",data);
            return Result.failure(ErrorEnum.REVOKE_CERT_ERROR);
        }

        // KoalCert derives the cid from this public key, as issueCert does from the key it
        // receives.
        return koalCert.revokeCert(cardNo, uid, publicKey, sn);

    }

    /**
     * The certificates are stored as the inner CA's are; revoked are those in the CRL last fetched
     * from the CA's LDAP (CrlPublicConstants.CRL_REVOKE_SNS), as for ca.flag=4.
     */
    @Override
    public Result queryCert(String sn, Map<String, Object> params) {
        Result result = innerCaService.queryCert(sn, params);
        // info must be a Map holding the serial under "sn"; when that serial is in the cached
        // revoked set, the map's status is overwritten in place with the revoked value, and any
        // other result passes through unchanged.
        if (result.isSuccess() && CrlPublicConstants.CRL_REVOKE_SNS.contains(((Map) result.getInfo()).get("sn"))) {
            ((Map<String, Object>) result.getInfo()).put("status", CertStatusEnum.REVOKE.value);
        }
        return result;
    }

    public Result getCrl(Integer index, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result generateAdminCert(String subject, Integer validity, PublicKey signPublicKey, TemplateDO template, Map<String, Object> params) throws Exception {
        return null;
    }
}
