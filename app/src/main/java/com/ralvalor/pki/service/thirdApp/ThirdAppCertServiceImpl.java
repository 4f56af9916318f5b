/*
 * Issues, revokes, lists and downloads certificates for third-party applications.
 * issueThirdAppCert builds a subject from the app name and the configured base DN and has
 * UserCertService generate the certificate. It then saves it through saveThirdAppCert, which also
 * caches it under the zero-filled signSn, and streams the certificate package to the caller.
 * revokeThirdAppCert updates the DAO and refreshes that same cache entry, and pageList maps rows
 * through DO_TO_VO, which reports passed end dates as expired. downloadThirdAppCert packs
 * certificate and key pairs into JKS files, all sharing one random password, inside a single zip.
 */
package com.ralvalor.pki.service.thirdApp;

import com.ralvalor.pki.annotation.LogPersistence;
import com.ralvalor.pki.api.thirdApp.ThirdAppCertService;
import com.ralvalor.pki.api.user.UserCertService;
import com.ralvalor.pki.bean.BeanTrans;
import com.ralvalor.pki.bean.PageDataResultBean;
import com.ralvalor.pki.bean.PageInfo;
import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.bean.ResultWithLogContent;
import com.ralvalor.pki.common.config.Cache;
import com.ralvalor.pki.common.config.ConfigConstant;
import com.ralvalor.pki.common.enums.CaAlgInfoEnum;
import com.ralvalor.pki.common.enums.CertStatusEnum;
import com.ralvalor.pki.common.enums.DicEnum;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.SystemEnum;
import com.ralvalor.pki.common.util.CertUtil;
import com.ralvalor.pki.common.util.DateTimeUtil;
import com.ralvalor.pki.common.util.RandomUtil;
import com.ralvalor.pki.common.util.ZipUtil;
import com.ralvalor.pki.dao.common.DicDao;
import com.ralvalor.pki.dao.thirdApp.ThirdAppCertDao;
import com.ralvalor.pki.dao.thirdApp.ThirdAppDao;
import com.ralvalor.pki.models.ThirdAppCertDO;
import com.ralvalor.pki.models.ThirdAppInfoDO;
import com.ralvalor.pki.vo.log.OperateLogTypeEnum;
import com.ralvalor.pki.vo.log.content.LogContentBuilder;
import com.ralvalor.pki.vo.thirdApp.ThirdAppCertVO;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 *@Desc: 第三方证书serviceImpl
 **/
@Service
public class ThirdAppCertServiceImpl implements ThirdAppCertService {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private ThirdAppCertDao thirdAppCertDao;

    @Autowired
    private ThirdAppDao thirdAppDao;

    @Autowired
    private DicDao dicDao;

    @Autowired
    private UserCertService userCertService;

    //第三方应用证书的DN结构
    @Value("${inner.baseDn}")
    private String baseDn;


    @Override
    public Result pageList(String dn, String sn, Integer status, Integer pageNo, Integer pageSize) {

        // Each converted row costs two dictionary lookups in DO_TO_VO, one for the algorithm name
        // and one for the status text.
        PageInfo<ThirdAppCertDO> pageInfo = thirdAppCertDao.pageInfo(dn, sn, status, pageNo, pageSize);
        PageInfo<ThirdAppCertVO> voPageInfo = pageInfo.trans(ThirdAppCertVO.class, DO_TO_VO);
        PageDataResultBean<ThirdAppCertVO> pageDataResultBean = new PageDataResultBean<>(voPageInfo);
        pageDataResultBean.setDataList(voPageInfo.getList());
        return Result.success(pageDataResultBean);

    }

    @Override
    @LogPersistence(logType = OperateLogTypeEnum.ISSUE_CERT)
    public Result issueThirdAppCert(Long id, Integer validity, OutputStream os) {
        ThirdAppInfoDO thirdAppInfoDO = thirdAppDao.getThirdAppInfoById(id);

        String sn = null;

        try {
            // The app name is inserted as is; e.g. name "demo" with baseDn "O=x,C=CN" gives
            // "CN=demo,O=x,C=CN".
            String subject = "CN=" + thirdAppInfoDO.getAppName() + "," + baseDn;
            // 调用签发全国管理员证书
            Result result = userCertService.generateAdminCert("", subject, validity, null);
            // If issuing fails nothing is saved or written and the failure result is returned.
            if (result.isSuccess()) {
                Map<String, Object> map = (Map<String, Object>) result.getInfo();
                X509Certificate signCert = (X509Certificate) map.get("signCert");
                // Plain hex serial without zero filling, e.g. serial 255 gives "ff"; it is used
                // only in the log content, while the stored and cached key comes from
                // getSnFillZero.
                sn = signCert.getSerialNumber().toString(16);
                PrivateKey signPrivate = null;
                X509Certificate encCert = null;
                PrivateKey encPrivate = null;
                // The private keys and the encryption pair are optional in the returned map; the
                // encryption private key is read only when an encryption certificate is present.
                if(null != map.get("signPrivate")){
                    signPrivate = (PrivateKey) map.get("signPrivate");
                }
                String encPri = null;
                if(null != map.get("encCert")){
                    encCert = (X509Certificate) map.get("encCert");
                    encPrivate = (PrivateKey) map.get("encPrivate");
                }
                // 保存第三方应用证书信息
                this.saveThirdAppCert(id, signCert);
                // 调用下载全国管理员证书链接口
                userCertService.downloadUserCert(signCert, encCert, signPrivate, encPrivate, "", SystemEnum.ADMIN_SYSTEM, 2, 1, os);
            } else {
                return result;
            }

            // The log content carries the app name and the hex serial for the operation log.
            return new ResultWithLogContent(Result.success(), LogContentBuilder.buildIssueThirdAppCertLog(thirdAppInfoDO.getAppName(), sn));
        } catch (Exception e) {
            // The success and failure results both return from inside the try, so any exception,
            // including a missing app, ends in the RuntimeOperatorException below.
            e.printStackTrace();
        }
        throw new RuntimeOperatorException("签发第三方应用证书失败");
    }

