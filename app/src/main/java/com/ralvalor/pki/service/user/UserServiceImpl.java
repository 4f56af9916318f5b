/*
 * Issues certificates to individual users and persists them, and delegates user registration to a
 * CA service chosen by the configured CA flag. issueUserCert builds the subject from the card
 * number and the CA's base DN, asks CertService for the certificate, and stops if that fails.
 * Otherwise it hands the result map to save. save stores the signing certificate, the user link,
 * an optional encryption certificate, the PEM data and the encrypted private key. It then strips
 * the private key entries and wraps the result with log content for the ISSUE_CERT operation log.
 */
package com.ralvalor.pki.service.user;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.user.UserService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertIssueTypeEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.SignAlgEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UserCertTypeEnum;
import com.ralvalor.pki.common.enums.UserTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.SnUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.cert.CertDataDao;
import com.ralvalor.pki.dao.cert.UserCertDao;
import com.ralvalor.pki.dao.user.UserEncPrivateDao;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.CertDataDO;
import com.ralvalor.pki.models.UserCertDO;
import com.ralvalor.pki.models.UserEncPrivateDO;
import com.ralvalor.pki.service.openapi.factory.CaServiceCreateFactory;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.user.IssueCertVO;
import com.ralvalor.pki.vo.user.UserInfoVo;

import javax.naming.ldap.Rdn;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * user 接口实现类
 */
