/*
 * CaService implementation, created only when ca.flag is "4", that hands certificate issuance and
 * revocation to an outside CA. It builds each request with JitCaUtils and sends it through
 * businessRunner.getBusiness().doBusiness, treating any error code other than "0" as failure.
 * Issuance runs three calls in order: apply, an audit only when the configured template requires
 * it, then make. The codes returned by the apply or audit call feed the make call. Query and
 * revoke first resolve a local CertDO by serial number or card number through checkCertSn.
 * Registration writes the user and a one-time verification code only to the local database.
 */
package com.ralvalor.pki.service.jit;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.ra.cert.response.addapply.CertApplyAddResponse;
import cn.com.talvevo.pki.ra.cert.response.addapply.CertRevokeApplyAddResponse;
import cn.com.talvevo.pki.ra.cert.response.auditapply.CertApplyAuditResponse;
import cn.com.talvevo.pki.ra.cert.response.certmake.CertMakeResponse;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.common.enums.EnumNames;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.cert.CertDataDao;
import com.ralvalor.pki.dao.user.PersonUserDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.PersonUserDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.models.UserDoubleCodeDo;
import com.ralvalor.pki.service.crl.CrlPublicConstants;
import com.ralvalor.pki.service.jit.conf.JitCaConf;
import com.ralvalor.pki.service.jit.runner.InitBusinessRunner;
import com.ralvalor.pki.vo.openapi.RegisterUserResp;
import com.ralvalor.pki.vo.user.UserInfoVo;

import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * The bean name lets callers select this CaService implementation by name among other
 * implementations.
 */