    @Override
    public Result revokeThirdAppCert(String sn, Integer revokeReason, String note) {
        // The row is read after the update, so on success the object cached under its signSn
        // already carries the revoked state. A count of zero means nothing changed, and the
        // re-read row shows whether it was already revoked, frozen, in another state, or absent.
        int n = thirdAppCertDao.revokeThirdAppCert(sn, revokeReason, note);
        ThirdAppCertDO thirdAppCertDO = thirdAppCertDao.queryThirdAppCert(sn);
        if (0 == n) {
            if (null != thirdAppCertDO && null != thirdAppCertDO.getStatus()) {
                if (CertStatusEnum.REVOKE.value == thirdAppCertDO.getStatus()) {
                    return Result.failure(ErrorEnum.CERT_STATUS_IS_REVOKED);
                } else if (CertStatusEnum.FROZEN.value == thirdAppCertDO.getStatus()) {
                    return Result.failure(ErrorEnum.CERT_STATUS_IS_FREEZE);
                } else {
                    return Result.failure(ErrorEnum.CERT_STATUS_IS_ABNORMAL);
                }
            } else {
                return Result.failure(ErrorEnum.CERT_IS_NOT_EXISTED);
            }
        }
        //缓存中更新
        Cache.THIRD_APP_CERT_INFO_CACHE.put(thirdAppCertDO.getSignSn(),thirdAppCertDO);
        return Result.success();
    }

    @Override
    public byte[] downloadThirdAppCertBySn(String sn) {
        try {
            // Stored certificates are Base64 text, and the encryption certificate is optional.
            ThirdAppCertDO thirdAppCertDO = thirdAppCertDao.queryThirdAppCert(sn);

            if (null == thirdAppCertDO) {
                logger.error("下载第三方应用证书时候，证书不存在，SN=[{}]", sn);
            }
            X509Certificate signCert = CertUtil.getCertFromBase64Str(thirdAppCertDO.getSignCertData());
            X509Certificate encCert = null;
            if (StringUtils.isNotEmpty(thirdAppCertDO.getEncCertData())) {
                encCert = CertUtil.getCertFromBase64Str(thirdAppCertDO.getEncCertData());
            }

            // Output is collected in memory and returned as a byte array, unlike issue, which
            // writes straight to the caller's stream.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 调用下载全国管理员证书链接口
            userCertService.downloadUserCert(signCert, encCert, null, null, "", SystemEnum.ADMIN_SYSTEM, 1, null, byteArrayOutputStream);

            return byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            logger.error("下载用户证书失败", e);
            throw new RuntimeException("下载证书失败", e);
        }
    }

    @Override
    public ThirdAppCertDO querySignCertBySn(String sn) {
        return thirdAppCertDao.queryThirdAppCert(sn);
    }

    @Override
    public ThirdAppCertDO queryThirdAppSignCert(String sn) {
        return thirdAppCertDao.queryThirdAppSignCert(sn);
    }


    /**
     * 功能描述: <br>
     * 点击下载时，将生成的证书及密钥，生成jks文件
     *
     * @param: [signCert, encCert, signPrivateKey, encPrivateKey, outputStream]
     * signCert 签名证书
     * encCert  加密证书
     * signPrivateKey 签名私钥
     * encPrivateKey  传入私钥则按照双证书处理，若未传入，则按照单证书处理
     * outputStream   证书输出流
     * @return: void
     */
    @Override
    public void downloadThirdAppCert(X509Certificate signCert, X509Certificate encCert, PrivateKey signPrivateKey, PrivateKey encPrivateKey, OutputStream outputStream) throws Exception {

        Map<String, byte[]> map = new HashMap<>();

        // The password is embedded in each file name so the receiver can open the keystores; e.g.
        // password 482913 gives "SignCert_482913.jks". The same chars protect both keystores and
        // their key entries.
        String password = RandomUtil.getRandomNumber(6);

        char[] pwd = password.toCharArray();
        String suffix = "_" + password + ".jks";

        jksBytesIntoMap(map, signCert, signPrivateKey, "SignCert" + suffix, pwd);

        // Only the encryption private key is checked, so the zip holds one keystore, or two when
        // that key is given.
        if (null != encPrivateKey) {
            jksBytesIntoMap(map, encCert, encPrivateKey, "EncCert" + suffix, pwd);
        }

        ZipUtil.toZip(map, outputStream);
    }

