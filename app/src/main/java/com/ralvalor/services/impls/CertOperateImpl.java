/*
 * Handles the JAX-WS certificate operations: issuing a certificate from a raw public key or a P10
 * request, and revoking or querying certificates by card number or by serial number. Each
 * certificate operation follows the same pattern. It first rejects empty required parameters with
 * "24". It then lets the version override caAlg, validates the algorithm, and on most paths checks
 * the card type against the dictionary. Finally it delegates to the injected user and certificate
 * services. Service Result errors are mapped through RespOperatorCodeEnum, and thrown exceptions
 * become the exception's own code or "6", so callers always get a string back instead of a SOAP
 * fault.
 */
package com.ralvalor.services.impls;

import com.ralvalor.pki.api.cert.CertService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertRevokeReasonEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.KeyIssueCertCount;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.vo.user.CertSaveParam;
import com.ralvalor.pki.webService.Exception.WebServiceException;
import com.ralvalor.pki.webService.constants.Configure;
import com.ralvalor.pki.webService.constants.RespOperatorCodeEnum;
import com.ralvalor.pki.webService.constants.WsUtil;
import com.ralvalor.services.interfaces.CertOperate;

import java.security.PublicKey;
import java.util.Date;
import java.util.Map;

import javax.jws.WebService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * endpointInterface binds the SOAP contract to the CertOperate interface, while serviceName and
 * targetNamespace set the names published in the generated WSDL.
 */
@WebService(
        endpointInterface = "com.ralvalor.services.interfaces.CertOperate",
        serviceName = "CertOperate",
        targetNamespace = "http://interfaces.services.ralvalor.com"
    )
public class CertOperateImpl implements CertOperate{

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * buildResultStr searches for this marker and the tail marker to insert CRLF after each, so
     * every PEM block in the returned text has its header and footer on their own lines.
     */
    public static final String CERT_HEAD = "-----BEGIN CERTIFICATE-----";

    public static final String CERT_TAIL = "-----END CERTIFICATE-----";

    @Autowired
    private UserCertService userCertService;
    @Autowired
    private CertService certService;
    @Autowired
    private DicDao dicDao;
    /**
     * Passed as the last argument to WsUtil.buildDn when certIssue builds the certificate subject;
     * certIssueByP10 takes its subject from the request instead and does not use this.
     */
    @Value("${inner.baseDn}")
    private String baseDn;
    /**
     * Both this value and the pattern below are passed unchanged to generateUserCert for every
     * issuance through this endpoint.
     */
    @Value("${webService.cert.validity}")
    private Integer webServiceCertValidity;
    @Value("${webService.cert.pattern}")
    private Integer webServiceCertPattern;
    /**
     * When KeyIssueCertCount classes this value as limited, issueCamsCert refuses to issue a
     * second certificate for a card number that already has one.
     */
    @Value("${key.cert.count}")
    private Integer keyCertCount;

    @Override
    public String sayHello(String userName) {
        System.out.println("WebService");
        return "hello, " + userName;
    }

    @Override
    public String certIssue(String version, int cardType, String cardNo, String pubkey,
                            String caAlg, String deCardNo, String password) {
        // The try wraps the empty-parameter check too, unlike the other operations, but that check
        // returns "24" before anything could throw.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certIssue收到证书签发请求,version=[{}],cardType=[{}],cardNo=[{}],pubkey=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                        version, cardType, cardNo, pubkey, caAlg, deCardNo, "******");
            }
            if (StringUtils.isEmpty(version) || StringUtils.isEmpty(cardNo) || StringUtils.isEmpty(pubkey) || StringUtils.isEmpty(caAlg)) {
                return "24";
            }
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            int alg = WsUtil.checkCaAlg(caAlg);
            // 公钥转换
            PublicKey publicKey = WsUtil.buildPublicKey(pubkey, caAlg);
            // 卡类型校验
            String dicNote = this.getDicNoteByCode(cardType, DicEnum.DEVICE_TYPE);
            // 拼接 subject
            String subject = WsUtil.buildDn(cardNo, "", dicNote, this.baseDn);

