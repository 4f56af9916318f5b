/*
 * Serves the open API for user certificates: it issues, revokes and queries them, and reports the
 * configured base DN. Issuing first uses up a one-time double code. It then fills a
 * PersonUserIssueCertVO from the request and the chosen template and hands it to
 * UserCertService.generateUserCert. A successful result then goes through ConvertEncPriKey, which
 * may rewrite the encrypted private key. Revoking and querying pass the serial number and card
 * data to CertService, and the query path reshapes the returned map into a QueryCertResp.
 */
package com.ralvalor.pki.service.openapi;

import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.openapi.OpenApiCertService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.UserTypeEnum;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.cert.CertDataDao;
import com.ralvalor.pki.dao.cert.UserCertDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.models.UserDoubleCodeDo;
import com.ralvalor.pki.service.openapi.pwdConver.ConvertEncPriKey;
import com.ralvalor.pki.vo.openapi.QueryCertResp;
import com.ralvalor.pki.vo.user.IssueUserCertVo;
import com.ralvalor.pki.vo.user.PersonUserIssueCertVO;
import com.ralvalor.pki.vo.user.RevokeCertVo;
import com.ralvalor.pki.vo.user.UserDoubleCodeVo;

import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class OpenApiCertServiceImpl implements OpenApiCertService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    @Autowired
    private CertService certService;

    @Autowired
    private UserCertDao userCertDao;

    @Autowired
    private CertDao certDao;

    @Autowired
    private CertDataDao certDataDao;

    /**
     * Base DN read from the inner.baseDn property; getCaBaseDn returns it wrapped in a success
     * Result.
     */
    @Value("${inner.baseDn}")
    private String baseDn;

    @Autowired
    private UserCertService userCertService;

    @Autowired
    private ConvertEncPriKey convertEncPriKey;
    @Override
    public Result createUserCert(IssueUserCertVo issueUserCertVo) throws Exception {
        // 0. 两码校验
        UserDoubleCodeVo userDoubleCodeVo = new UserDoubleCodeVo(issueUserCertVo.getDoubleCode());
        // Marking the code as used is the check itself: 0 updated rows is treated as an unknown or
        // already used code. Because this runs before issuing, a later failure in generateUserCert
        // still leaves the code used up.
        UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo(userDoubleCodeVo.getUserId(), userDoubleCodeVo.getCertVerifyCode());
        userDoubleCodeDo.setIsUse(DoubleCodeIsUserdEnum.USED.value);
        userDoubleCodeDo.setUpdateTime(new Date());
        int updated = userDoubleCodeDao.updateDoubleCodeStatus(userDoubleCodeDo);
        if (0 == updated) {
            logger.error("两码已经被使用过或两码无效");
            return Result.failure(ErrorEnum.DOUBLE_CODE_IS_INVALID);
        }
        // 1. 封装VO让后面的请求去处理证书请求
        PersonUserIssueCertVO personUserIssueCertVO = new PersonUserIssueCertVO();

        // The template name sets both the key algorithm and the certificate pattern. The user id
        // comes from the double code, not from the request.
        CertPatternTemplageEnum certPatternTemplageEnum = CertPatternTemplageEnum.instance(issueUserCertVo.getTemplateName());
        personUserIssueCertVO.setCardType(issueUserCertVo.getCardType());
        personUserIssueCertVO.setCardNo(issueUserCertVo.getCardNo());
        personUserIssueCertVO.setP10(issueUserCertVo.getP10());
        personUserIssueCertVO.setValidity(issueUserCertVo.getValidity());
        personUserIssueCertVO.setAlg(certPatternTemplageEnum.getAlg());
        personUserIssueCertVO.setUserId(userDoubleCodeDo.getUserId());
        personUserIssueCertVO.setCertType(certPatternTemplageEnum.getCertPattern());
        personUserIssueCertVO.setParams(issueUserCertVo.getParams());
        // userType 可以不传，不传时默认为个人用户（1）
        personUserIssueCertVO.setUserType(issueUserCertVo.getUserType() == null ? UserTypeEnum.PERSON_USER.type : issueUserCertVo.getUserType());
        // 2. 调用 userCertService 生成证书
        Result result = userCertService.generateUserCert(personUserIssueCertVO,true);
        if (result.isNotSuccess()) {
            return result;
        }
        // Only a successful result reaches the key conversion, where keyType and the P10 decide
        // whether encKey is rewritten.
        return convertEncPriKey.convertEncPriKey(result,issueUserCertVo.getKeyType(),issueUserCertVo.getP10());
    }

    @Override
    public Result deleteUserCert(RevokeCertVo revokeCertVo) throws Exception {
        // Revocation goes straight to CertService; the trailing null fills its last parameter.
        return certService.revokeUserCert(revokeCertVo.getSn(),
                revokeCertVo.getCardType(),
                revokeCertVo.getCardNo(),
                revokeCertVo.getReason(),
                revokeCertVo.getNote(),
                null);
    }

    @Override
    public Result queryUserCert(RevokeCertVo revokeCertVo) throws Exception {
        Result result = certService.queryCert(
                revokeCertVo.getSn(),
                revokeCertVo.getCardType(),
                revokeCertVo.getCardNo(),
                null
        );
        if (result.isSuccess()) {
            QueryCertResp resp = new QueryCertResp();
            // A successful info is expected to be a map. A missing status key is the only sign
            // that the certificate was not found, and status must be an Integer or the cast throws
            // ClassCastException.
            Map<String, Object> info = (Map) result.getInfo();
            Object status = info.get("status");
            if (null == status) {
                logger.error("证书不存在");
                return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
            }
            resp.setStatus((Integer) status);
            resp.setSignCert((String) info.get("signCert"));
            // encCert is copied only when present, so results without an encryption certificate
            // leave it unset in the response.
            if (null != info.get("encCert")) {
                resp.setEncCert((String) info.get("encCert"));
            }
            return Result.success(resp);
        }
        return result;
    }

    public Object getCaBaseDn() {
        return Result.success(this.baseDn);
    }

}