    /**
     * 将证书及私钥生成jks，以name为键放入map
     */
    private void jksBytesIntoMap(Map<String, byte[]> map, X509Certificate cert, PrivateKey privateKey, String name, char[] pwd) throws Exception {

        // Each keystore holds one key entry whose alias is the file name and whose chain is just
        // the single certificate.
        KeyStore keyStore = CertUtil.generateJks(name, privateKey, new X509Certificate[]{cert}, pwd);
        ByteArrayOutputStream signOut = new ByteArrayOutputStream();
        keyStore.store(signOut, pwd);

        map.put(name, signOut.toByteArray());
    }

    private void saveThirdAppCert(Long id, X509Certificate signCert) throws Exception {

        // The issuer subject and CA certificate id come from the cached CA for the admin system's
        // configured algorithm.
        CaInfo caInfo = Cache.caInfo.get(CaAlgInfoEnum.getCaAlgInfoEnum(SystemEnum.ADMIN_SYSTEM, ConfigConstant.innerAdminSystemAlg));

        ThirdAppCertDO thirdAppCertDO = new ThirdAppCertDO();
        Date now = new Date();
        thirdAppCertDO.setGmtCreate(now);
        thirdAppCertDO.setGmtModified(now);
        thirdAppCertDO.setIssuer(caInfo.getSubject());
        thirdAppCertDO.setNotAfterTime(signCert.getNotAfter());
        thirdAppCertDO.setNotBeforeTime(signCert.getNotBefore());
        thirdAppCertDO.setSubject(CertUtil.getSubjectByX509Cert(signCert));
        //设置key长度
        thirdAppCertDO.setPrivateKeySize(CertUtil.getKeySize((signCert.getPublicKey())));
        //设置算法类型
        thirdAppCertDO.setPublicKeyAlg(CertUtil.getCertKeyAlg(signCert.getPublicKey()).type);
        thirdAppCertDO.setSignAlg(CertUtil.getCertSignAlg(signCert).code);
        thirdAppCertDO.setSignCertData(CertUtil.toPem(signCert));
        thirdAppCertDO.setSignSn(CertUtil.getSnFillZero(signCert));
        thirdAppCertDO.setThirdAppInfoId(Long.valueOf(id.toString()));
        // New rows always start in normal status; revocation later changes it through the DAO.
        thirdAppCertDO.setStatus(CertStatusEnum.NORMAL.value);
        thirdAppCertDO.setCaCertId(caInfo.getCaCertId());

        // 保存
        thirdAppCertDao.saveThirdAppCert(thirdAppCertDO);

        // 缓存键与启动加载、撤销时一致：补0后的signSn
        Cache.THIRD_APP_CERT_INFO_CACHE.put(thirdAppCertDO.getSignSn(), thirdAppCertDO);

    }


    /**
     * Converts one row for pageList, replacing codes with dictionary names and formatting both
     * validity dates.
     */
    private final BeanTrans<ThirdAppCertDO, ThirdAppCertVO> DO_TO_VO = (source, target) -> {
        ThirdAppCertDO doo = (ThirdAppCertDO) source;
        ThirdAppCertVO vo = (ThirdAppCertVO) target;
        vo.setDn(doo.getSubject());
        vo.setSignCertSn(doo.getSignSn());
        vo.setEncCertSn(doo.getEncSn());
        vo.setSignAlgName(dicDao.getNameByCodeAndParentCode(doo.getSignAlg(), DicEnum.SIGN_ALG.value));
        vo.setStatus(doo.getStatus());
        // 比较证书截止时间和当前时间 判断证书是否过期
        if (doo.getNotAfterTime().getTime() < System.currentTimeMillis()) {
            vo.setStatus(CertStatusEnum.EXPIRE.value);
        }

        // The status text is looked up from the possibly overridden status, so expired rows get
        // the expired text.
        vo.setStatusStr(dicDao.getDicNoteByCodeAndParentCode(String.valueOf(vo.getStatus()), DicEnum.CERT_STATUS.value));
        vo.setBeforeTime(DateTimeUtil.dateToStr(doo.getNotBeforeTime()));
        vo.setAfterTime(DateTimeUtil.dateToStr(doo.getNotAfterTime()));

    };
}