            // p10 is null on this path; the key size is read from the decoded key rather than
            // trusted from the request.
            String ret = this.issueCamsCert(publicKey, alg, null, subject, cardType, cardNo, CertUtil.getKeySize(publicKey));
            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certIssue证书签发请求处理完成,result=[{}]", ret);
            }
            return ret;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certIssue证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            // Expected validation failures return the code the exception carries, while anything
            // else, such as a parse or service error, returns "6".
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certIssue证书签发请求处理异常");
            return "6";
        }
    }

    /**
     * Looks up the card type as a child code under the given dictionary parent. A null or empty
     * note means the type is unsupported, and the method throws code "7" rather than returning an
     * empty string.
     */
    private String getDicNoteByCode(int cardType, DicEnum deviceType) throws WebServiceException {
        String note = dicDao.getDicNoteByCodeAndParentCode(String.valueOf(cardType), deviceType.value);
        if (StringUtils.isNotEmpty(note)) {
            return note;
        } else {
            throw new WebServiceException("7",
                    "不支持的卡类型[" + cardType + "]");
        }
    }

    /**
     * Builds the issuance reply as signCert, then "#encCert" if present, then "#encKey" if
     * present. For example, a sign-only result gives "SIGN", and a full pair gives "SIGN#ENC#KEY".
     * If encCert is empty but encKey is set, the result is "SIGN#KEY", so readers must not rely on
     * position alone. signCert must be present, because a missing entry throws
     * NullPointerException, which callers turn into "6".
     */
    private String buildResultStr(Map<String, String> map) throws Exception {
        String signCert = map.get("signCert");
        String encCert = map.get("encCert");
        String encKey = map.get("encKey");

        signCert = signCert.replace(CERT_HEAD, CERT_HEAD + "\r\n");
        signCert = signCert.replace(CERT_TAIL, CERT_TAIL + "\r\n");
        if (StringUtils.isNotEmpty(encCert)) {
            encCert = encCert.replace(CERT_HEAD, CERT_HEAD + "\r\n");
            encCert = encCert.replace(CERT_TAIL, CERT_TAIL + "\r\n");
            signCert += "#" + encCert;
        }

        if (StringUtils.isNotEmpty(encKey)) {
            signCert += "#" + encKey;
        }

        return signCert;
    }

    /**
     * The empty-parameter check sits outside the try, so it returns "24" without reaching the
     * exception mapping.
     */
    @Override
    public String certIssueByP10(String version, int cardType, String cardNo, String p10,
                                 String caAlg, String deCardNo, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug("WebService接口certIssueByP10收到证书签发请求,version=[{}],cardType=[{}],cardNo=[{}],p10=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                    version, cardType, cardNo, p10, caAlg, deCardNo, "******");
        }
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(cardNo) || StringUtils.isEmpty(p10) || StringUtils.isEmpty(caAlg)) {
            return "24";
        }
        try {
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            int alg = WsUtil.checkCaAlg(caAlg);
            // 卡类型校验
            this.getDicNoteByCode(cardType, DicEnum.DEVICE_TYPE);

            Result result = CertUtil.getPublicKeyFromP10(p10);
            // The initial "0" is always overwritten by one of the two branches below.
            String ret = "0";
            // The P10 is parsed twice, once for the key here and once for the subject; if the key
            // cannot be extracted, the CAMS error in the Result is mapped to this service's code
            // and no subject is read.
            if (result.isSuccess()) {
                PublicKey publicKey = (PublicKey) result.getInfo();
                int algLength = CertUtil.getKeySize((PublicKey) result.getInfo());
                String subject = CertUtil.getSubjectFromP10(p10);
                ret = this.issueCamsCert(publicKey, alg, null, subject, cardType, cardNo, algLength);
            } else {
                ret = RespOperatorCodeEnum.getSqy42dCodeByCamsCode(result.getErrorEnum());
            }

            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certIssueByP10证书签发请求处理完成,result=[{}]", ret);
            }
            return ret;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certIssueByP10证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certIssueByP10证书签发请求处理异常", e);
            return "6";
        }
    }

    /**
     * Shared issuance path for both issue operations. It applies the per-card limit, generates the
     * certificate, then persists it before formatting the reply. The returned string is either
     * certificate text from buildResultStr or a mapped error code.
     */
    private String issueCamsCert(PublicKey publicKey, int alg, String p10,
                                 String subject, Integer cardType, String cardNo, int algLength) throws Exception {
        //检查该UK是否已经申请证书
        if (KeyIssueCertCount.isLimitedKeyIssueCertCounts(keyCertCount)) {
            boolean flag = userCertService.isCardNoCertExist(cardNo);
            if (flag) {
                logger.error("一个UK只能签发一个或一对证书，cardNo=[{}]", cardNo);
                return RespOperatorCodeEnum.CERT_IS_EXISTED.sqy42dCode;
            }
        }
        Result result = userCertService.generateUserCert(publicKey, alg, p10, subject, this.webServiceCertValidity,
                this.webServiceCertPattern, algLength, null);

        if (result.isSuccess()) {
            // Saved certificates are recorded against the default user id and the user-system
            // type, stamped with the current time, and linked to the card number and type from the
            // request.
            CertSaveParam certSaveParam = new CertSaveParam(new Date(), Configure.DEFAULT_USER_ID, SystemEnum.USER_SYSTEM.type,
                    cardNo, cardType);
            // The CA used for saving is picked from the cache by user system plus the numeric
            // algorithm from checkCaAlg, so a new algorithm needs a matching cache entry.
            CaInfo caInfo = (CaInfo) Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.USER_SYSTEM, alg));
            Map<String, String> map = userCertService.saveCerts(result, certSaveParam, caInfo);
            return this.buildResultStr(map);
        } else {
            return RespOperatorCodeEnum.getSqy42dCodeByCamsCode(result.getErrorEnum());
        }
    }

    @Override
    public String certRevoke(String version, int cardType, String cardNo, String caAlg, String deCardNo, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug("WebService接口certRevoke收到证书签发请求,version=[{}],cardType=[{}],cardNo=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                    version, cardType, cardNo, caAlg, deCardNo, "******");
        }
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(cardNo) || StringUtils.isEmpty(caAlg)) {
            return "24";
        }
        try {
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            WsUtil.checkCaAlg(caAlg);
            // 卡类型校验
            this.getDicNoteByCode(cardType, DicEnum.DEVICE_TYPE);

            // Revocation by card identity passes an empty serial and no extra data. The reason is
            // always "unspecified", because this interface has no reason parameter.
            Result result = certService.revokeUserCert("",
                    cardType, cardNo, CertRevokeReasonEnum.UNSPECIFIED_REASON.value, "", null);

            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certRevoke证书签发请求处理完成,result=[{}]", result);
            }

            if (result.isSuccess()) {
                // Success is reported as the literal "1" rather than any certificate data.
                return "1";
            } else {
                return RespOperatorCodeEnum.getSqy42dCodeByCamsCode(result.getErrorEnum());
            }
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certRevoke证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certRevoke证书签发请求处理异常", e);
            return "6";
        }
    }

    @Override
    public String certRevokeBySn(String version, String certSn, String caAlg, String deCardNo, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug("WebService接口certRevokeBySn收到证书签发请求,version=[{}],certSn=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                    version, certSn, caAlg, deCardNo, "******");
        }
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(certSn) || StringUtils.isEmpty(caAlg)) {
            return "24";
        }
        try {
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            WsUtil.checkCaAlg(caAlg);
            Result result = certService.revokeUserCert(certSn,
                    null, "", CertRevokeReasonEnum.UNSPECIFIED_REASON.value, "", null);

            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certRevokeBySn证书签发请求处理完成,result=[{}]", result);
            }

            if (result.isSuccess()) {
                return "1";
            } else {
                return RespOperatorCodeEnum.getSqy42dCodeByCamsCode(result.getErrorEnum());
            }
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certRevokeBySn证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certRevokeBySn证书签发请求处理异常", e);
            return "6";
        }
    }

    @Override
    public String certQuery(String version, int cardType, String cardNo, String caAlg, String deCardNo, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug("WebService接口certQuery收到证书签发请求,version=[{}],cardType=[{}],cardNo=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                    version, cardType, cardNo, caAlg, deCardNo, "******");
        }
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(cardNo) || StringUtils.isEmpty(caAlg)) {
            return "24";
        }
        try {
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            WsUtil.checkCaAlg(caAlg);

            Result result = certService.queryCert("", cardType, cardNo, null);
            String ret = this.resolveCertStatusResult(result);

            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certRevokeBySn证书签发请求处理完成,result=[{}]", ret);
            }
            return ret;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certQuery证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certQuery证书签发请求处理异常", e);
            return "6";
        }
    }

    @Override
    public String certQueryBySn(String version, String certSn, String caAlg, String deCardNo, String password) {
        if (logger.isDebugEnabled()) {
            logger.debug("WebService接口certQueryBySn收到证书签发请求,version=[{}],certSn=[{}],caAlg=[{}],deCardNo=[{}],password=[{}]",
                    version, certSn, caAlg, deCardNo, "******");
        }
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(certSn) || StringUtils.isEmpty(caAlg)) {
            return "24";
        }
        try {
            // 版本信息校验
            String caAlgTmp = WsUtil.checkVersion(version);
            // 版本对应的算法存在时，以其替换caAlg
            if (caAlgTmp != null) {
                caAlg = caAlgTmp;
            }
            // caAlg 校验
            WsUtil.checkCaAlg(caAlg);

            // The query mirrors certRevokeBySn: the serial is set, and card type and number are
            // left null and empty.
            Result result = certService.queryCert(certSn, null, "", null);

            String ret = this.resolveCertStatusResult(result);

            if (logger.isDebugEnabled()) {
                logger.debug("WebService接口certRevokeBySn证书签发请求处理完成,result=[{}]", ret);
            }
            return ret;
        } catch (WebServiceException wse) {
            wse.printStackTrace();
            logger.error("WebService接口certQueryBySn证书签发请求处理异常，[{}], [{}]", wse.getCode(), wse.getMessage());
            return wse.getCode();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("WebService接口certQueryBySn证书签发请求处理异常", e);
            return "6";
        }
    }

    /**
     * Turns a query Result into the reply. Only a certificate whose status equals
     * CertStatusEnum.NORMAL is returned, as "signCert" or "signCert#encCert"; any other status,
     * such as revoked, is reported as CERT_IS_NOT_EXISTED. Unlike buildResultStr, the PEM text is
     * not re-broken with CRLF, and encCert is appended whenever it is non-null, even if empty.
     */
    private String resolveCertStatusResult(Result result) {
        if (result.isSuccess()) {
            Map<String, Object> info = (Map)result.getInfo();
            // Unboxing assumes the info map always has an Integer status; a missing one throws
            // NullPointerException, which the calling operation turns into "6".
            int status = (Integer) info.get("status");
            if (CertStatusEnum.NORMAL.value == status) {
                String signCert = (String)info.get("signCert");
                if (null != info.get("encCert")) {
                    String encCert = (String)info.get("encCert");
                    signCert += "#" + encCert;
                }
                return signCert;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("证书状态为[{}]", status);
                }

                return RespOperatorCodeEnum.CERT_IS_NOT_EXISTED.sqy42dCode;
            }
        } else {
            return RespOperatorCodeEnum.getSqy42dCodeByCamsCode(result.getErrorEnum());
        }
    }
}
