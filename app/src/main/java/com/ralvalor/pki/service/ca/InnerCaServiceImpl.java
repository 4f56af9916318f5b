/*
 * Issues, revokes and looks up user and admin certificates with a CA held in this process.
 * Registration saves a user record and a fresh verify code, and returns the pair to the caller.
 * generateCert resolves a cipher strategy and CA info, then builds validity dates, extensions and
 * serials. In dual pattern it also issues an encryption certificate and wraps that certificate's
 * private key for the signing public key. Revocation and lookup both consult certDao, and
 * revocation runs only after checkCertSn accepts the certificate. Every public method answers with
 * a Result; issuance packs its outputs into a map keyed by strings.
 */
package com.ralvalor.pki.service.ca;

import com.ralvalor.pki.api.ca.CaService;
import com.ralvalor.pki.api.km.vo.AsyCipherVO;
import com.ralvalor.pki.common.asn1.SignedAndEnvelopedData;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.extension.ExtensionAttr;
import com.ralvalor.pki.common.bean.extension.ExtensionInfo;
import com.ralvalor.pki.common.bean.extension.LdapOcspUrlInfo;
import com.ralvalor.pki.common.cipher.Cipher;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CertTypeEnum;
import com.ralvalor.pki.common.enums.CipherStrategyEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.DoubleCodeIsUserdEnum;
import com.ralvalor.pki.common.enums.EnumNames;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.Asn1Util;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.DnUtil;
import com.ralvalor.pki.common.util.ExtensionAttrUtil;
import com.ralvalor.pki.common.util.ExtensionUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.common.CertSnDao;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.template.ExtensionDao;
import com.ralvalor.pki.dao.user.PersonUserDao;
import com.ralvalor.pki.dao.user.UserDoubleCodeDao;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.PersonUserDO;
import com.ralvalor.pki.models.TemplateDO;
import com.ralvalor.pki.models.UserDoubleCodeDo;
import com.ralvalor.pki.service.cache.KmAsyCipherCache;
import com.ralvalor.pki.vo.openapi.RegisterUserResp;
import com.ralvalor.pki.vo.user.UserInfoVo;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name innerCa, so callers select this implementation by that name.
 */