@Service
public class UserServiceImpl implements UserService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CertService certService;
    @Autowired
    private UserCertDao userCertDao;
    @Autowired
    private CertDao certDao;
    @Autowired
    private CertDataDao certDataDao;
    @Autowired
    private UserEncPrivateDao userEncPrivateDao;

    /**
     * Configured CA flag; createUser passes it to the factory to pick which CA service registers
     * the user.
     */
    @Value("${ca.flag}")
    private String caFlag;
    @Autowired
    private CaServiceCreateFactory caServiceCreateFactory;

    /**
     * 添加个人用户
     * @return 注册结果
     */
    public Result createUser(UserInfoVo userInfoVo) {
        return caServiceCreateFactory.createCaService(caFlag).registerUserInfo(userInfoVo);
    }

    /**
     * 向指定个人用户颁发证书
     * @param issueCertVO
     * @return
     */
    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT)
    public Result issueUserCert(IssueCertVO issueCertVO) throws Exception {
        CaAlgInfoEnum caAlgInfoEnum = CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM,issueCertVO.getAlg());
        CertPatternTemplageEnum templateEnum = CertPatternTemplageEnum.instance(SystemEnum.USER_SYSTEM,issueCertVO.getAlg(),
                issueCertVO.getCertType());
        // 获取ca 信息
        CaInfo caInfo = Cache.caInfo.get(caAlgInfoEnum);
        // The card number is escaped as an RDN value, so a card number "12,3" becomes "CN=12\,3,"
        // followed by the CA base DN, keeping the comma from splitting the DN.
        String subject = "CN=" + Rdn.escapeValue(issueCertVO.getCardNo())+"," + caInfo.getBaseDn();

        Result result;
        // The no-key branch passes only validity, subject and template. The other branch passes
        // the request's P10 and carries the subject and user type in a params map, with the user
        // type defaulting to person.
        if (issueCertVO.getIssueType() == CertIssueTypeEnum.ISSUE_WITH_NO_KEY.type){
            // 进行无私钥签发
            result = certService.generateUserCert(issueCertVO.getValidity(), subject, templateEnum, null);
        } else {
            // 有私钥签发，传递subject参数
            Map<String, Object> params = new HashMap<>();
            params.put("subject", subject);
            params.put("userType", issueCertVO.getUserType() == null ? UserTypeEnum.PERSON_USER.type : issueCertVO.getUserType());
            result = certService.generateUserCert(
                    issueCertVO.getP10(),
                    issueCertVO.getValidity(), templateEnum, params);
        }
        // A failed result is returned unchanged, so nothing is written to the database.
        if(! result.isSuccess()){
            return result;
        }
        // 接收签发的证书、转换pem格式并保存至数据库
        Map<String, Object>  info = (Map<String, Object> )result.getInfo();
        // The certificate object must be captured before save, because save replaces the
        // "signCert" entry with its PEM string while the serial number is still needed below.
        X509Certificate signCert = (X509Certificate) info.get("signCert");
        save(info, issueCertVO);

        // 去除加密私钥和加密密钥对，用于返回前端
        info.remove("encPrivate");
        info.remove("encKeyPair");
        result.setInfo(info);

        // The serial number is logged in hexadecimal, e.g. serial 255 becomes "ff", and the card
        // number is also passed as the log target.
        result = new ResultWithLogContent(result, LogContentBuilder.buildIssueUserCertLog(
                UserTypeEnum.get(issueCertVO.getUserType()), signCert.getSerialNumber().toString(16),
                issueCertVO.getCardNo()), issueCertVO.getCardNo());

        return result;
    }

    /**
     * Rewrites the certificate entries of info to PEM strings in place and writes every database
     * record for one issuance, using one timestamp for all rows.
     */
    private void save(Map<String, Object> info, IssueCertVO issueCertVO) throws Exception {
        Date nowTime = new Date();
        X509Certificate signCert = (X509Certificate) info.get("signCert");
        info.put("signCert", CertUtil.toPem(signCert));
        X509Certificate encCert = null;
        PrivateKey encPrivate = null;
        if (null != info.get("encCert")) {
            encCert = (X509Certificate) info.get("encCert");
            info.put("encCert", CertUtil.toPem(encCert));
            encPrivate = (PrivateKey) info.get("encPrivate");
        }

        // Resolves the same CA entry as issueUserCert, from the user system and the requested
        // algorithm.
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, issueCertVO.getAlg()));

        // 签名证书信息保存数据库
        CertDO certDO = new CertDO();
        certDO.setCaCertId(caInfo.getCaCertId());
        certDO.setCardNo(issueCertVO.getCardNo());
        certDO.setSn(SnUtil.getSnFromCert((X509Certificate) signCert));
        certDO.setSubject(signCert.getSubjectDN().toString());
        certDO.setIssuer(signCert.getIssuerDN().toString());
        signCert.getPublicKey().getAlgorithm();
        certDO.setPublicKeyAlg(KeyAlgEnum.get(signCert.getPublicKey().getAlgorithm()).type);
        certDO.setPrivateKeySize(CertUtil.getKeySize(signCert.getPublicKey()));
        certDO.setNotAfterTime(signCert.getNotAfter());
        certDO.setNotBeforeTime(signCert.getNotBefore());
        certDO.setSignAlg(SignAlgEnum.getCode(signCert.getSigAlgName()));
        certDO.setType(UserCertTypeEnum.SIGN_CERT.type);
        certDO.setStatus(CertStatusEnum.NORMAL.value);
        certDO.setCrlNum((Integer) info.get("crlNum"));
        certDO.setGmtCreate(nowTime);
        // saveCert returns the stored record; its id links the user record, the encryption
        // certificate and the signing certificate's data row.
        CertDO signCertInfo = certDao.saveCert(certDO);

        UserCertDO userCertDO = new UserCertDO();
        userCertDO.setCertId(signCertInfo.getId());
        // A null user type counts as a person and the id is stored as the user id. Any other type
        // stores the same id as the device id.
        if ((issueCertVO.getUserType() == null ? UserTypeEnum.PERSON_USER.type : issueCertVO.getUserType()) == UserTypeEnum.PERSON_USER.type) {
            userCertDO.setUserId(issueCertVO.getUserId());
        } else {
            userCertDO.setDeviceId(issueCertVO.getUserId());
        }
        userCertDO.setGmtCreate(nowTime);
        userCertDO = userCertDao.saveUserCert(userCertDO);

        //加密证书信息
        CertDO encCertInfo = null;
        if (null != encCert) {
            // certDO is reused, so the encryption record inherits the signing record's CA,
            // subject, validity, algorithm and status.
            certDO.setType(UserCertTypeEnum.ENC_CERT.type);
            certDO.setPairCertId(signCertInfo.getId());
            // The pair serial must be copied before the serial is overwritten on the next line, or
            // it would hold the encryption certificate's own serial.
            certDO.setPairCertSn(certDO.getSn());
            certDO.setSn(SnUtil.getSnFromCert((X509Certificate) encCert));
            // Clearing the id makes saveCert store a new record instead of reusing the signing
            // one.
            certDO.setId(null);
            encCertInfo = certDao.saveCert(certDO);
            // Passes the signing certificate's serial, the new encryption record's id and its
            // serial, tying the pair together.
            certDao.updateCertEncSn(encCertInfo.getPairCertSn() ,encCertInfo.getId() , encCertInfo.getSn());
        }

        //添加证书
        List<CertDataDO> dataList = new ArrayList<>(0);
        //签名证书
        CertDataDO signCertData = new CertDataDO();
        signCertData.setData(CertUtil.toPem(signCert));
        // The signing certificate's data row is keyed by the signing record's id, read back from
        // the user link.
        signCertData.setId(userCertDO.getCertId());
        signCertData.setGmtCreate(nowTime);
        dataList.add(signCertData);
        //加密证书
        if (null != encCert) {
            //加密证书
            CertDataDO encCertData = new CertDataDO();
            encCertData.setData(CertUtil.toPem(encCert));
            encCertData.setId(encCertInfo.getId());
            encCertData.setGmtCreate(nowTime);
            dataList.add(encCertData);
        }
        // Stores one data row, or two when an encryption certificate was issued.
        certDataDao.batchSave(dataList);
        //保存用户加密证书私钥
        if (null != encCert) {
            UserEncPrivateDO userEncPrivateDO = new UserEncPrivateDO();
            userEncPrivateDO.setCaCertId(caInfo.getCaCertId());
            userEncPrivateDO.setSn(SnUtil.getSnFromCert((X509Certificate)encCert));
            userEncPrivateDO.setPublicKeyAlg(certDO.getPublicKeyAlg());
            userEncPrivateDO.setPrivateKeySize(certDO.getPrivateKeySize());
            userEncPrivateDO.setSubject(encCert.getSubjectDN().toString());
            userEncPrivateDO.setNotAfterTime(((X509Certificate) encCert).getNotAfter());
            userEncPrivateDO.setNotBeforeTime(((X509Certificate) encCert).getNotBefore());
            // The private key's encoded bytes are encrypted with CertUtil.sm4Encryption using the
            // CA's AES key field, then Base64-encoded for storage.
            userEncPrivateDO.setPrivateDate(Base64.toBase64String(
                    CertUtil.sm4Encryption(caInfo.getAesKey(), encPrivate.getEncoded())));
            userEncPrivateDO.setStatus(certDO.getStatus());
            // Reuses the certificate record's status and creation time so the key row matches its
            // certificate.
            userEncPrivateDO.setGmtCreate(certDO.getGmtCreate());
            userEncPrivateDao.saveUserEncPrivateDao(userEncPrivateDO);
        }

    }
}
