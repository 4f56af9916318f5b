/*
 * Issues user certificates and stores them, and also packages certificates for download, revokes
 * them and issues admin certificates. Issuance follows one path: the card-request variant of
 * generateUserCert checks the CA, the per-card limit and the card type. It then calls the
 * lower-level generateUserCert, which validates the P10 or public key, checks the license and
 * delegates to CertService. Finally saveCerts reads the issuance result map and writes linked
 * sign/encryption certificate rows plus a user or device mapping. CA data is read from the shared
 * Cache.caInfo, keyed by a CaAlgInfoEnum built from system and algorithm. Downloads are zip
 * archives holding either .p7b chains or password-protected keystores.
 */
package com.ralvalor.pki.service.user;

import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.config.LicenseService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.bean.BeanTrans;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertPatternEnum;
import com.ralvalor.pki.common.enums.CertPatternTemplageEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.CertUsageEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.KeyIssueCertCount;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.enums.UserTypeEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.P7bUtils;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.common.util.ZipUtil;
import com.ralvalor.pki.dao.cert.CertDao;
import com.ralvalor.pki.dao.cert.UserCertDao;
import com.ralvalor.pki.dao.km.AsyCipherDao;
import com.ralvalor.pki.models.CertDO;
import com.ralvalor.pki.models.UserCertDO;
import com.ralvalor.pki.models.UserEncPrivateDO;
import com.ralvalor.pki.vo.user.CertSaveParam;
import com.ralvalor.pki.vo.user.CertVO;
import com.ralvalor.pki.vo.user.PersonUserIssueCertVO;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.codec.Base64;
import org.nutz.lang.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UserCertServiceImpl implements UserCertService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserCertServiceImpl.class);

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CertDao certDao;

    @Autowired
    private CertService certService;

    @Autowired
    private UserCertDao userCertDao;

    @Autowired
    private LicenseService licenseService;

    @Autowired
    private AsyCipherDao asyCipherDao;

    /**
     * Read from the key.cert.count property and passed to
     * KeyIssueCertCount.isLimitedKeyIssueCertCounts to decide whether a card may hold only one
     * certificate or pair.
     */
    @Value("${key.cert.count}")
    private Integer keyCertCount;

    /**
     * Spring BeanUtils copies properties that match by name and type; a target property with no
     * source counterpart keeps its default.
     */
    private static final BeanTrans<CertDO, CertVO> DO_TO_VO = (s, t) -> BeanUtils.copyProperties(s,t);

    private static final BeanTrans<CertVO, CertDO> VO_TO_DO = (s, t) -> BeanUtils.copyProperties(s,t);

    /**
     * Picks the input in priority order: P10 first, then a public key, then a subject alone. When
     * all three are absent it returns a bare success with no issued certificate. When a P10 is
     * given but no key length, the length is read from the key that checkP10 returns, because
     * template selection below needs it.
     */
    @Override
    public Result generateUserCert(PublicKey publicKey, Integer publicKeyAlgCode, String p10, String subject,
                                   Integer validity, Integer certPattern, Integer publicKeyAlgLength, Map<String, Object> params) throws Exception {
        Result result;
        if(Strings.isNotBlank(p10)){
            result = CertUtil.checkP10(p10, publicKeyAlgCode, publicKeyAlgLength);
            if(result.isNotSuccess()){
                return result;
            }
            if(null == publicKeyAlgLength){
                publicKeyAlgLength = CertUtil.getKeySize((PublicKey) result.getInfo());
            }
        }
        // The template depends on algorithm code, pattern and key length, so the length must
        // already be resolved here. On the public-key path it may still be null if the caller
        // passed none.
        CertPatternTemplageEnum certPatternTemplageEnum = CertPatternTemplageEnum.instance(SystemEnum.USER_SYSTEM,
                publicKeyAlgCode, certPattern, publicKeyAlgLength);
        // The license is checked after template selection but before any issuance call, so a
        // license failure stops the request without issuing anything.
        result = licenseService.checkLicense(CertPatternEnum.isSignle(certPattern));
        if(result.isNotSuccess()){
            logger.error("签发用户证书时候，License存在问题");
            return result;
        }
        if(Strings.isNotBlank(p10)){
            // On the P10 path the subject argument is not passed on; only the P10, validity,
            // template and params are.
            return certService.generateUserCert(p10, validity, certPatternTemplageEnum, params);
        }else if(publicKey != null){
            // The supplied key must match the declared algorithm and length before it is sent for
            // issuance.
            result = CertUtil.checkPublic(publicKey,publicKeyAlgCode,publicKeyAlgLength);
            if(result.isNotSuccess()){
                return result;
            }
            return certService.generateUserCert(publicKey, subject, validity, certPatternTemplageEnum, params);
        }else if(subject != null){
            return certService.generateUserCert(validity, subject,certPatternTemplageEnum, params);
        }else{
            return Result.success();
        }
    }

    /**
     * Expects the result info to be a map with the keys crlNum, signCert, encCert, refCode and
     * optionally encPrivate, signedAndEnvelopData and privateId. The sign row is saved first so
     * its id and serial exist for the encryption row. The encryption row is saved next, then the
     * sign row is updated to point back, so a pair costs three writes. Returns signCert and
     * signSn, plus encCert and encKey for a pair. Any failure is rethrown as a RuntimeException.
     */
    @Override
    public Map<String, String> saveCerts(Result result, CertSaveParam param,CaInfo caInfo) {
        try {
            Map<String, String> certs = new HashMap<>();
            //解析签发结果
            Map map = result.infoData(HashMap.class);
            //证书序号
            Integer crlNum = (Integer) map.get("crlNum");
            X509Certificate signCert = (X509Certificate) map.get("signCert");
            X509Certificate encCert = (X509Certificate) map.get("encCert");
            String refCode = (String) map.get("refCode");
            PrivateKey encPrivate = null;
            if (map.containsKey("encPrivate")){
                encPrivate = (PrivateKey) map.get("encPrivate");
            }
            Object signedAndEnvelopData = map.get("signedAndEnvelopData");
            String signedAndEnvelopedData = null;
            if (signedAndEnvelopData != null){
                signedAndEnvelopedData = (String) signedAndEnvelopData;
            }

            CertDO signCertDo = parseDo(signCert, param, caInfo,refCode);
            //设置证书序号
            signCertDo.setCrlNum(crlNum);
            String signCertData = getCertData(signCert);
            //区分双证书与单证书
            if (null != encCert){
                signCertDo.setType(CertUsageEnum.SIGNATURE.value);
            }else {
                signCertDo.setType(CertUsageEnum.SINGLE.value);
            }
            // The returned object carries the generated id, which the pair links and the user
            // mapping below depend on.
            CertDO certDO = certDao.saveCertWithData(signCertDo, signCertData);
            //双证书的情况
            if (null != encCert){
                CertDO encCertDo = parseDo(encCert, param, caInfo,refCode);
                //设置证书序号
                encCertDo.setCrlNum(crlNum);
                encCertDo.setPairCertId(certDO.getId());
                encCertDo.setPairCertSn(certDO.getSn());
                encCertDo.setType(CertUsageEnum.ENCRYPTION.value);
                String encCertData = getCertData(encCert);
                CertDO newEncCertDo = certDao.saveCertWithData(encCertDo,encCertData);
                // Completes the two-way link: the encryption row references the sign row, and this
                // update makes the sign row reference the encryption row.
                certDO.setPairCertId(newEncCertDo.getId());
                certDO.setPairCertSn(newEncCertDo.getSn());
                certDao.update(certDO);
                Object privateIdObj = map.get("privateId");
                if (null != privateIdObj) {
                    // The key record is tagged with the sign certificate's hex serial and validity
                    // window, not the encryption certificate's.
                    asyCipherDao.updateCertSnById((Long) privateIdObj, signCert.getSerialNumber().toString(16), signCert.getNotBefore(), signCert.getNotAfter());
                }
               certs.put("encCert",CertUtil.formatCertForCard(encCertData));
               // encKey holds the enveloped data string from the result, or null when the result
               // had none.
               certs.put("encKey",signedAndEnvelopedData);
               }
            //用户证书mapping
            UserCertDO userCertDO = new UserCertDO();
            // The same id field of the parameter goes to userId for person users and to deviceId
            // for every other user type.
            if (param.getUserType()==UserTypeEnum.PERSON_USER.type) {
                //设置用户id;
                userCertDO.setUserId(param.getUserId());
            }else {
                //设置设备id
                userCertDO.setDeviceId(param.getUserId());
            }
            userCertDO.setCertId(certDO.getId());
            userCertDO.setGmtCreate(param.getNow());
            userCertDao.saveUserCert(userCertDO);
            certs.put("signCert",CertUtil.formatCertForCard(signCertData));
            certs.put("signSn",signCertDo.getSn());
            return certs;
        } catch (Exception e) {
            throw new RuntimeException("保存用户证书异常", e);
        }

    }

    /**
     * 根据sn查询证书
     *
     * @param sn 证书的sn
     */
    @Override
    public CertVO queryCertBySn(String sn) {
        // Returns null rather than an empty object when no row has this serial; otherwise fields
        // are copied by name into a new CertVO.
        CertDO certDO = certDao.queryCertBySn(sn);
        if (null == certDO)
            return null;
        CertVO certVO = new CertVO();
        DO_TO_VO.doTrans(certDO, certVO);
        return certVO;
    }

    /**
     * Returns null, not an empty list, when nothing is found. Callers treat element 0 as the sign
     * certificate and element 1, if present, as the encryption certificate, so the DAO's ordering
     * matters.
     */
    public List<CertVO> getDoubleCertBySignSn(String sn) {
        List<CertDO> list = certDao.getDoubleCertBySignSn(sn);
        if (list == null || list.isEmpty()){
            return null;
        }
        List<CertVO> vos = new ArrayList<>(list.size());
        list.forEach(doo->{
            CertVO vo=new CertVO();
            DO_TO_VO.doTrans(doo,vo);
            vos.add(vo);

        });
        return vos;
    }

    /**
     * Packages the pair found by sign serial as a zip of .p7b chains. No private keys are
     * included: the key arguments are null and encPri is empty, so EncPrivateKey.pem is skipped.
     * An unknown serial or any exception yields an empty byte array; exceptions are also logged.
     */
    @Override
    public byte[] downloadUserCertBySn(String sn) {
        try {
            List<CertVO> doubleCertBySignSn = getDoubleCertBySignSn(sn);
            if (doubleCertBySignSn != null && !doubleCertBySignSn.isEmpty()) {
                //根据双证书一对的 签名证书的sn可以查询出来签名证书数据
                String signCertData = certDao.getCertData(doubleCertBySignSn.get(0).getId());
                X509Certificate signCert = CertUtil.getCertFromBase64Str(signCertData);
                //加密证书
                X509Certificate encCert = null;
                //加密密钥
                PrivateKey privateKey = null;
                if (doubleCertBySignSn.size() > 1) {
                    CertVO certVO = doubleCertBySignSn.get(1);
                    String encCertData = certDao.getCertData(certVO.getId());
                    encCert = CertUtil.getCertFromBase64Str(encCertData);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // issueType 1 selects the .p7b branch, so the certType argument of null is never
                // read.
                downloadUserCert(signCert, encCert, null, privateKey, "",
                        SystemEnum.USER_SYSTEM, 1, null, byteArrayOutputStream);
                return byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            LOGGER.error("下载用户证书失败", e);
        }
        return new byte[0];
    }

    /**
     * 下载证书 生成各种格式
     */
    @Override
    public void downloadUserCert(X509Certificate signCert, X509Certificate encCert, PrivateKey signPrivateKey, PrivateKey encPrivateKey, String encPri, SystemEnum systemEnum, Integer issueType, Integer certType, OutputStream outputStream) throws Exception {
        // Always adds CACert.p7b. issueType 1 writes .p7b chains, choosing UserCert versus
        // SignCert/EncCert by whether encCert is present. Any other issueType writes keystores:
        // PKCS#12 when certType is 1, JKS otherwise, choosing single versus pair by whether
        // encPrivateKey is present. Keystores use a six-character value from
        // RandomUtil.getRandomNumber(6) as the password and also embed it in the file name, e.g.
        // password 482913 gives UserCert_482913.p12.
        Map<String, byte[]> map = new HashMap<>();
        CaInfo caInfo = null;
        //获取证书链
        if (systemEnum.type == SystemEnum.USER_SYSTEM.type) {
            // For the user system the CA is chosen by the sign certificate's key algorithm; for
            // any other system it comes from the configured inner admin algorithm. A matching
            // entry must already be cached.
            caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, CertUtil.getCertKeyAlg(signCert.getPublicKey()).type));
        } else {
            caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));
        }
        String caCertChain = caInfo.getCertChain();
        // The chain string and the PEM key below become bytes in the platform default charset.
        map.put("CACert.p7b", caCertChain.getBytes());
        if (1 == issueType) {
            if (null == encCert) {
                map.put("UserCert.p7b", p7bBytes(signCert, caInfo));
            } else {
                map.put("SignCert.p7b", p7bBytes(signCert, caInfo));
                if (encCert != null) {
                    map.put("EncCert.p7b", p7bBytes(encCert, caInfo));
                    if (StringUtils.isNotEmpty(encPri)) {
                        map.put("EncPrivateKey.pem", encPri.getBytes());
                    }
                }
            }
        } else {
            String password = RandomUtil.getRandomNumber(6);
            char[] pwd = password.toCharArray();
            String suffix = "_" + password;
            // The CA chain is parsed once and copied into both lists. The sign list always ends
            // with the sign certificate, while the encryption certificate is appended only when an
            // encryption key is being packed.
            List<X509Certificate> caCertChainList = P7bUtils.resolveCertChain(caInfo.getCertChain());
            List<X509Certificate> signCertCertChainList = new ArrayList<>();
            signCertCertChainList.addAll(caCertChainList);
            signCertCertChainList.add(signCert);
            List<X509Certificate> encCertCertChainList = new ArrayList<>();
            encCertCertChainList.addAll(caCertChainList);
            // Each keystore entry alias is the certificate serial in lowercase hex.
            String signCertSn = signCert.getSerialNumber().toString(16);
            if (1 == certType) {
                suffix += ".p12";
                if (null == encPrivateKey) {
                    p12BytesIntoMap(map, signCertCertChainList, signPrivateKey, "UserCert" + suffix, pwd, signCertSn);
                } else {
                    p12BytesIntoMap(map, signCertCertChainList, signPrivateKey, "SignCert" + suffix, pwd, signCertSn);
                    if (null != encPrivateKey) {
                        encCertCertChainList.add(encCert);
                        String encCertSn = encCert.getSerialNumber().toString(16);
                        p12BytesIntoMap(map, encCertCertChainList, encPrivateKey, "EncCert" + suffix, pwd, encCertSn);
                    }
                }
            } else {
                suffix += ".jks";
                if (null == encPrivateKey) {
                    jksBytesIntoMap(map, signCertCertChainList, signPrivateKey, "UserCert" + suffix, pwd, signCertSn);
                } else {
                    jksBytesIntoMap(map, signCertCertChainList, signPrivateKey, "SignCert" + suffix, pwd, signCertSn);
                    if (null != encPrivateKey) {
                        encCertCertChainList.add(encCert);
                        String encCertSn = encCert.getSerialNumber().toString(16);
                        jksBytesIntoMap(map, encCertCertChainList, encPrivateKey, "EncCert" + suffix, pwd, encCertSn);
                    }
                }
            }
        }
        // Entries come from a HashMap, so their order in the zip is not fixed.
        ZipUtil.toZip(map, outputStream);
    }

    @Override
    public Result revoke(String sn, int revokeReason, String revokeNote) {
        try {
            // Revokes by serial only, passing null and empty values for the other arguments of
            // revokeUserCert; checked exceptions become a RuntimeException.
            return certService.revokeUserCert(sn, null, "",
                    revokeReason, revokeNote, null);
        } catch (Exception e) {
            throw new RuntimeException("撤销证书异常", e);
        }
    }

    /**
     * Checks run in this order: CA initialised for the requested algorithm, per-card limit, then
     * supported card type. Only after all three does issuance begin, followed by saving. For
     * example, with the limit enabled and one certificate already counted for the card, it returns
     * CARD_HAS_EXIST_CERT before anything is issued.
     */
    @Override
    public Result generateUserCert(PersonUserIssueCertVO userIssueCertVo,boolean isUseP10) throws Exception {
        CaInfo caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, userIssueCertVo.getAlg()));
        if (null == caInfo || null == caInfo.getCaCertId()){
            logger.error("CA未初始化");
            return Result.failure(ErrorEnum.CA_NOT_INITED_COMLETE);
        }
        //一卡一证的情况下 
        if (KeyIssueCertCount.isLimitedKeyIssueCertCounts(keyCertCount)) {
            int count = certDao.getCountByCardNo(userIssueCertVo.getCardNo());
            if (count >= 1) {
                logger.error("一个UK只能签发一个或一对证书，cardNo=[{}]", userIssueCertVo.getCardNo());
                return Result.failure(ErrorEnum.CARD_HAS_EXIST_CERT);
            }
        }
        // The cached note for the card type is required and becomes part of the subject DN on the
        // non-P10 path.
        Object noteObj = Cache.CARD_TYPE_NOTE_CACHE.get(String.valueOf(userIssueCertVo.getCardType()));
        if (null == noteObj) {
            //失败输出
            logger.error("不支持的卡类型[{}]", userIssueCertVo.getCardType());
            return Result.failure(ErrorEnum.CARD_TYPE_IS_INVALID);
        }
        Result result;
        //判断是否调用的带p10的生成证书方法
        if (isUseP10) {
            // With isUseP10 the whole P10 is forwarded with an empty subject, and cardNo, userId
            // and userType travel in params. Otherwise only the public key is taken from the P10,
            // the DN is built here from card number, name, card-type note and CA base DN, and
            // params is null.
            HashMap<String, Object> params = new HashMap<>();
            params.put("cardNo",userIssueCertVo.getCardNo());
            params.put("userId",userIssueCertVo.getUserId());
            params.put("userType",userIssueCertVo.getUserType());
            result = generateUserCert(null, userIssueCertVo.getAlg(), userIssueCertVo.getP10(), "",
                    userIssueCertVo.getValidity(),
                    userIssueCertVo.getCertType(), userIssueCertVo.getAlgLength(),params);
        } else {
            //设置用户的subject
            String subject = CertUtil.buildDn(userIssueCertVo.getCardNo(),userIssueCertVo.getName(),noteObj.toString(),caInfo.getBaseDn());
            //由p10获取公钥
            result = CertUtil.getPublicKeyFromP10(userIssueCertVo.getP10());
            if(result.isSuccess()) {
                result = generateUserCert((PublicKey) result.getInfo(), userIssueCertVo.getAlg(), null, subject,
                        userIssueCertVo.getValidity(), userIssueCertVo.getCertType(),
                        userIssueCertVo.getAlgLength(), null);
            }
        }
        // One timestamp feeds both the create and modify fields of every saved row. On success the
        // result is replaced by the map that saveCerts returns.
        if(result.isSuccess()){
            CertSaveParam certSaveParam = new CertSaveParam(new Date(),userIssueCertVo.getUserId(),
                    userIssueCertVo.getUserType(),userIssueCertVo.getCardNo(),userIssueCertVo.getCardType().intValue());
            Map<String, String> map = saveCerts(result, certSaveParam,caInfo);
            result = Result.success(map);
        }
        return result;
    }

    /**
     * True when at least one certificate row is counted for the card number.
     */
    public boolean isCardNoCertExist(String cardNo) {
        int n = certDao.getCountByCardNo(cardNo);
        return n > 0;
    }
    /**
     * 撤销记录
     */
    private void setRevoke(CertDO doo, int revokeReason, String revokeNote, Date date) {
        // Only changes the object in memory; persisting it is left to the caller.
        doo.setRevokeNote(revokeNote);
        doo.setRevokeReason(revokeReason);
        doo.setGmtModified(date);
        doo.setStatus(CertStatusEnum.REVOKE.value);
    }

    /**
     * The keystore is serialized with the same password that protects the key entry, and the bytes
     * are stored under the given zip entry name.
     */
    private void jksBytesIntoMap(Map<String, byte[]> map, List<X509Certificate> certs, PrivateKey privateKey, String name, char[] pwd, String alias) throws Exception {
        KeyStore keyStore = CertUtil.generateJks(alias, privateKey, certs, pwd);
        ByteArrayOutputStream signOut = new ByteArrayOutputStream();
        keyStore.store(signOut, pwd);
        map.put(name, signOut.toByteArray());
    }

    private void p12BytesIntoMap(Map<String, byte[]> map, List<X509Certificate> certs, PrivateKey privateKey, String name, char[] pwd, String alias) throws Exception {
        // Same as the JKS helper, but CertUtil builds a PKCS#12 store.
        KeyStore keyStore = CertUtil.generateP12(alias, privateKey, certs, pwd);
        ByteArrayOutputStream signOut = new ByteArrayOutputStream();
        keyStore.store(signOut, pwd);
        map.put(name, signOut.toByteArray());
    }


    private byte[] p7bBytes(X509Certificate cert, CaInfo caInfo) throws Exception {


        // The cached CA chain is parsed, the end certificate appended, the list ordered by
        // CertUtil.sortCerts and then re-encoded as a PKCS#7 chain.
        String certChain = caInfo.getCertChain();
        List<X509Certificate> chain = P7bUtils.resolveCertChain(certChain);
        chain.add(cert);
        chain = CertUtil.sortCerts(chain);
        String p7b = P7bUtils.createCertChainByCerts(chain);
        return p7b.getBytes();
    }

    /**
     * 实体化加密证书对应的私钥
     *
     * @return com.ralvalor.pki.models.UserEncPrivateDO
     */
    private UserEncPrivateDO parseUserEncPrivateDo(X509Certificate encCert, PrivateKey privateKey, CaInfo caInfo, Date now) {
        // Fills a record for an encryption certificate's private key, storing the key's encoded
        // form as Base64. Status is set to IS, and the create and modify times share the given
        // date.
        UserEncPrivateDO userEncPrivateDO = new UserEncPrivateDO();
        userEncPrivateDO.setCaCertId(caInfo.getCaCertId());
        userEncPrivateDO.setSn(encCert.getSerialNumber().toString(16));
        userEncPrivateDO.setSubject(encCert.getSubjectDN().getName());
        userEncPrivateDO.setPublicKeyAlg(CertUtil.getCertKeyAlg(encCert.getPublicKey()).type);
        userEncPrivateDO.setPrivateKeySize(CertUtil.getKeySize(encCert.getPublicKey()));
        userEncPrivateDO.setNotBeforeTime(encCert.getNotBefore());
        userEncPrivateDO.setNotAfterTime(encCert.getNotAfter());
        userEncPrivateDO.setPrivateDate(new String(Base64.encode(privateKey.getEncoded())));
        userEncPrivateDO.setStatus(IsOrNotEnum.IS.value);
        userEncPrivateDO.setGmtCreate(now);
        userEncPrivateDO.setGmtModified(now);
        return userEncPrivateDO;
    }

    private CertDO parseDo(X509Certificate cert, CertSaveParam param,CaInfo caInfo,String refCode) throws Exception {
        CertDO certDO = new CertDO();
        certDO.setCaCertId(caInfo.getCaCertId());
        // A blank card number, as for devices, is stored as the literal device_card_no.
        certDO.setCardNo(StringUtils.isBlank(param.getCardNo())?"device_card_no":param.getCardNo());
        // BigInteger.toString(16) gives lowercase hex without padding; for example, serial 255 is
        // stored as ff.
        certDO.setSn(cert.getSerialNumber().toString(16));
        certDO.setSubject(CertUtil.getSubjectByX509Cert(cert));
        // The issuer is taken from the cached CA subject rather than read from the certificate.
        certDO.setIssuer(caInfo.getSubject());
        certDO.setNotBeforeTime(cert.getNotBefore());
        certDO.setNotAfterTime(cert.getNotAfter());
        PublicKey publicKey = cert.getPublicKey();
        certDO.setPrivateKeySize(CertUtil.getKeySize(publicKey));
        certDO.setSignAlg(CertUtil.getCertSignAlg(cert).code);
        certDO.setPublicKeyAlg(CertUtil.getCertKeyAlg(publicKey).type);
        certDO.setStatus(CertStatusEnum.NORMAL.value);
        certDO.setGmtCreate(param.getNow());
        certDO.setGmtModified(param.getNow());
        certDO.setCardType(param.getCardType());
        certDO.setRefCode(refCode);
        return certDO;
    }

    private String getCertData(X509Certificate cert) {
        try {
            // Base64 of the DER encoding; an encoding failure is logged and rethrown unchecked.
            return new String(Base64.encode(cert.getEncoded()));
        } catch (CertificateEncodingException e) {
            LOGGER.error("X509Certificate getEncoded 异常", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * The template always comes from the configured inner admin algorithm, whatever the request. A
     * null params becomes a new map so the P10 path can add the subject, which may itself be null
     * or empty. Having neither a P10 nor a subject throws a RuntimeException instead of returning
     * a failure result.
     */
    @Override
    public Result generateAdminCert(String p10, String subject, Integer validity, Map<String, Object> params) throws Exception {

        String templateName = CertPatternTemplageEnum.getAdminTemplateName(ConfigConstant.innerAdminSystemAlg);
        if (null == params) {
            params = new HashMap<>();
        }

        if (Strings.isNotBlank(p10)) {
            //需要将主题生成之后的放入到 params 里面
            params.put("subject", subject);
            return certService.generateAdminCert(p10, validity, templateName, params);
        } else if (StringUtils.isNotEmpty(subject)) {
            return certService.generateAdminCert(validity, subject, templateName, params);
        } else {
            String errMsg = "生成正证书参数为空: [publicKey, p10, subject]";
            LOGGER.error(errMsg);
            throw new RuntimeException(errMsg);
        }
    }



}