@Service("JitCa")
@ConditionalOnProperty(name = "ca.flag", havingValue = "4")
public class JitCaServiceImpl implements CaService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PersonUserDao personUserDao;

    @Autowired
    private CertDataDao certDataDao;

    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    @Autowired
    private InitBusinessRunner businessRunner;

    @Autowired
    private CertDao certDao;

    @Autowired
    private JitCaConf jitCaConf;

    @Override
    public Result registerUserInfo(UserInfoVo userInfoVo) {
        // Properties are copied by matching name, so fields of UserInfoVo with no counterpart in
        // PersonUserDO are dropped.
        PersonUserDO personUserDO = new PersonUserDO();
        BeanUtils.copyProperties(userInfoVo, personUserDO);
        String certVerifyCode = RandomUtil.getVerifyCode();
        PersonUserDO newUserInfo = personUserDao.saveOrUpdateUserInfo(personUserDO);
        // Uses the id of the returned entity, so saveOrUpdateUserInfo must return the row with its
        // id assigned. The code is stored as not yet used.
        UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo(newUserInfo.getId(), certVerifyCode, DoubleCodeIsUserdEnum.NOT_USE.value);
        userDoubleCodeDo.setCreateTime(new Date());
        userDoubleCodeDao.saveUserDoubleCode(userDoubleCodeDo);
        // The reply joins the user id and the code with "#", for example user id 42 with code ab12
        // gives "42#ab12".
        return Result.success(new RegisterUserResp(userDoubleCodeDo.getUserId().intValue() + "#" + certVerifyCode));
    }

    @Override
    public Result generateCert(String subject, Integer validity, String p10, Map<String, Object> params) throws Exception {
        // params must hold "userId" as a Long; a value of another type throws ClassCastException.
        Long userId = (Long) params.get("userId");
        PersonUserDO personUserDO = personUserDao.getById(userId);
        logger.info("吉大证书模板名称：{}", jitCaConf.getTemplateName());

        //Step 1：发起证书申请
        Request applyRequest = JitCaUtils
                .createCertApplyAddReq(personUserDO, jitCaConf.getTemplateName(), subject, validity);
        // A null error code also counts as failure, because "0".equals(null) is false; the same
        // check guards every outside call below.
        Response applyResponse = businessRunner.getBusiness().doBusiness(applyRequest);
        if (!"0".equals(applyResponse.getErr())) {
            logger.error("请求吉大发起证书申请失败，返回的错误码为：{}", applyResponse.getErr());
            return Result.failure(ErrorEnum.REQ_JIT_CERT_APPLY_ERROR);
        }
        logger.info("请求吉大证书申请成功");

        CertApplyAddResponse certApplyResponse = (CertApplyAddResponse) applyResponse;

        // Both codes come from the audit response when the template requires audit, otherwise from
        // the apply response; either way they are what the make request redeems.
        String refCode = null;
        String authCode = null;

        //Step 2：根据模板判断是否需要审核
        if (JitCaUtils.checkIfAudit(businessRunner.getBusiness(), jitCaConf.getTemplateName())) {
            logger.info("请求吉大证书申请需要审核");
            Request auditRequest = JitCaUtils.createCertApplyAuditReq(certApplyResponse.getReqSN());
            Response applyAuditResponse = businessRunner.getBusiness().doBusiness(auditRequest);
            if (!"0".equals(applyAuditResponse.getErr())) {
                logger.error("请求吉大发起证书审核申请失败，返回的错误码为：{}", applyAuditResponse.getErr());
                return Result.failure(ErrorEnum.REQ_JIT_CERT_AUDIT_APPLY_ERROR);
            }
            CertApplyAuditResponse certApplyAuditResponse = (CertApplyAuditResponse) applyAuditResponse;
            refCode = certApplyAuditResponse.getRefcode();
            authCode = certApplyAuditResponse.getAuthcode();
            logger.info("请求吉大证书审核申请成功");
        } else {
            refCode = certApplyResponse.getRefcode();
            authCode = certApplyResponse.getAuthcode();
        }

        //Step 3: 根据申请审核返回结果进行证书下载
        Request certMakeRequest = JitCaUtils.createCertMakeReq(refCode, authCode, p10);
        // The make request carries the two codes plus the caller's PKCS#10 request p10.
        Response makeResponse = businessRunner.getBusiness().doBusiness(certMakeRequest);

        if (!"0".equals(makeResponse.getErr())) {
            logger.error("请求吉大发起证书下载失败，返回的错误码为：{}", makeResponse.getErr());
            return Result.failure(ErrorEnum.REQ_JIT_CERT_MAKE_ERROR);
        }
        logger.info("请求吉大证书下载成功");

        CertMakeResponse certMakeResponse = (CertMakeResponse) makeResponse;

        // refCode is returned with the certificates because revokeCert revokes by the stored
        // refCode when revokeType is 1.
        return buildResData(certMakeResponse, refCode);

    }

    /**
     * Result map keys: signCert from p7b, encCert from doubleP7b, signedAndEnvelopData set to the
     * double-encrypted private key, crlNum fixed at 0, and refCode.
     */
    public Result buildResData(CertMakeResponse certMakeResponse, String refCode) {
        HashMap<String, Object> map = new HashMap<>();

        //从P7b中取出签名证书和加密证书
        map.put("signCert", CertUtil.getCertFromP7b(certMakeResponse.getP7b()));
        map.put("encCert", CertUtil.getCertFromP7b(certMakeResponse.getDoubleP7b()));
        logger.info("EncryptedPrivateKey:{}，DoubleEncryptedPrivateKey：{}", certMakeResponse.getEncryptedPrivateKey(), certMakeResponse.getDoubleEncryptedPrivateKey());
        map.put("signedAndEnvelopData", certMakeResponse.getDoubleEncryptedPrivateKey());
        //吉大的crlNum传0
        map.put("crlNum", 0);
        map.put("refCode", refCode);

        logger.info("请求吉大签发CA成功: {}", map);
        return Result.success(map);
    }

    @Override
    public Result generateCert(String subject, Integer validity, PublicKey signPublicKey, int certPattern, Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Result queryCert(String sn, Map<String, Object> params) {
        Result result = checkCertSn(params, sn);
        if (!result.isSuccess()) {
            return result;
        }
        CertDO certDO = (CertDO) result.getInfo();

        // Looks up by the stored serial of the resolved certificate rather than the argument,
        // which may be blank when the caller supplied only a card number.
        Map<String, Object> map = certDao.queryUserCertsBySn(certDO.getSn());

        String notAfterTime = map.get("notAfterTime").toString();

        // Expiry is decided by string comparison, which matches time order only when notAfterTime
        // and DateTimeUtil.dateToStr use the same sortable format. Expiry takes precedence: the
        // CRL serial set is checked only for certificates that have not expired.
        if (notAfterTime.compareTo(DateTimeUtil.dateToStr(new Date())) < 0) {
            map.put("status", CertStatusEnum.EXPIRE.value);
            // 查看该证书是否在CRL文件中，如果在文件中，代表已撤销
        } else if (CrlPublicConstants.CRL_REVOKE_SNS.contains(certDO.getSn())) {
            logger.info("此证书在CRL文件中，判定已被撤销，sn:{}", sn);
            map.put("status", CertStatusEnum.REVOKE.value);
        }

        return Result.success(map);
    }

    public Result updateCert(String sn, Integer updateType, Map<String, Object> updateContent, String updateReason, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result revokeCert(String sn, Integer reason, String note, Map<String, Object> params) throws Exception {
        Result result = checkCertSn(params, sn);
        if (!result.isSuccess()) {
            return result;
        }
        CertDO certDO = (CertDO) result.getInfo();

        if (certDO.getStatus() != CertStatusEnum.REVOKE.value) {
            // revokeType 1 sends the outside CA's refCode; any other value sends the standard
            // serial number.
            String certSn = null;
            //如果Key中等于1，则采用吉大自定义的SN，否则采用国密标准sn
            if (1 == jitCaConf.getRevokeType()) {
                certSn = certDO.getRefCode();
            } else {
                certSn = certDO.getSn();
            }

            //Step 1：向吉大发起证书撤销申请
            Request revokeApplyRequest = JitCaUtils.createCertRevokeApplyAddReq(certSn);
            Response revokeApplyResponse = businessRunner.getBusiness().doBusiness(revokeApplyRequest);
            if (!"0".equals(revokeApplyResponse.getErr())) {
                logger.error("请求吉大发起证书撤销申请失败，返回的错误码为：{}", revokeApplyResponse.getErr());
                return Result.failure(ErrorEnum.REQ_JIT_CERT_REVOKE_APPLY_ERROR);
            }
            logger.info("请求吉大发起证书撤销申请");

            logger.info("吉大证书模板名称：{}", jitCaConf.getTemplateName());

            //Step 2：判断是否需要审核，
            if (JitCaUtils.checkIfAudit(businessRunner.getBusiness(), jitCaConf.getTemplateName())) {
                logger.info("证书撤销申请需要审核");
                // The reqSN from the revoke apply response identifies the request to audit.
                CertRevokeApplyAddResponse certRevokeApplyAddResponse = (CertRevokeApplyAddResponse) revokeApplyResponse;
                Request certRevokeApplyAuditReq =
                        JitCaUtils.createCertRevokeApplyAuditReq(certRevokeApplyAddResponse.getReqSN());
                Response revokeApplyAuditResponse = businessRunner.getBusiness().doBusiness(certRevokeApplyAuditReq);

                if (!"0".equals(revokeApplyAuditResponse.getErr())) {
                    logger.error("请求吉大发起证书审核撤销申请失败，返回的错误码为：{}", revokeApplyAuditResponse.getErr());
                    return Result.failure(ErrorEnum.REQ_JIT_CERT_REVOKE_AUDIT_APPLY_ERROR);
                }
                // The local status changes only after the apply call, and the audit when one is
                // required, both succeed; any failure returns before the database is touched.
                logger.info("请求吉大审核证书撤销申请成功");
            }

            //Step 3：保存撤销证书信息
            certDao.updateCertRevokeStatus(String.valueOf(certDO.getCardType()), certDO.getCardNo(), sn,
                    reason, note);
        } else {
            // An already revoked certificate is not sent to the outside CA again and still yields
            // success.
            logger.info("证书已被撤销，证书SN：{}", certDO.getSn());
        }

        return Result.success();
    }


    /**
     * A non-blank sn takes precedence over card number; when both are blank, nothing is queried
     * and the result is CERT_IS_NOT_EXISTED. Card type may be absent, in which case String.valueOf
     * passes the text "null" to the card-number query.
     */
    private Result checkCertSn(Map<String, Object> params, String sn){
        Integer cardType = null;
        String cardNo = null;
        if(null != params.get(EnumNames.CARD_TYPE.name)){
            cardType = (Integer) params.get(EnumNames.CARD_TYPE.name);
        }
        if(null != params.get(EnumNames.CARD_NUMBER.name)){
            cardNo = (String) params.get(EnumNames.CARD_NUMBER.name);
        }
        CertDO certDO = null;
        if(StringUtils.isNotBlank(sn)){
            certDO = certDao.queryCertBySn(sn);
        }else if(StringUtils.isNotBlank(cardNo)){
            certDO = certDao.queryCertByCardNo(String.valueOf(cardType), cardNo);
        }
        if(null == certDO){
            logger.error("证书不存在，证书SN：{}，证书CardType：{}，证书CardNo：{}", sn, cardType, cardNo);
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
        }
        return Result.success(certDO);
    }

    public Result getCrl(Integer index, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result generateAdminCert(String subject, Integer validity, PublicKey signPublicKey, TemplateDO template, Map<String, Object> params) throws Exception {
        return null;
    }


}