@Service("innerCa")
public class InnerCaServiceImpl implements CaService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private DicDao dicDao;
    @Autowired
    private ExtensionDao extensionDao;
    @Autowired
    private CertSnDao certSnDao;
    @Autowired
    private CertDao certDao;
    /**
     * Passed to LdapOcspUrlInfo.getDefault in generateCert along with the key algorithm and the
     * current certificate count.
     */
    @Value("${crl.download.url}")
    private String crlDownloadUrl;
    /**
     * DN suffix that a non-blank subject must satisfy according to DnUtil.checkBaseDn before any
     * user certificate is issued.
     */
    @Value("${inner.baseDn}")
    private String baseDn;
    @Autowired
    private KmAsyCipherCache kmAsyCipherCache;
    @Autowired
    private PersonUserDao personUserDao;
    @Autowired
    private UserDoubleCodeDao userDoubleCodeDao;

    @Override
    public Result registerUserInfo(UserInfoVo userInfoVo) {
        PersonUserDO personUserDO = new PersonUserDO();
        BeanUtils.copyProperties(userInfoVo,personUserDO);
        String certVerifyCode = RandomUtil.getVerifyCode();
        // The id comes from the object returned by this save, so the code row can only be built
        // after it.
        PersonUserDO newUserInfo = personUserDao.saveOrUpdateUserInfo(personUserDO);
        UserDoubleCodeDo userDoubleCodeDo = new UserDoubleCodeDo(newUserInfo.getId(),certVerifyCode, DoubleCodeIsUserdEnum.NOT_USE.value);
        userDoubleCodeDo.setCreateTime(new Date());
        userDoubleCodeDao.saveUserDoubleCode(userDoubleCodeDo);
        return Result.success(new RegisterUserResp(""+userDoubleCodeDo.getUserId().intValue()+"#"+certVerifyCode));
    }

    @Override
    public Result generateCert(String subject, Integer validity, String p10, Map<String, Object> params) throws Exception{
        // Extracts the public key from the P10 request; if parsing fails, the parser's Result goes
        // back unchanged.
        Result result = CertUtil.getPublicKeyFromP10(p10);
        if (!result.isSuccess()){
            return result;
        }

        return generateCert(subject,validity,(PublicKey) result.getInfo(), CertPatternEnum.DOUBLE.value, params);
    }

    @Override
    public Result generateCert(String subject, Integer validity, PublicKey signPublicKey, int certPattern, Map<String, Object> params) throws Exception{
        // params must be non-null and hold the TemplateDO under the key "templateDO", because it
        // is read here with no fallback.
        TemplateDO template = (TemplateDO) params.get("templateDO");
        Map<String, ExtensionAttr> paramsAttr = generateSubjectAlternativeName(params);
        X509Certificate signCert = null;
        X509Certificate encCert = null;
        // A blank subject skips the base DN check entirely.
        if (StringUtils.isNotBlank(subject) && !DnUtil.checkBaseDn(subject,baseDn)){
            logger.error("BASE DN不正确");
            return Result.failure(ErrorEnum.BASE_DN_NOT_CORRECT);
        }
        Map<String,Object> info = new HashMap<>();

        // The strategy depends on the configured crypto module and on the algorithm of the
        // supplied sign key. As a result, the CA that signs follows the requester's key type.
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(ConfigJson.readCryptModule(), CertUtil.getCertKeyAlg(signPublicKey).type);
        Cipher cipher = cipherStrategy.cipher;
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM,cipherStrategy.alg));
        // Fails when the cache has no CA for this algorithm or the CA has no certificate id, and
        // does so before any serial is drawn.
        if (null == caInfo || null == caInfo.getCaCertId()){
            logger.error("CA未初始化,系统算法：" + cipherStrategy.alg);
            return Result.failure(ErrorEnum.CA_NOT_INITED_COMLETE);
        }
        // The template stores the signature algorithm as a code, which is resolved here to its
        // name under the SIGN_ALG dictionary parent.
        String signAlg = dicDao.getNameByCodeAndParentCode(template.getSignAlg(), DicEnum.SIGN_ALG.value);
        //证书起始、结束日期
        Date noteBefore = new Date();
        // notAfter is derived from now, the requested validity, the template's maximum and the
        // root certificate; the rule itself lives in DateTimeUtil.
        Date noteAfter = DateTimeUtil.calculateCertNotAfter(noteBefore, validity, template.getMaxValidity(), caInfo.getRootCert());
        //扩展项
        List<ExtensionInfo> extensionInfos = extensionDao.getExtension(template.getId());

        // A second serial is drawn only in dual pattern, so single-pattern issuance takes one
        // serial from certSnDao.
        BigInteger signSn = certSnDao.getSn();
        BigInteger encSn = null;
        // The count of certificates with this key algorithm feeds LdapOcspUrlInfo. The crlNum it
        // yields is returned to the caller.
        Integer counts = certDao.getCount(template.getKeyAlg());
        if(template.getCertPattern() == CertPatternEnum.DOUBLE.value){
            encSn = certSnDao.getSn();
        }
        LdapOcspUrlInfo ldapOcspUrlInfo = LdapOcspUrlInfo.getDefault(crlDownloadUrl,template.getKeyAlg(), counts, CertTypeEnum.USER_CERT);
        // The trailing true builds the sign certificate's extensions and false builds the
        // encryption certificate's. Both sets come from the same template extensions and SAN
        // attributes, each bound to its own public key.
        List<Extension> signExtensions = ExtensionUtil.changeExtensionFormat(extensionInfos,paramsAttr,signPublicKey, subject,ldapOcspUrlInfo,true);
        List<org.bouncycastle.asn1.x509.Extension> encExtensions = null;
        KeyPair encKeyPair = null;
        AsyCipherVO asyCipherVO = null;
        SignedAndEnvelopedData signedAndEnvelopedData = null;
        if(template.getCertPattern() == CertPatternEnum.DOUBLE.value){
            // The encryption key pair is taken ready-made from the KM cache by template key
            // algorithm and size. Its id is returned as privateId.
            asyCipherVO = kmAsyCipherCache.getAsyCipher(template.getKeyAlg(),template.getKeySize());
            encKeyPair = new KeyPair(asyCipherVO.getPublicKey(),asyCipherVO.getPrivateKey());
            encExtensions =  ExtensionUtil.changeExtensionFormat(extensionInfos,paramsAttr,encKeyPair.getPublic(), subject,ldapOcspUrlInfo,false);
            info.put("encKeyPair",encKeyPair);
            info.put("encPrivate",encKeyPair.getPrivate());
            info.put("privateId",asyCipherVO.getId());
        }
        // Both certificates are signed with the CA's private key under the CA subject and share
        // one validity window and one signature algorithm.
        signCert = cipher.generateCert(caInfo.getSubject(), subject, signSn, noteBefore, noteAfter, caInfo.getKeyPair().getPrivate(), signPublicKey, signAlg, signExtensions, null);
        if (template.getCertPattern() == CertPatternEnum.DOUBLE.value){
            encCert = cipher.generateCert(caInfo.getSubject(), subject, encSn, noteBefore, noteAfter, caInfo.getKeyPair().getPrivate(),encKeyPair.getPublic(), signAlg, encExtensions, null);
            // Wraps the encryption private key for the signing public key and names the issuer and
            // the sign serial in lowercase hex, so serial 255 becomes "ff".
            signedAndEnvelopedData = Asn1Util.generateSignedAndEnvelopedData(cipherStrategy.alg, signPublicKey, encKeyPair.getPrivate(), caInfo.getSubject(),signSn.toString(16));
            info.put("encCert",encCert);
            // The envelope is Base64 encoded. The output map keys are signCert, encCert,
            // encKeyPair, encPrivate, privateId, signedAndEnvelopData, crlNum and templateDo.
            info.put("signedAndEnvelopData", Base64.toBase64String(signedAndEnvelopedData.getEncoded()));
        }
        info.put("signCert", signCert);
        info.put("crlNum", ldapOcspUrlInfo.getCrlNum());
        info.put("templateDo", template);
        return Result.success(info);
    }

    @Override
    public Result generateAdminCert(String subject, Integer validity, PublicKey signPublicKey, TemplateDO template, Map<String, Object> params) throws Exception{

        X509Certificate signCert = null;
        X509Certificate encCert = null;
        Map<String,Object> info = new HashMap<>();
        CipherStrategyEnum cipherStrategy = CipherStrategyEnum.getCipherStrategy(ConfigConstant.adminCipherDevice,template.getKeyAlg());
        Cipher cipher = cipherStrategy.cipher;
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, template.getKeyAlg()));
        if (null == caInfo || null == caInfo.getCaCertId()){
            logger.error("CA未初始化,系统算法：" + cipherStrategy.alg);
            return Result.failure(ErrorEnum.CA_NOT_INITED_COMLETE);
        }
        String signAlg = dicDao.getNameByCodeAndParentCode(template.getSignAlg(), DicEnum.SIGN_ALG.value);
        //证书起始、结束日期
        Date noteBefore = new Date();
        Date noteAfter = DateTimeUtil.calculateCertNotAfter(noteBefore, validity, template.getMaxValidity(), caInfo.getRootCert());

        List<ExtensionInfo> extensionInfos = extensionDao.getExtension(template.getId());
        Map<String, ExtensionAttr> extensionAttrMap = generateSubjectAlternativeName(params);

        // Uses the ExtensionUtil overload that takes a system enum instead of LdapOcspUrlInfo, so
        // no certificate count is read here.
        List<org.bouncycastle.asn1.x509.Extension> signExtensions = ExtensionUtil.changeExtensionFormat(extensionInfos, extensionAttrMap, signPublicKey, subject,SystemEnum.USER_SYSTEM ,true);
        List<org.bouncycastle.asn1.x509.Extension> encExtensions = null;
        KeyPair encKeyPair = null;
        SignedAndEnvelopedData signedAndEnvelopedData = null;
        if(template.getCertPattern() == CertPatternEnum.DOUBLE.value){
            // The encryption key pair is generated locally by the cipher rather than taken from
            // the KM cache.
            encKeyPair = cipher.generateKeyPair(template.getKeySize());
            encExtensions = ExtensionUtil.changeExtensionFormat(extensionInfos, extensionAttrMap, encKeyPair.getPublic(), subject, SystemEnum.USER_SYSTEM,false);
            info.put("encKeyPair",encKeyPair);
            info.put("encPrivate",encKeyPair.getPrivate());
        }
        // Unlike generateCert, serials are drawn after extensions are built. The encryption serial
        // is drawn inline, and only in dual pattern.
        BigInteger signSn = certSnDao.getSn();
        signCert = cipher.generateCert(caInfo.getSubject(), subject, signSn, noteBefore, noteAfter, caInfo.getKeyPair().getPrivate(), signPublicKey, signAlg, signExtensions, null);
        if (template.getCertPattern() == CertPatternEnum.DOUBLE.value){
            encCert = cipher.generateCert(caInfo.getSubject(), subject, certSnDao.getSn(), noteBefore, noteAfter, caInfo.getKeyPair().getPrivate(),encKeyPair.getPublic(), signAlg, encExtensions, null);
            signedAndEnvelopedData = Asn1Util.generateSignedAndEnvelopedData(cipherStrategy.alg, signPublicKey, encKeyPair.getPrivate(), caInfo.getSubject(),signSn.toString(16));
            info.put("encCert",encCert);
            info.put("signedAndEnvelopData", Base64.toBase64String(signedAndEnvelopedData.getEncoded()));
        }
        info.put("signCert", signCert);
        return Result.success(info);
    }

    /** 根据参数中的IP列表和域名列表生成主题替代名称扩展项
     */
    private Map<String, ExtensionAttr> generateSubjectAlternativeName(Map<String, Object> params){
        // Returns an empty map for null params. Otherwise it always stores a SAN entry keyed by
        // the SAN OID string, even when both lists are absent and nulls are passed through.
        Map<String, ExtensionAttr> extensionAttrMap = new HashMap<>();
        if (null != params) {
            List<String> ipList = null;
            List<String> domainList = null;
            if (null != params.get("ipList")) {
                // Unchecked cast, so a value that is not a List throws ClassCastException here or
                // on later use.
                ipList = (List<String>) params.get("ipList");
            }
            if (null != params.get("domainList")) {
                domainList = (List<String>) params.get("domainList");
            }
            ExtensionAttr extensionAttr = ExtensionAttrUtil.generateSubjectAlternativeName(ipList, domainList);
            extensionAttrMap.put(Extension.subjectAlternativeName.getId(), extensionAttr);
        }
        return extensionAttrMap;
    }

    public Result updateCert(String sn, Integer updateType, Map<String, Object> updateContent, String updateReason, Map<String, Object> params) {
        return null;
    }

    @Override
    public Result revokeCert(String sn, Integer reason, String note,Map<String, Object> params) {
        Integer cardType = null;
        String cardNumber = null;
        // Card type and number are optional; they only matter when sn is blank, because
        // checkCertSn prefers sn.
        if(null != params.get(EnumNames.CARD_TYPE.name)){
            cardType = (Integer)params.get(EnumNames.CARD_TYPE.name);
        }
        if(null != params.get(EnumNames.CARD_NUMBER.name)){
            cardNumber = (String)params.get(EnumNames.CARD_NUMBER.name);
        }
        //证书状态检查
        Result result = checkCertSn(cardType, cardNumber, sn);
        if(!result.isSuccess())
            return result;
        // A null cardType reaches the DAO as the string "null" because String.valueOf is applied
        // to a null Integer.
        certDao.updateCertRevokeStatus(String.valueOf(cardType),cardNumber,sn,reason,note);
        return Result.success();
    }

    @Override
    public Result queryCert(String sn, Map<String, Object> params) {
        Integer cardType = null;
        String cardNumber = null;
        // With no sn, the card type and number are used to find a certificate and borrow its sn
        // for the lookup below.
        if(StringUtils.isBlank(sn)){
            if(null != params.get(EnumNames.CARD_TYPE.name)){
                cardType = (Integer)params.get(EnumNames.CARD_TYPE.name);
            }
            if(null != params.get(EnumNames.CARD_NUMBER.name)){
                cardNumber = (String)params.get(EnumNames.CARD_NUMBER.name);
            }
            CertDO certDO = certDao.queryCertByCardNo(String.valueOf(cardType),cardNumber);
            if(null != certDO)
              sn = certDO.getSn();
        }
        if(StringUtils.isNotBlank(sn)){
            Map<String,Object> map = certDao.queryUserCertsBySn(sn);
            // A missing notAfterTime in the returned map is treated as "certificate not found".
            Object obj = map.get("notAfterTime");
            if(null == obj)
                return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
            String notAfterTime = map.get("notAfterTime").toString();
            // The expiry check is a string comparison against DateTimeUtil.dateToStr(now), which
            // only orders correctly when both strings share one fixed-width format. An earlier
            // date rewrites status to EXPIRE in the returned map only.
            if (notAfterTime.compareTo(DateTimeUtil.dateToStr(new Date())) < 0) {
                map.put("status", CertStatusEnum.EXPIRE.value);
            }
            return Result.success(map);
        }else
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
    }

    public Result getCrl(Integer index, Map<String, Object> params) {
        return null;
    }

    /**
     * Looks up by sn when present, otherwise by card type and number; finding nothing yields
     * CERT_IS_NOT_EXISTED. NORMAL status succeeds immediately. Other statuses are checked in order
     * as expired, revoked, frozen, then abnormal, so a revoked certificate past its notAfter
     * reports expired.
     */
    private Result checkCertSn(Integer cardType,String cardNo,String sn){
        CertDO certDO = null;
        if (StringUtils.isNotBlank(sn)){
            certDO = certDao.queryCertBySn(sn);
        }else if (StringUtils.isNotBlank(cardNo)){
            certDO = certDao.queryCertByCardNo(String.valueOf(cardType),cardNo);
        }
        if(null == certDO)
            return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
        if(certDO.getStatus() == CertStatusEnum.NORMAL.value)
            return Result.success();
        if(certDO.getNotAfterTime().before(new Date()))
            return Result.failure(ErrorEnum.CERT_STATUS_IS_EXPIRED);
        if(certDO.getStatus() == CertStatusEnum.REVOKE.value){
            return Result.failure(ErrorEnum.CERT_STATUS_IS_REVOKED);
        }else if(certDO.getStatus() == CertStatusEnum.FROZEN.value){
            return Result.failure(ErrorEnum.CERT_STATUS_IS_FREEZE);
        }
        return Result.failure(ErrorEnum.CERT_STATUS_IS_ABNORMAL);
    }
}
